package com.cydano.bean;

/**
 * Status of a weather query reply.
 */
public class WeatherResult_aLi {
	/**
	 * This field can only be set here; the class has no getter for it.
	 */
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
