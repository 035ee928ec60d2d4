/*
 * Holds today's sunrise time, sunset time and night weather as plain strings.
 */
package com.cydano.bean;

/**
 * Today's sunrise and sunset ("HH:mm") and night weather.
 */
public class WeatherResult_aLi_days {
	/**
	 * The times stay as "HH:mm" text; nothing here parses them into hours and minutes.
	 */
	private String sunrise;
	private String sunset;
	private String weather;

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
