/*
 * Draws a horizontal row of text items and lets the user drag, fling or tap to bring one to the
 * centre, which is the selected item. mOffset is the single scroll state. onDraw places each item
 * relative to it, and drags move it through setOffset. A release turns the gesture into a target
 * index for scrollToIndex, whose ValueAnimator glides mOffset there. setItems sizes every slot to
 * the widest label, which fixes the geometry that measuring, drawing and hit-testing share. Drags,
 * taps and selectIndex report index changes through onWheelItemChanged, while onWheelItemSelected
 * fires only when a glide finishes.
 */
package com.cydano.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的选择轮，居中的一项为选中项
 */
public class WheelView extends View {

	public interface OnWheelItemSelectedListener {
		/** The centred item changed (while scrolling or by selectIndex). */
		void onWheelItemChanged(WheelView wheelView, int position);

		/** Scrolling settled on this item. */
		void onWheelItemSelected(WheelView wheelView, int position);
	}

	private static final int COLOR_SELECTED = 0xff0eafe6;

	private List<String> mItems = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final float mTextSize;
	/**
	 * A finger must move this many pixels from its down point before the gesture counts as a drag;
	 * smaller moves end as taps.
	 */
	private final int mTouchSlop;
	/**
	 * This is the width of every slot, never under 48 dp. Drawing, clamping and hit-testing all
	 * multiply or divide by it, so it is never zero.
	 */
	private float mItemWidth;
	/** Scroll position in pixels; item i is centred when mOffset == i * mItemWidth. */
	private float mOffset;
	private int mSelectedIndex;
	private OnWheelItemSelectedListener mListener;
	private VelocityTracker mVelocityTracker;
	/**
	 * This is non-null only while a glide runs; stopScroll and the end listener reset it.
	 */
	private ValueAnimator mScroller;
	/**
	 * mDownX decides when the slop is passed. mLastX is where the previous drag step ended, so
	 * each move shifts the offset by only its new distance.
	 */
	private float mDownX, mLastX;
	private boolean mDragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mTextSize);
		mItemWidth = 48 * mDensity;
	}

	/**
	 * Slot width is the widest label plus 16 dp, but never under 48 dp. At density 2, a widest
	 * label of 120 px gives 152 px, while short labels keep 96 px. A running glide is stopped
	 * first, or its updates would overwrite the reset offset.
	 */
	public void setItems(List<String> items) {
		mItems = items == null ? new ArrayList<String>() : items;
		float max = 0;
		for (String s : mItems) {
			max = Math.max(max, mPaint.measureText(s));
		}
		mItemWidth = Math.max(48 * mDensity, max + 16 * mDensity);
		stopScroll();
		mSelectedIndex = clamp(mSelectedIndex);
		mOffset = mSelectedIndex * mItemWidth;
		invalidate();
	}

	/** Works before layout; -1 and out-of-range values are clamped to the items. */
	public void selectIndex(int index) {
		// A glide that is still running would keep writing mOffset, so it stops first. No
		// onWheelItemSelected is sent here, only onWheelItemChanged when the index differs.
		stopScroll();
		mOffset = clamp(index) * mItemWidth;
		setSelected(clamp(index));
		invalidate();
	}

	public int getSelectedPosition() {
		return mSelectedIndex;
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * With no items, size - 1 is -1 and the result is 0.
	 */
	private int clamp(int index) {
		return Math.max(0, Math.min(index, mItems.size() - 1));
	}

	private void setSelected(int index) {
		if (index != mSelectedIndex) {
			mSelectedIndex = index;
			if (mListener != null) {
				mListener.onWheelItemChanged(this, index);
			}
		}
	}

	/**
	 * Listeners are removed before cancel because a cancelled ValueAnimator still calls
	 * onAnimationEnd, which would report a selection that never settled.
	 */
	private void stopScroll() {
		if (mScroller != null) {
			mScroller.removeAllListeners();
			mScroller.cancel();
			mScroller = null;
		}
	}

	private void setOffset(float offset) {
		// The offset stays between the first and last item's centre. The nearest slot becomes
		// selected: with slot width 100, offset 260 rounds to item 3.
		mOffset = Math.max(0, Math.min(offset, (mItems.size() - 1) * mItemWidth));
		setSelected(clamp(Math.round(mOffset / mItemWidth)));
		invalidate();
	}

	/** Selects the item at once, scrolls it to the centre, then reports it as selected. */
	private void scrollToIndex(final int index) {
		stopScroll();
		// The target is selected before the glide starts, and the update listener only moves
		// mOffset, so the selection does not pass through the items crossed on the way.
		setSelected(index);
		mScroller = ValueAnimator.ofFloat(mOffset, index * mItemWidth);
		mScroller.setDuration(200);
		mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mScroller.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mScroller = null;
				if (mListener != null) {
					mListener.onWheelItemSelected(WheelView.this, index);
				}
			}
		});
		mScroller.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is three text heights plus 12 dp: a 32 px text size at density 2 gives 96 +
		// 24 = 120 px before padding. resolveSize lets an exact or at-most parent spec win.
		int h = (int) (mTextSize * 3 + 12 * mDensity) + getPaddingTop() + getPaddingBottom();
		// Without a fixed width, five items show.
		int w = (int) (mItemWidth * 5) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		// Adding a third of the text size to the vertical centre lowers the baseline, so the
		// glyphs sit roughly centred.
		float baseline = (top + bottom) / 2f + mTextSize / 3f;
		// The centre marks under and over the selected item.
		mPaint.setColor(COLOR_SELECTED);
		mPaint.setStrokeWidth(2 * mDensity);
		canvas.drawLine(cx, top, cx, top + 6 * mDensity, mPaint);
		canvas.drawLine(cx, bottom - 6 * mDensity, cx, bottom, mPaint);
		for (int i = 0; i < mItems.size(); i++) {
			// Item i sits i slots right of the centre, shifted left by the offset. Items more than
			// a slot beyond either edge are skipped.
			float x = cx + i * mItemWidth - mOffset;
			if (x < -mItemWidth || x > getWidth() + mItemWidth) {
				continue;
			}
			// d is the distance from the centre as a share of half the width, capped at 1, so
			// unselected alpha runs from 255 at the centre down to 76 at the edges.
			float d = Math.min(1f, Math.abs(x - cx) / cx);
			if (i == mSelectedIndex) {
				mPaint.setColor(COLOR_SELECTED);
				mPaint.setTextSize(mTextSize * 1.2f);
			} else {
				// Items fade towards the edges.
				mPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * d)), 0x66, 0x66, 0x66));
				mPaint.setTextSize(mTextSize);
			}
			canvas.drawText(mItems.get(i), x, baseline, mPaint);
		}
		// setItems uses this paint for measureText, so the base size is restored after the
		// enlarged selected label.
		mPaint.setTextSize(mTextSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false with no items leaves the touch to the parent.
		if (mItems.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			// This keeps a scrolling parent from taking over a horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownX = mLastX = x;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the slop is passed, the first drag step applies the whole distance since the
			// down event, because mLastX still equals mDownX.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				setOffset(mOffset - (x - mLastX));
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap maps its x back through the drawing formula. With width 500, slot 100, offset
			// 200 and a tap at 350, (200 + 350 - 250) / 100 = 3, the item drawn there.
			int target;
			if (mDragging) {
				// Velocity is in pixels per second, and a leftward fling is negative, so the end
				// offset grows. Offset 200, velocity -800 and slot 100 end at 400, which is item
				// 4.
				mVelocityTracker.computeCurrentVelocity(1000);
				// A fling glides on for a quarter of a second's worth of its speed.
				float end = mOffset - mVelocityTracker.getXVelocity() / 4f;
				target = clamp(Math.round(end / mItemWidth));
			} else {
				// A tap picks the item under the finger.
				target = clamp(Math.round((mOffset + x - getWidth() / 2f) / mItemWidth));
			}
			// The tracker is dropped at every up or cancel, so the next gesture obtains a fresh
			// one and old movements never skew its velocity.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			scrollToIndex(target);
			break;
		}
		return true;
	}
}
