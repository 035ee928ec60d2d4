package com.cydano.adapter;

import android.view.View;

/**
 * ComBaseAdapter shares one holder among its rows, so it calls findViews with the row's view
 * before every setData.
 */
public abstract class BaseHolder<T> {
	public abstract void findViews(View view);
	protected abstract void setData(T bean);
}
