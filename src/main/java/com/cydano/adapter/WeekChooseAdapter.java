/*
 * Lists weekday entries with a name and a check mark that follows each model's chosen flag,
 * reusing the per-row holder stored in the view's tag.
 */
package com.cydano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.bean.WeekSaveModel;
import com.cydano.eguanjia.R;

import java.util.List;

public class WeekChooseAdapter extends DbaseAdapter<WeekSaveModel> {
	public WeekChooseAdapter(List<WeekSaveModel> mList, Context context) {
		super(mList, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		WHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.week_choose_item, root, false);
			holder = new WHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (WHolder) convertView.getTag();
		}
		WeekSaveModel w = mList.get(position);
		holder.tv.setText(w.getName());
		// Visibility is set in both cases because rows are recycled. INVISIBLE keeps the mark's
		// space, so names stay aligned whether or not a day is chosen.
		if (w.isChoose()) {
			holder.selectIv.setVisibility(View.VISIBLE);
		} else {
			holder.selectIv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class WHolder {
		TextView tv;
		ImageView selectIv;

		public WHolder(View view) {
			tv = (TextView) view.findViewById(R.id.weekday_name);
			selectIv = (ImageView) view.findViewById(R.id.weekday_select);
		}
	}
}
