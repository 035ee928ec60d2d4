/*
 * Maps a weather description to a drawable id by testing, in a fixed order, which localized
 * keywords the text contains. The keywords are read through the current activity's resources, so
 * an activity must be current whenever getResIdByStr runs.
 */
package com.cydano.utils;

import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;

public class WeatherIconProvider {
	/**
	 * Entries are returned by position, so their order must match the indexes used in
	 * getResIdByStr.
	 */
	public static int[] res = { 
		R.drawable.cloudy_snow, 
		R.drawable.cloudy_rain, 
		R.drawable.fog_haze,
		R.drawable.ray_rain, 
		R.drawable.snow, 
		R.drawable.rain, 
		R.drawable.yin,
		R.drawable.cloudy,
		R.drawable.sunny,
		R.drawable.dust,
		R.drawable.dust_wind };

	public static int getResIdByStr(String weather) {
		// Combined conditions are tested before single ones, so text with both the cloudy and snow
		// keywords gets res[0], not the snow icon res[4].
		if (weather.contains(getString(R.string.cloudy)) && weather.contains(getString(R.string.snow))) {
			return res[0];
		} else if (weather.contains(getString(R.string.cloudy)) && weather.contains(getString(R.string.rain))) {
			return res[1];
		} else if (weather.contains(getString(R.string.fog)) || weather.contains(getString(R.string.haze))) { // 雾霾
			return res[2];
		} else if (weather.contains(getString(R.string.ray)) && weather.contains(getString(R.string.rain))) {
			return res[3];
		} else if (weather.contains(getString(R.string.snow))) {
			return res[4];
		} else if (weather.contains(getString(R.string.rain))) {
			return res[5];
		} else if (weather.contains(getString(R.string.lunar))) {
			return res[6];
		} else if (weather.contains(getString(R.string.cloudy))) {
			return res[7];
		} else if (weather.contains(getString(R.string.sunny))) {
			return res[8];
		} else if (weather.contains(getString(R.string.dust)) || weather.contains(getString(R.string.wind))) { //浮尘  风
			return res[10];
		}
		// Text that matches no keyword falls back to the sunny drawable.
		return res[8];
	}
	private static String getString(int resId){
		return AppManager.getAppManager().currentActivity().getResources().getString(resId);
	}
}
