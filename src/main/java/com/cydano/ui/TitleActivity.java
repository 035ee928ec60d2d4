/*
 * Abstract base activity that puts a shared title bar above a content frame and leaves the frame
 * for subclasses to fill. Subclasses call super.initView first, then pass their own layout to
 * addContentView. The title comes from an optional "title" intent extra, and setCustomTitle can
 * replace it later. The setters take an Integer as a string resource id or a CharSequence as text,
 * and ignore any other type. A click on the left button ends up in viewClick, which closes the
 * screen through AppManager.
 */
package com.cydano.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;

public abstract class TitleActivity extends BaseActivity {
	protected ImageButton back_button, right_ibt;
	protected Button right_button;
	protected RelativeLayout titleLayout;
	protected TextView title_textView;
	/**
	 * content_Frame holds the subclass content and stays null until initView runs, so
	 * addContentView works only after that.
	 */
	protected FrameLayout content_Frame;
	protected String titleStr;

	/**
	 * 初始化视图组件.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		// setContentView has to come first because every getView lookup below searches the
		// title_activity layout.
		setContentView(R.layout.title_activity);
		content_Frame = getView(R.id.content_layout);
		titleLayout = getView(R.id.title_layout);
		setTitleLayoutBackgroud(R.drawable.title_layout_bg);
		title_textView = getView(R.id.tv_title);

		back_button = getView(R.id.ibt_left);
		right_ibt = getView(R.id.ibt_right);
		right_button = getView(R.id.bt_right);
		// Both buttons use the shared listener, which sends clicks to viewClick; right_ibt gets no
		// listener here.
		back_button.setOnClickListener(listener);
		right_button.setOnClickListener(listener);

		// This runs last because setCustomTitle writes into title_textView, which has to be looked
		// up first.
		getIntentTitle();
	}

	private void getIntentTitle() {
		Intent intent = getIntent();
		titleStr = intent.getStringExtra("title");
		// If the extra is missing or empty, the layout's default title text stays.
		if (!TextUtils.isEmpty(titleStr)) {
			setCustomTitle(titleStr);
		}
	}

	protected void addContentView(View v) {
		content_Frame.addView(v);
	}

	protected void addContentView(int vid) {
		// With content_Frame as the parent and attachToRoot set to false, the frame supplies the
		// layout params and addView attaches the view only once.
		content_Frame.addView(getLayoutInflater().inflate(vid, content_Frame,
				false));
	}

	/**
	 * 设置标题view背景
	 * 
	 * @param background
	 *            Drawable 或资源 id
	 */
	@SuppressLint("NewApi")
	protected void setTitleLayoutBackgroud(Object background) {
		// Any other type, including null, leaves the background unchanged.
		if (background instanceof Drawable) {
			titleLayout.setBackground((Drawable) background);
		} else if (background instanceof Integer) {
			titleLayout.setBackgroundResource((Integer) background);
		}
	}

	@Override
	protected void viewClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ibt_left:
			AppManager.getAppManager().finishActivity();
			break;
		default:
		}
	}

	protected void setCustomTitle(Object title) {
		if (title instanceof Integer) {
			// intValue() picks the resource-id overload of setText, so an Integer is read as a
			// string resource and not shown as a number.
			title_textView.setText(((Integer) title).intValue());
		} else if (title instanceof CharSequence) {
			title_textView.setText(((CharSequence) title));
		}
	}

	protected void setMButtonVisiable(boolean visiable) {
		if (visiable) {
			right_button.setVisibility(View.VISIBLE);
		} else {
			right_button.setVisibility(View.GONE);
		}
	}

	protected void setMButtonText(Object text) {
		// The button is made visible first, even when the text matches neither type.
		setMButtonVisiable(true);
		if (text instanceof Integer) {
			right_button.setText(((Integer) text).intValue());
		} else if (text instanceof CharSequence) {
			right_button.setText(((CharSequence) text));
		}
	}

	protected void setBackButtonVisiable(boolean visiable) {
		if (visiable) {
			back_button.setVisibility(View.VISIBLE);
		} else {
			back_button.setVisibility(View.GONE);
		}
	}
}
