/*
 * Wraps an inflated three-day forecast strip. The constructor inflates the layout and looks up an
 * icon and a temperature-range text for today, tomorrow and the day after. setWeatherData fills
 * them from the high and low strings of a Daily bean and from three weather descriptions, which
 * WeatherIconProvider maps to drawables. The caller must add getView() to a parent itself.
 */
package com.cydano.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.bean.Daily;
import com.cydano.eguanjia.R;
import com.cydano.utils.WeatherIconProvider;

public class WeatherBottom {
	private Context context;
	private View contentView;
	private ImageView today_icon;
	private TextView today_temp_range;
	private ImageView tomorrow_icon;
	private TextView tomorrow_temp_range;
	private ImageView thedayaftertomoeeow_icon;
	private TextView thedayaftertomoeeow_temp_range;

	public WeatherBottom(Context context, ViewGroup parentView) {
		this.context = context;
		// attachToRoot is false: parentView only supplies layout params, and the view is not added
		// to it.
		contentView = LayoutInflater.from(context).inflate(R.layout.main_weather_bottom, parentView, false);
		findView(contentView);
	}

	private void findView(View view) {
		today_icon = (ImageView) view.findViewById(R.id.td_weather_icon);
		today_temp_range = (TextView) view.findViewById(R.id.td_temp_range);
		tomorrow_icon = (ImageView) view.findViewById(R.id.tr_weather_icon);
		tomorrow_temp_range = (TextView) view.findViewById(R.id.tr_temp_range);
		thedayaftertomoeeow_icon = (ImageView) view.findViewById(R.id.tdat_weather_icon);
		thedayaftertomoeeow_temp_range = (TextView) view.findViewById(R.id.tdat__temp_range);
	}

	public void setWeatherData(Daily daily, String weather_today, String weather_tom, String weather_after_tom) {
		String todayTemp = daily.getTemphigh_today();
		String today_night_temp = daily.getTemplow_today();
		// Each day follows the same steps: high and low go to the range text, and the description
		// picks the icon.
		today_temp_range.setText(wrapperRangeTemp(todayTemp, today_night_temp));
		today_icon.setImageResource(WeatherIconProvider.getResIdByStr(weather_today));
		String tomorrowTemp = daily.getTemphigh_tom();
		String tomorrow_night_temp = daily.getTemplow_tom();
		tomorrow_temp_range.setText(wrapperRangeTemp(tomorrowTemp, tomorrow_night_temp));
		tomorrow_icon.setImageResource(WeatherIconProvider.getResIdByStr(weather_tom));
		String thedayaftertomorrowTemp = daily.getTemphigh_after_tom();
		String thedayaftertomorrowTemp_night_temp = daily.getTemplow_after_tom();
		thedayaftertomoeeow_temp_range.setText(wrapperRangeTemp(thedayaftertomorrowTemp,
				thedayaftertomorrowTemp_night_temp));
		thedayaftertomoeeow_icon.setImageResource(WeatherIconProvider.getResIdByStr(weather_after_tom));
	}

	private String wrapperRangeTemp(String max, String min) {
		// The min_max_temp format takes min before max, so the arguments are passed in the reverse
		// of the parameter order.
		return context.getString(R.string.min_max_temp, min, max);
	}

	public View getView() {
		return contentView;
	}

}
