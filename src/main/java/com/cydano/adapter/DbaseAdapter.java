package com.cydano.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters. The list is kept by reference: its owners change it in place
 * and then call notifyDataSetChanged.
 */
public abstract class DbaseAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Context context;

	public DbaseAdapter(List<T> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter can be built before its data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}
}
