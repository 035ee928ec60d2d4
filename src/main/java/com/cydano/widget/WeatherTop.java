/*
 * Shows the current weather in an inflated header with a temperature text, an icon and a
 * description. While looking up views, it also requests air data through RequestHelper with an
 * empty parameter map. On success, the JSON's result_data fills the temperature, with a degree
 * sign, and the description. setWeatherData writes the same temperature and description views plus
 * the icon, so whichever of it and the network callback runs last decides what is shown.
 */
package com.cydano.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.sdk.api.v2.base.ToolAPIHelper;
import com.talvefen.sdk.api.v2.bean.UpdateResponse;
import com.talvefen.sdk.api.v2.network.RequestHelper;
import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.bean.WeatherResult;
import com.cydano.eguanjia.R;
import com.cydano.utils.WeatherIconProvider;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTop implements ToolAPIHelper.TalvefenUpdateListener {
	private Context context;
	private View contentView;
	private TextView rangeTemp;
	private ImageView icon;
	private TextView des;
	private WeatherResult.WeatherResultData.WeatherData response;

	public WeatherTop(Context context) {
		this.context = context;
		// With a null root, the layout_* attributes of the layout's root element are not applied
		// until the caller adds the view with its own params.
		contentView = LayoutInflater.from(context).inflate(R.layout.main_weather_top, null);
		findView(contentView);
	}

	private void findView(View view) {
		rangeTemp = (TextView) view.findViewById(R.id.top_temp_range);
		icon = (ImageView) view.findViewById(R.id.top_weather_icon);
		des = (TextView) view.findViewById(R.id.top_des_weather);
		// treeMap is set by a field initializer, which Java runs before the constructor body, so
		// it is an empty map here rather than null.
		RequestHelper.getInstance(context).getAir(treeMap,new FetchDataCallback() {
            @Override
            public void OnFetchDataSuccess(int statusCode, int resultCode, String body) {
                try {
                    Log.i("s",body);
                    JSONObject obj = new JSONObject(body);
                    JSONObject result_data = obj.getJSONObject("result_data");
                    // org.json's getString throws JSONException for a missing key. A body without
                    // aqi therefore ends in the catch below with neither view changed.
                    if(result_data.getString("aqi") != null){
                        Log.i("aqi",result_data.getString("aqi"));
                        // The current temperature replaces any high/low range that setWeatherData
                        // wrote.
                        rangeTemp.setText(result_data.getString("temperature_current") + "°");
                        des.setText(result_data.getString("weather"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFetchDataFailed(int statusCode, Throwable throwable, String str) {
            }
        });
	}


	public View getView() {
		return contentView;
	}

	public void setWeatherData(String str_weather, String str_temphigh, String str_templow) {
		icon.setImageResource(WeatherIconProvider.getResIdByStr(str_weather));
		des.setText(str_weather);
		rangeTemp.setText(wrapperRangeTemp(str_temphigh, str_templow));
	}

	private String wrapperRangeTemp(String max, String min) {
		// Passes min before max, matching the order of the min_max_temp format.
		return context.getString(R.string.min_max_temp, min, max);
	}

	private TreeMap<String,String> treeMap = new TreeMap<String,String>();

	@Override
	public void onUpdateReturned(int code, UpdateResponse response) {
		
	}
}
