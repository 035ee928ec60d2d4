/*
 * A text label that shows a value and then fades away. showTempValue cancels any pending fade and
 * shows the text fully opaque. dismiss waits 2 seconds, then alpha drops 0.1 every 100 ms until
 * the label is hidden and its alpha restored.
 */
package com.cydano.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("NewApi")
public class ShowTempView extends TextView {

	private static final int DIS_MSG = 0;

	private float perReduce = (float) 0.1;
	private float alpha = (float) 1.0;

	private Handler disHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DIS_MSG) {
				cutDownAlphaAnddimisss();
			}
		}

	};

	protected void cutDownAlphaAnddimisss() {
		alpha -= perReduce;
		if (alpha <= 0) {
			setVisibility(View.INVISIBLE);
			// Alpha is restored while hidden so the next showTempValue starts fully opaque.
			alpha = (float) 1.0;
			setAlpha(alpha);
		} else {
			setAlpha(alpha);
			disHandler.sendEmptyMessageDelayed(DIS_MSG, 100);
		}
	}

	public void dismiss() {
		disHandler.sendEmptyMessageDelayed(DIS_MSG, 2000);
	}

	public void showTempValue(CharSequence charSequence) {
		// Cancelling queued fade steps keeps an earlier dismiss from fading out the newly shown
		// value.
		disHandler.removeMessages(DIS_MSG);
		alpha = (float) 1.0;
		setAlpha(alpha);
		setVisibility(View.VISIBLE);
		setText(charSequence);
	}

	public ShowTempView(Context context) {
		this(context, null);
	}

	public ShowTempView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
