/*
 * Shows a weather panel and a list of push messages. When the widgets are built, a background
 * thread fetches a three-day forecast over HTTP, parses it into static fields that every instance
 * of the class shares, and posts message 1 to mHandler. mHandler then picks daytime or night-time
 * values by comparing the clock time with today's sunrise and sunset. Messages are read from the
 * database helper once at start, then added one at a time through the Observer callback, and the
 * list is kept sorted with the newest push time first. The fragment also registers with
 * MainActivity so it can show or hide the lower forecast area when the panel scrolls.
 */
package com.cydano.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydano.adapter.NoticeMsgAdapter;
import com.cydano.bean.AppMessage;
import com.cydano.bean.Daily;
import com.cydano.bean.WeatherResult_aLi;
import com.cydano.bean.WeatherResult_aLi_days;
import com.cydano.bean.WeatherResult_aLi_days_day;
import com.cydano.bean.WeatherResult_aLi_days_night;
import com.cydano.db.DataBaseOperateHelper;
import com.cydano.eguanjia.R;
import com.cydano.utils.HttpUtils;
import com.cydano.widget.WeatherBottom;
import com.cydano.widget.WeatherTop;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment implements MainActivity.ScrollCompleteListener, Observer {
	private FrameLayout mLayoutMain, mWeatherLayout;
	/**
	 * This list backs the adapter directly, so any change to it must be followed by
	 * notifyDataSetChanged before the list view shows it. It is filled in getAppMessage and in
	 * update.
	 */
	private List<AppMessage> messageList = new ArrayList<AppMessage>();
	private FrameLayout.LayoutParams contentParams;
	private View weatherView, weatherItemView, weatherBottomItemView;// 整个天气控件，上面区域，下面区域
	private WeatherTop weatherTop;
	private WeatherBottom weatherBottom;
	private ListView noticeListView;
	private NoticeMsgAdapter adapter;
	public ImageView slideImgBt;
	private int defualtHeight;

	public static final int SNAP_VELOCITY = 200;
	private VelocityTracker mVelocityTracker;// 速率
	private int slop;// 滑动的最小距离

	DataBaseOperateHelper mDbHelper;
	/**
	 * These fields are static, so the last parsed forecast outlives any one fragment and is shared
	 * by all of them. Each successful getresponse replaces them, and mHandler reads them.
	 */
	private static WeatherResult_aLi weatherResult_aLi;

	private static WeatherResult_aLi_days wad;
	private static WeatherResult_aLi_days_night wad_night;
	private static WeatherResult_aLi_days_day wad_day;
	private static Daily daily;// 用于显示天气的自定义天气实体
	/**
	 * Runs off the main thread because getWeatherInfo does blocking network I/O. It only posts a
	 * message to mHandler, which leaves all view changes to the thread that owns the handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (getWeatherInfo()) {// 只有取到并解析出天气时才更新界面
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that creates it.
	 * The fragment is built on the main thread, so handleMessage runs where views may be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					try {
						SimpleDateFormat sdf_Now = new SimpleDateFormat("HH:mm"); //设置时间显示格式
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String timeNow = sdf_Now.format(new Date());

						// Formatting the current time as HH:mm and parsing it back drops the date.
						// All three Dates therefore fall on the same base day, and the comparison
						// is by time of day only.
						Date d_now = sdf.parse(timeNow);
						Date d_rise = sdf.parse(wad.getSunrise());
						Date d_set = sdf.parse(wad.getSunset());
						// For example, with sunrise 06:10 and sunset 18:40, 12:30 takes this
						// daytime branch and 20:15 or 05:50 takes the night branch at the end.
						// Both bounds are inclusive.
						if (d_now.getTime() >= d_rise.getTime() && d_now.getTime() <= d_set.getTime() ){
							Log.e("TimeTime", "使用的日出时间判断");
							// Both branches show today's high from the day block and the low from
							// the night block. Only the weather text and the day or night strings
							// of the bottom area differ.
							String set_weather_day = wad_day.getWeather();
							String str_temphigh = wad_day.getTemphigh();
							String str_templow = wad_night.getTemplow();
							weatherTop.setWeatherData(set_weather_day, str_temphigh, str_templow);
							// 底部
							weatherBottom.setWeatherData(daily,
									daily.getWeather_today(), daily.getWeather_tom(), daily.getWeather_after_tom());

						}else if (d_now.getTime() >= d_rise.getTime() && d_now.getTime() <= d_set.getTime() ){

						}
						else{
							Log.e("TimeTime", "使用的日落时间判断");
							String str_weather_night = wad.getWeather();
							String str_temphigh = wad_day.getTemphigh();
							String str_templow = wad_night.getTemplow();
							weatherTop.setWeatherData(str_weather_night, str_temphigh, str_templow);
							// 底部
							weatherBottom.setWeatherData(daily,
									daily.getNight_today(), daily.getNight_tom(), daily.getNight_after_tom());

						}


					} catch (Exception e) {
						// If the sunrise or sunset text can't be parsed as HH:mm, the error is
						// only printed and the views keep their previous content.
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container,
						Bundle bundle) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.weather_notification, container, false);
	}

	@Override
	public void initWidget(View parentView) {
		mLayoutMain = getView(parentView, R.id.frame_weather_layout);
		mWeatherLayout = getView(parentView, R.id.main_weather_frame_bg);// 天气布局最大布局
		weatherTop = new WeatherTop(getActivity());// 最顶上的布局
		weatherItemView = weatherTop.getView();// top
		weatherBottom = new WeatherBottom(getActivity(), mWeatherLayout);// 底部布局
		weatherBottomItemView = weatherBottom.getView();
		// Index 0 puts the top area first and index 1 puts the bottom forecast after it. The
		// bottom area starts hidden until dispatch(false) shows it.
		mWeatherLayout.addView(weatherItemView, 0);
		mWeatherLayout.addView(weatherBottomItemView, 1);
		weatherBottomItemView.setVisibility(View.GONE);
		noticeListView = getView(parentView, R.id.notice_listview);
		adapter = new NoticeMsgAdapter(messageList, getActivity());
		noticeListView.setAdapter(adapter);
		slideImgBt = getView(parentView, R.id.weather_slide_bt);
		slideImgBt.setOnClickListener(this);
		// These three values are read from the host activity, so this fragment must be attached to
		// a MainActivity or the casts throw.
		contentParams = ((MainActivity) getActivity()).contentParams;
		weatherView = ((MainActivity) getActivity()).weatherView;
		defualtHeight = ((MainActivity) getActivity()).defualtHeight;
		slop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();// 最小滑动距离

		((MainActivity) getActivity()).setmScrollListener(this);

		// The observer registered here is removed in onDestroy, so the helper stops calling into
		// this fragment once it is destroyed.
		mDbHelper = DataBaseOperateHelper.getInstance(getActivity());
		mDbHelper.addObserver(this);
		// The thread works only with the weather fields and mHandler, so it can start before the
		// message list is filled.
		new Thread(runnable).start();// 开启线程请求数据
		getAppMessage();// 获取存储的消息列表
	}

	/**
	 * Appends the stored messages to whatever the list already holds. It then sorts with rhs
	 * compared against lhs, which puts the newest push time first.
	 */
	private void getAppMessage() {
		messageList.addAll(mDbHelper.getMessageList());
		Collections.sort(messageList, new Comparator<AppMessage>() {
			@Override
			public int compare(AppMessage lhs, AppMessage rhs) {
				return rhs.getPush_time().compareTo(lhs.getPush_time());
			}
		});
	}

	// 获取天气信息
	private boolean getWeatherInfo() {
		// Sends a GET request with the city from MainActivity.getLocation as the city query
		// parameter and an APPCODE Authorization header. Any exception from the request or the
		// parse gives false, so the runnable posts nothing.
		String host = "http://jisutqybmf.market.alicloudapi.com";
		String path = "/weather/query";
		String method = "GET";
		String appcode = "YOUR_APPCODE";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "APPCODE " + appcode);
		Map<String, String> querys = new HashMap<String, String>();
		querys.put("city", ((MainActivity) getActivity()).getLocation());
		try {
			HttpResponse response = HttpUtils.doGet(host, path, method,
					headers, querys);
			return getresponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 天气部分总解析，解析完整时返回 true
	public static boolean getresponse(HttpResponse response) throws IOException {
		// Reads the whole response body as one string. An IOException from this read propagates to
		// getWeatherInfo, which catches it.
		String str = EntityUtils.toString(response.getEntity());
		Log.e("tttttt", str);
		/**
		 * 解析json
		 */
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			String status = jsonObject.getString("status");
			String msg = jsonObject.getString("msg");
			if (status.equals("0") || msg.equals("OK")) {
				// The static fields are replaced only after the status check passes, so a rejected
				// reply leaves the previous forecast in place.
				weatherResult_aLi = new WeatherResult_aLi();
				daily = new Daily();
				weatherResult_aLi.setStatus(status);
				// result
				JSONObject jso_result = jsonObject.getJSONObject("result");
				jso_result.getString("city");
				// daily，取今天、明天、后天三天
				JSONArray jso_result_daily = jso_result.getJSONArray("daily");
				// Reads exactly the first three daily entries. A shorter array throws a
				// JSONException, which makes the method return false.
				for (int i = 0; i < 3; i++) {
					JSONObject jso_result_daily_arr = jso_result_daily.getJSONObject(i);
					String week = jso_result_daily_arr.getString("week");
					String sunrise = jso_result_daily_arr.getString("sunrise");
					String sunset = jso_result_daily_arr.getString("sunset");
					// night
					JSONObject jso_result_daily_night = jso_result_daily_arr.getJSONObject("night");
					String weather_night = jso_result_daily_night.getString("weather"); // 夜间天气
					String templow = jso_result_daily_night.getString("templow"); // 最低温
					// day
					JSONObject jso_result_daily_day = jso_result_daily_arr.getJSONObject("day");
					String temphigh = jso_result_daily_day.getString("temphigh"); // 最高温
					String weather_day = jso_result_daily_day.getString("weather"); // 白天天气
					// Index 0 (today) creates fresh objects, including a new Daily. The passes for
					// index 1 and 2 then add tomorrow's and the following day's values to that
					// same Daily.
					if (i == 0) {
						wad = new WeatherResult_aLi_days();
						wad_night = new WeatherResult_aLi_days_night();
						wad_day = new WeatherResult_aLi_days_day();
						daily = new Daily();

						wad.setSunrise(sunrise); // 日出时间
						wad.setSunset(sunset); // 日落时间

						wad.setWeather(weather_night); // 夜间天气
						wad_night.setTemplow(templow); // 最低温
						wad_day.setTemphigh(temphigh); // 最高温
						wad_day.setWeather(weather_day); // 白天天气

						daily.setWeek_today(week);
						daily.setTemphigh_today(temphigh);
						daily.setTemplow_today(templow);
						daily.setWeather_today(weather_day);// 获取白天天气情况
						daily.setNight_today(weather_night);// 获取夜晚天气情况
					} else if (i == 1) {
						daily.setWeek_tomday(week);
						daily.setTemphigh_tom(temphigh);
						daily.setTemplow_tom(templow);
						daily.setWeather_tom(weather_day);
						daily.setNight_tom(weather_night);
					} else if (i == 2) {
						daily.setWeek_after_tomday(week);
						daily.setTemphigh_after_tom(temphigh);
						daily.setTemplow_after_tom(templow);
						daily.setWeather_after_tom(weather_day);
						daily.setNight_after_tom(weather_night);
					}
				}
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * In this class only slideImgBt is given this fragment as its click listener, so a click here
	 * asks MainActivity to scroll the weather panel.
	 */
	@Override
	public void widgetClick(View view) {
		((MainActivity) getActivity()).wantScroll((MainActivity) getActivity());
	}

	@Override
	public void dispatch(boolean isUp) {
		// isUp true hides the bottom forecast; false shows it.
		weatherBottomItemView.setVisibility(isUp ? View.GONE : View.VISIBLE);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Ignores notifications whose data is not an AppMessage. A new message is added and the
		// whole list re-sorted, so it lands in push-time order rather than at the end.
		if (data instanceof AppMessage) {
			if (messageList != null) {
				messageList.add((AppMessage) data);
				Collections.sort(messageList, new Comparator<AppMessage>() {
					@Override
					public int compare(AppMessage lhs, AppMessage rhs) {
						return rhs.getPush_time().compareTo(lhs.getPush_time());
					}
				});
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onDestroy() {
		// Unregisters from the shared helper before the parent teardown so no more messages are
		// delivered to this instance.
		mDbHelper.deleteObserver(this);
		super.onDestroy();
	}
	float yDown = 0, yMove = 0, yUp = 0;// 滑动

}
