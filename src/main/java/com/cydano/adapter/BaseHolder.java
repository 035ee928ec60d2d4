package com.cydano.adapter;

import android.view.View;

/**
 * ComBaseAdapter calls findViews once per inflated row and setData on every bind.
 */
public abstract class BaseHolder<T> {
	public abstract void findViews(View view);
	protected abstract void setData(T bean);
}
