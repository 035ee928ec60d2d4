package com.cydano.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮（只保存数据，由 SwipeMenuListView 生成视图）
 */
public class SwipeMenuItem {

	Context mContext;
	String mTitle;
	Drawable mIcon;
	Drawable mBackground;
	int mTitleColor;
	int mTitleSize;
	int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	/** Size in sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}
}
