/*
 * Renders the main device list: each row shows name, humidity, temperature, connection state, link
 * icon and a power or firmware note, and dims itself when the device is offline. Binding also has
 * side effects: every device name shown is written to the "DEV" preferences under the device's SN.
 * A device still carrying the placeholder name gets a stored or default name sent back through
 * TRDeviceManager, followed by a single list refresh.
 */
package com.cydano.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.bean.LKDeviceInfo;
import com.cydano.eguanjia.R;
import com.cydano.eguanjia.TCApplication;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.BitmapUtils;

import java.util.List;

public class MainDeviceAdapter extends DbaseAdapter<LKDeviceInfo> {
	
	private SharedPreferences mSharedPreferences;

	/**
	 * Labels are indexed directly by getStConnect, so dev_state must hold an entry for every
	 * connection value a device can report.
	 */
	private String[] devState = null;

	 public MainDeviceAdapter(List<LKDeviceInfo> mList, Context context) {
		super(mList, context);
		devState = context.getResources().getStringArray(R.array.dev_state);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainDeviceViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_main_item, parent, false);
			holder = new MainDeviceViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MainDeviceViewHolder) convertView.getTag();
		}
		LKDeviceInfo dev = mList.get(position);
		mSharedPreferences = context.getSharedPreferences("DEV", Context.MODE_PRIVATE);
		Bitmap bm = BitmapUtils.getDevBitmap(dev);
		if (null != bm) {
			holder.deviceIconIv.setImageBitmap(bm);
		} else {
			holder.deviceIconIv.setImageResource(R.drawable.custom_room);
		}
		
		// Placeholder-name branch: the name stored for this SN, or the default literal, is pushed
		// to the device by its index. RefreshDevListTask is then limited to one refresh, and the
		// name is saved so later binds reuse it.
		if(dev.getStrDevName().equals("!ENAME#")){
			String devSn = dev.getStrSN();
			String name = mSharedPreferences.getString(devSn, "温控器");
			TRDeviceManager.getInstance().dmiJsonCommand(
					JCmdProvider.cmdSetDevName(dev.getStrIndex(), name));
			RefreshDevListTask.getInstance(context).setMaxRefreshTimes(1).startTime();
			mSharedPreferences.edit().putString(devSn, name).commit();
			holder.nameTv.setText(name);
			Log.d("sssssssssssss", name +" <=====> " + devSn);
		}else{
			holder.nameTv.setText(dev.getStrDevName());
			mSharedPreferences.edit().putString(dev.getStrSN(), dev.getStrDevName()).commit();
			Log.d("sssssssssssss", dev.getStrDevName() +" <-----> " + dev.getStrSN());
		}
		// Humidity is truncated to a whole number before the percent sign, so 55.9 shows as 55%.
		holder.humidityTv.setText((int) dev.getValRH() + "%");
		int devStateIndex = dev.getStConnect();
		holder.stateTv.setText(devState[devStateIndex]);
		
		int devPower = dev.getStPower();
		int defFw = dev.getFwType();
		
		// Rows are recycled, so each branch sets every alpha explicitly. State 0 dims the
		// background to 130 of 255 and makes the power note fully transparent.
		if (devStateIndex == 0) {
			convertView.getBackground().setAlpha(130);
			holder.stateTv.setTextColor(Color.rgb(60, 60, 60));
			holder.tempTv.setAlpha(0.6f);
			holder.nameTv.setAlpha(0.6f);
			holder.deviceIconIv.setAlpha(0.6f);
			holder.stateTv.setAlpha(0.6f);
			holder.humidityTv.setAlpha(0.6f);
			holder.pwrTv.setAlpha(0f);
		} else {
			convertView.getBackground().setAlpha(255);
			holder.stateTv.setTextColor(Color.rgb(60, 60, 60));
			holder.tempTv.setAlpha(1f);
			holder.nameTv.setAlpha(1f);
			holder.deviceIconIv.setAlpha(1f);
			holder.stateTv.setAlpha(1f);
			holder.humidityTv.setAlpha(1f);
			// The firmware notice takes priority over power. A positive power value hides the
			// closed note, and only a power of zero or less shows it.
			if (defFw > 0) {
				holder.pwrTv.setAlpha(1f);
				holder.pwrTv.setText(R.string.info_new_fw);
			} else if (devPower > 0) {
				holder.pwrTv.setAlpha(0f);
				holder.pwrTv.setText(R.string.info_closed);
			} else {
				holder.pwrTv.setAlpha(1f);
				holder.pwrTv.setText(R.string.info_closed);
			}
		}
		int linkType= dev.getLinkType();
		// setCompoundDrawables draws with the bounds the drawable already has, so they are set to
		// its intrinsic size first; otherwise the icon would have empty bounds.
		if(linkType == 0){
			Drawable b= context.getResources().getDrawable(R.drawable.cloud_online);
			b.setBounds(0, 0, b.getIntrinsicWidth(),b.getIntrinsicHeight());
			holder.stateTv.setCompoundDrawables(b, null, null, null);
		}else{
			Drawable b = context.getResources().getDrawable(R.drawable.online_icon);
			b.setBounds(0, 0, b.getIntrinsicWidth(), b.getIntrinsicHeight());
			holder.stateTv.setCompoundDrawables(b, null, null, null);
		}
		// The raw temperature is halved, so a value of 45 shows as 22.5 followed by the
		// temperature symbol.
		holder.tempTv.setText(dev.getValTemp() / 2.0f
				+ context.getString(R.string.temp_symbol));

		return convertView;
	} 

	static class MainDeviceViewHolder {
		TextView tempTv, nameTv, humidityTv, stateTv, pwrTv;
		ImageView deviceIconIv;

		/**
		 * Compound drawable padding is applied once here, when the row is inflated; recycled rows
		 * keep it.
		 */
		public MainDeviceViewHolder(View v) {
			tempTv = (TextView) v.findViewById(R.id.main_device_temp);
			nameTv = (TextView) v.findViewById(R.id.main_device_name);
			deviceIconIv = (ImageView) v.findViewById(R.id.main_device_icon);
			humidityTv = (TextView) v.findViewById(R.id.main_device_humidity);
			stateTv = (TextView) v.findViewById(R.id.main_device_online);
			pwrTv = (TextView) v.findViewById(R.id.main_device_power);
			tempTv.setCompoundDrawablePadding(TCApplication.getDistance(R.dimen.distance_5));
			humidityTv.setCompoundDrawablePadding(TCApplication.getDistance(R.dimen.distance_5));
			stateTv.setCompoundDrawablePadding(TCApplication.getDistance(R.dimen.distance_5));
		}
	}

}
