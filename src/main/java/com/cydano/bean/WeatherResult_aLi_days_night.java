/*
 * Holds tonight's low temperature as an unparsed string.
 */
package com.cydano.bean;

/**
 * Tonight's low.
 */
public class WeatherResult_aLi_days_night {
	private String templow;

	public String getTemplow() {
		return templow;
	}

	public void setTemplow(String templow) {
		this.templow = templow;
	}
}
