/*
 * A vertical slider that lets the user step a value up or down by half units between +1.5 and
 * -1.5. Its size is fixed by three bitmaps. Dragging moves the slider. On release after a real
 * drag, flush snaps it to one of seven evenly spaced positions and sends the listener the change
 * from the previously chosen value. After each gesture the view fades out through disHandler, and
 * once fully faded it resets to the middle position with value 0, so the next change is reported
 * relative to 0.
 */
package com.cydano.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydano.eguanjia.R;

@SuppressLint("NewApi")
public class ScaleView extends View {
	private static final int DIS_MSG = 2;

	private Bitmap mark;
	private Bitmap strip;
	private Bitmap slider;

	private Paint paint;

	private int width;
	private int height;

	private int stripX;
	private int stripY;

	private int sliderX;
	private int sliderY;

	private int markY;
	private int markH;
	private int firstY;
	private int lastY;
	private int firstSliderY;

	private int minY = 0;
	private int maxY;

	private float perReduce = (float) 0.1;
	private float alpha = (float) 1.0;

	private float preValue = 0;
	private float increaseValue = 0;
	private ScrollValueChangeListener listener;

	/**
	 * A no-argument Handler runs on the looper of the thread that creates the view, so the fade
	 * steps run there.
	 */
	private Handler disHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DIS_MSG) {
				cutDownAlphaAnddimisss();
			}
		}

	};
	private boolean isDrag = false;

	/**
	 * Lowers alpha by 0.1 every 100 ms, about ten steps after the 2-second delay from dismiss. At
	 * zero it hides the view, recentres the slider and restores alpha so a later show starts fully
	 * opaque.
	 */
	protected void cutDownAlphaAnddimisss() {
		alpha -= perReduce;
		if (alpha <= 0) {
			sliderY = markH / 2;
			preValue = 0;
			invalidate();
			setVisibility(View.INVISIBLE);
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

	public void show() {
		disHandler.removeMessages(DIS_MSG);
		alpha = (float) 1.0;
		setAlpha(alpha);
		setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, and the view is always the size computed from the bitmaps
		// in init.
		setMeasuredDimension(width, height);
	}

	private void init() {
		mark = BitmapFactory
				.decodeResource(getResources(), R.drawable.marker_bg);
		strip = BitmapFactory
				.decodeResource(getResources(), R.drawable.strip_bg);
		slider = BitmapFactory.decodeResource(getResources(),
				R.drawable.slider_ud);

		markH = mark.getHeight();
		// Two marker widths plus the slider, with the slider drawn just right of the marker.
		width = (mark.getWidth() << 1) + slider.getWidth();
		height = markH + slider.getHeight();

		// Shift binds looser than minus, so this is (height - stripHeight) / 2. For example,
		// height 300 and strip 200 give 50.
		stripY = height - strip.getHeight() >> 1;
		sliderX = mark.getWidth();
		stripX = sliderX + (slider.getWidth() >> 1) - (strip.getWidth() >> 1);

		sliderY = height - slider.getHeight() >> 1;
		markY = height - markH >> 1;
		// height minus the slider height equals markH, so sliderY runs from 0 to markH and markH/2
		// is the middle.
		maxY = height - slider.getHeight();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mark, 0, markY, paint);
		canvas.drawBitmap(strip, stripX, stripY, paint);
		canvas.drawBitmap(slider, sliderX, sliderY, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event cancels any pending fade and makes the view fully opaque again.
		show();
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstY = lastY = (int) event.getY();
			firstSliderY = sliderY;
			isDrag = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Movement counts as a drag only past the touch slop, so a tap never dispatches.
			if (Math.abs(event.getY() - firstY) > ViewConfiguration.get(
					getContext()).getScaledTouchSlop()) {
				isDrag = true;
			}
			// The slider moves by the change since the previous MOVE, not since DOWN, and
			// refreshView clamps it to 0..maxY.
			int dis = (int) (event.getY() - lastY);
			lastY = (int) event.getY();
			sliderY += dis;
			refreshView();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDrag && event.getAction() == MotionEvent.ACTION_UP) {
				flush();
			} else {
				// A tap or a cancelled gesture changes no value: the slider goes back to the
				// detent it left, and the view fades as after a drag.
				sliderY = firstSliderY;
				dismiss();
				refreshView();
			}
			break;
		}
		return true;
	}

	private void flush() {
		// The range 0..markH is cut at twelfths, and each band snaps to the nearest sixth. With
		// markH 240 the cuts are 20, 60, 100, 140, 180 and 220, so sliderY 130 snaps to 120 with
		// value 0. If the previous value was 0.5, the listener then gets -0.5.
		if (markH / 12 > sliderY) {
			sliderY = 0;
			increaseValue = 1.5f - preValue;
			preValue = 1.5f;
		} else if (markH / 12 <= sliderY && markH / 4 > sliderY) {
			sliderY = markH / 6;
			increaseValue = 1.0f - preValue;
			preValue = 1.0f;
		} else if (markH / 4 <= sliderY && markH * 5 / 12 > sliderY) {
			sliderY = markH / 3;
			increaseValue = 0.5f - preValue;
			preValue = 0.5f;
		} else if (markH * 5 / 12 <= sliderY && markH * 7 / 12 > sliderY) {
			sliderY = markH >> 1;
			increaseValue = 0f - preValue;
			preValue = 0f;
		} else if (markH * 7 / 12 <= sliderY && markH * 3 / 4 > sliderY) {
			sliderY = markH * 2 / 3;
			increaseValue = -0.5f - preValue;
			preValue = -0.5f;
		} else if (markH * 3 / 4 <= sliderY && markH * 11 / 12 > sliderY) {
			sliderY = markH * 5 / 6;
			increaseValue = -1.0f - preValue;
			preValue = -1.0f;
		} else if (markH * 11 / 12 <= sliderY) {
			sliderY = maxY;
			increaseValue = -1.5f - preValue;
			preValue = -1.5f;
		}

		dispatchValue(increaseValue);
		dismiss();
		refreshView();
	}

	private void dispatchValue(float value) {
		if (listener != null) {
			listener.setValue(value);
		}
	}

	private void refreshView() {
		// Keeps sliderY within minY..maxY so dragging past either end stops the slider at the
		// edge.
		sliderY = (sliderY > minY) ? sliderY : minY;
		sliderY = (sliderY < maxY) ? sliderY : maxY;
		invalidate();
	}

	public ScrollValueChangeListener getListener() {
		return listener;
	}

	public void setListener(ScrollValueChangeListener listener) {
		this.listener = listener;
	}

	public interface ScrollValueChangeListener {
		public void setValue(float value);
	}
}
