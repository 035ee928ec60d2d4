/*
 * Lists notification messages; each row shows the push time above a header line and the message
 * body. The holder kept in each row's tag avoids repeated view lookups.
 */
package com.cydano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydano.bean.AppMessage;
import com.cydano.eguanjia.R;

import java.util.List;

public class NoticeMsgAdapter extends DbaseAdapter<AppMessage> {

	public NoticeMsgAdapter(List<AppMessage> mList, Context context) {
		super(mList, context);
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		MsgHolder holder = null;
		if (covertView == null) {
			covertView = LayoutInflater.from(context).inflate(R.layout.msg_item, parent, false);
			holder = new MsgHolder(covertView);
			covertView.setTag(holder);
		}else{
			holder = (MsgHolder)covertView.getTag();
		}
		AppMessage appMessage = mList.get(position);
		holder.mTimeTextView.setText(appMessage.getPush_time());
		String content = null;
		// Push type 8 heads the content with the message title through the from_ format string.
		// Every other type uses the fixed service_msg header, then a newline and the content.
		if(appMessage.getPush_type() == 8 ){
			content = context.getString(R.string.from_,appMessage.getTitle()) +"\n"+ appMessage.getContent();
		}else{
			content = context.getString(R.string.service_msg) + "\n"+ appMessage.getContent();
		}
		holder.mContentTextView.setText(content);
		return covertView;
	}

	class MsgHolder {
		TextView mTimeTextView, mContentTextView;
		public MsgHolder(View view) {
			mTimeTextView = (TextView) view.findViewById(R.id.notice_time);
			mContentTextView = (TextView) view.findViewById(R.id.notice_content);
		}
	}
}
