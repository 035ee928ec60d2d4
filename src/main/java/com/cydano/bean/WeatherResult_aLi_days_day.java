/*
 * Holds today's daytime high and weather text, both as unparsed strings.
 */
package com.cydano.bean;

/**
 * Today's daytime high and weather.
 */
public class WeatherResult_aLi_days_day {
	/**
	 * The high is stored as text, with no unit attached.
	 */
	private String temphigh;
	private String weather;

	public String getTemphigh() {
		return temphigh;
	}

	public void setTemphigh(String temphigh) {
		this.temphigh = temphigh;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
