/*
 * Renders device rows with an icon, a name and a model label, keeping one ViewHolder per inflated
 * row in the view's tag so recycled rows skip the findViewById lookups. The model label comes from
 * getEdition, which maps the raw edition string through two parallel string arrays.
 */
package com.cydano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.bean.LKDeviceInfo;
import com.cydano.eguanjia.R;
import com.cydano.utils.BitmapUtils;

import java.util.List;

public class DeviceAdapter extends DbaseAdapter<LKDeviceInfo> {

	public DeviceAdapter(List<LKDeviceInfo> mList, Context context) {
		super(mList, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LKDeviceInfo dev = mList.get(position);
		Bitmap bm = BitmapUtils.getDevBitmap(dev);
		// Devices with no bitmap fall back to a fixed drawable; setting one or the other on every
		// bind also replaces any image left by a recycled row.
		if (null != bm) {
			holder.device_icon.setImageBitmap(bm);
		} else {
			holder.device_icon.setImageResource(R.drawable.custom_room);
		}
		holder.device_name.setText(dev.getStrDevName());
		String devName = dev.getStrDevName();
		String devSn = dev.getStrSN();
		Log.e("ddddddddddd", devName + " <=====> " + devSn);
		holder.device_property.setText(getEdition(dev.getStrEdition()));
		return convertView;
	}
	
	/**
	 * Null or empty gives an empty label, and that exact literal passes through unchanged.
	 * Otherwise the position of the edition in dev_model picks the entry at the same position in
	 * dev_model_str, and no match falls back to position 0. For example, an edition equal to
	 * dev_model[2] yields dev_model_str[2], and dev_model_str must be at least as long as
	 * dev_model.
	 */
	private CharSequence getEdition(String strEdition) {
		int index = 0;
		if(TextUtils.isEmpty(strEdition)){
			strEdition = "";
		}else if(strEdition.equals("无法读取")){
			return strEdition;
		}else{
			String[] models = context.getResources().getStringArray(R.array.dev_model);
			for(int i=0,len=models.length;i<len;i++){
				if (models[i].equals(strEdition)) {
					index = i;
					break;
				}
			}
			strEdition = context.getResources().getStringArray(R.array.dev_model_str)[index];
		}
		return strEdition;
	}
	

	static class ViewHolder {
		ImageView device_icon;
		TextView device_name, device_property;

		public ViewHolder(View v) {
			device_icon = (ImageView) v.findViewById(R.id.device_icon);
			device_name = (TextView) v.findViewById(R.id.device_name);
			device_property = (TextView) v.findViewById(R.id.device_property);
		}
	}

}
