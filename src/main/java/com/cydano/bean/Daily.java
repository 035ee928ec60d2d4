/*
 * Holds a three-day forecast as plain strings: weekday names, daily highs and lows, and daytime
 * and night weather text for today, tomorrow and the day after. The fields are filled through the
 * setters and read back through the getters, with no conversion or checks in between, so every
 * value is exactly the text that was stored.
 */
package com.cydano.bean;

/**
 * Forecast for today, tomorrow and the day after; weather_* is the daytime text, night_* the
 * night text.
 */
public class Daily {
	/**
	 * Weekday text for the three days; these three fields are set here but have no getters in this
	 * class.
	 */
	private String week_today;
	private String week_tomday;
	private String week_after_tomday;
	/**
	 * Highs and lows are kept as text, so nothing here parses them; any unit or format inside the
	 * string passes through unchanged.
	 */
	private String temphigh_today;
	private String temphigh_tom;
	private String temphigh_after_tom;
	private String templow_today;
	private String templow_tom;
	private String templow_after_tom;
	/**
	 * Each day has its own field, so a day's daytime weather is read from weather_X and its night
	 * weather from the matching night_X.
	 */
	private String weather_today;
	private String weather_tom;
	private String weather_after_tom;
	private String night_today;
	private String night_tom;
	private String night_after_tom;

	/**
	 * Each setter stores its argument unchecked, so null or empty text is kept and later returned
	 * by the matching getter, where one exists.
	 */
	public void setWeek_today(String week_today) {
		this.week_today = week_today;
	}

	public void setWeek_tomday(String week_tomday) {
		this.week_tomday = week_tomday;
	}

	public void setWeek_after_tomday(String week_after_tomday) {
		this.week_after_tomday = week_after_tomday;
	}

	public String getTemphigh_today() {
		return temphigh_today;
	}

	public void setTemphigh_today(String temphigh_today) {
		this.temphigh_today = temphigh_today;
	}

	public String getTemphigh_tom() {
		return temphigh_tom;
	}

	public void setTemphigh_tom(String temphigh_tom) {
		this.temphigh_tom = temphigh_tom;
	}

	public String getTemphigh_after_tom() {
		return temphigh_after_tom;
	}

	public void setTemphigh_after_tom(String temphigh_after_tom) {
		this.temphigh_after_tom = temphigh_after_tom;
	}

	public String getTemplow_today() {
		return templow_today;
	}

	public void setTemplow_today(String templow_today) {
		this.templow_today = templow_today;
	}

	public String getTemplow_tom() {
		return templow_tom;
	}

	public void setTemplow_tom(String templow_tom) {
		this.templow_tom = templow_tom;
	}

	public String getTemplow_after_tom() {
		return templow_after_tom;
	}

	public void setTemplow_after_tom(String templow_after_tom) {
		this.templow_after_tom = templow_after_tom;
	}

	public String getWeather_today() {
		return weather_today;
	}

	public void setWeather_today(String weather_today) {
		this.weather_today = weather_today;
	}

	public String getWeather_tom() {
		return weather_tom;
	}

	public void setWeather_tom(String weather_tom) {
		this.weather_tom = weather_tom;
	}

	public String getWeather_after_tom() {
		return weather_after_tom;
	}

	public void setWeather_after_tom(String weather_after_tom) {
		this.weather_after_tom = weather_after_tom;
	}

	public String getNight_today() {
		return night_today;
	}

	public void setNight_today(String night_today) {
		this.night_today = night_today;
	}

	public String getNight_tom() {
		return night_tom;
	}

	public void setNight_tom(String night_tom) {
		this.night_tom = night_tom;
	}

	public String getNight_after_tom() {
		return night_after_tom;
	}

	public void setNight_after_tom(String night_after_tom) {
		this.night_after_tom = night_after_tom;
	}
}
