/*
 * A circular "add device" button drawn behind its own text, which can show an animated pulse or a
 * spinning arc around the circle. The constructor sizes both the filled circle and the pulse from
 * the measured width of the add_device string. The first onDraw centres them in the view.
 * setRippleState picks what onDraw paints and starts or cancels the matching animator, whose
 * updates feed mRipple.mRadius or ringStartAngle and redraw. onTouch does its own press colouring
 * and click dispatch, and it does this only while the state is NONE.
 */
package com.cydano.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydano.eguanjia.R;

/**
 * 添加设备的心跳button
 * 
 */
@SuppressWarnings("unused")
public class RippleButton extends TextView implements View.OnTouchListener {
	private Circle mCircle = null;
	private Ripple mRipple = null;
	private Paint mCirclePaint;
	private Paint mRipplePaint;

	/**
	 * Centres are taken from the view size on the first draw only, since the size is not known in
	 * the constructor, so a later resize does not move them.
	 */
	private boolean isFirstDraw = true;
	private int colorValue = Color.parseColor("#0eafe6");
	private int pressColorValue = Color.parseColor("#0b769b");
	private ValueAnimator rippleAnim = null;
	private ValueAnimator ringAnim = null;
	/**
	 * Start of the 30-degree arc in canvas degrees (0 is three o'clock, clockwise), so 270 is
	 * straight up.
	 */
	private float ringStartAngle = 270;

	private RippleState rippleState = RippleState.NONE;
	/**
	 * True from a press that landed inside the circle until a release in NONE consumes it.
	 */
	private boolean isValidClick = false;
	private OnClickListener onClickListener;
	private RectF oval = null;

	/**
	 * 水波的三种状态（无，水波，环行）
	 * 
	 */
	public enum RippleState {
		NONE(0), RIPPLE(1), RING(2);

		private int state;

		private RippleState(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	public RippleButton(Context context) {
		this(context, null);
	}

	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(colorValue);
		// The radius is the pixel width of the label text, so the circle's diameter is twice the
		// text width, and the 1/8 stroke gives, for example, radius 80 a ring 10 pixels wide.
		int radius = (int) getPaint().measureText(
				(String) getResources().getText(R.string.add_device));

		mCircle = new Circle();
		mCircle.mRadius = radius;

		mRipple = new Ripple();
		mRipple.mRadius = radius;

		mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRipplePaint.setColor(colorValue);
		mRipplePaint.setStyle(Paint.Style.STROKE);
		mRipplePaint.setStrokeWidth(radius >> 3);

		setTextColor(Color.WHITE);
		// Every touch is consumed in onTouch, so View's own click handling never runs, and clicks
		// come only from the listener stored by the override below.
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isFirstDraw) {
			isFirstDraw = false;
			mCircle.mCenterX = getWidth() >> 1;
			mCircle.mCenterY = getHeight() >> 1;

			mRipple.mCenterX = getWidth() >> 1;
			mRipple.mCenterY = getHeight() >> 1;
		}

		// Drawn before super.onDraw so the white text lands on top of the circle and rings.
		canvas.drawCircle(mCircle.getCenterX(), mCircle.getCenterY(),
				mCircle.getRadius(), mCirclePaint);

		if (rippleState == RippleState.RIPPLE) {
			canvas.drawCircle(mRipple.getCenterX(), mRipple.getCenterY(),
					mRipple.getRadius(), mRipplePaint);
		}

		if (rippleState == RippleState.RING) {
			// Built once, on the first RING frame, from the circle's bounds, so the arc runs along
			// the circle's edge.
			if (oval == null) {
				oval = new RectF(mCircle.getCenterX() - mCircle.getRadius(),
						mCircle.getCenterY() - mCircle.getRadius(),
						mCircle.getCenterX() + mCircle.getRadius(),
						mCircle.getCenterY() + mCircle.getRadius());
			}
			canvas.drawArc(oval, ringStartAngle, 30, false, mRipplePaint);
		}

		super.onDraw(canvas);
	}

	/**
	 * 初始化水波的动画
	 */
	private void initRippleAnim() {
		// The end value uses the centre X stored by the first draw, so the pulse reaches about the
		// view's edge. For example, radius 80 and centre 150 animate 80 to 230, and alpha falls
		// from 255 - (int)(80/230*255) = 167 at the start to 0 at the end.
		final float endValue = mRipple.getRadius() + mRipple.getCenterX();
		float startValue = mCircle.getRadius();

		rippleAnim = ValueAnimator.ofFloat(startValue, endValue);
		rippleAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mRipple.mRadius = (Float) animation.getAnimatedValue();
						int alpha = 0xff - (int) (mRipple.mRadius
								/ endValue * 255);
						mRipplePaint.setAlpha(alpha);
						invalidate();
					}
				});
		rippleAnim.setDuration(1000);
		rippleAnim.setRepeatMode(ValueAnimator.RESTART);
		rippleAnim.setRepeatCount(Integer.MAX_VALUE);
	}

	/**
	 * 初始化环行动画
	 */
	private void initRingAnim() {
		// 270 to 630 is one full 360-degree turn starting from the top, repeated each second.
		ringAnim = ValueAnimator.ofFloat(270, 630);
		ringAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ringStartAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ringAnim.setDuration(1000);
		ringAnim.setRepeatMode(ValueAnimator.RESTART);
		ringAnim.setRepeatCount(Integer.MAX_VALUE);
	}

	/**
	 * 设置当前的三种状态
	 * 
	 * @param rippleState
	 *            RippleState
	 */
	public void setRippleState(RippleState rippleState) {
		// The field is set first so onDraw picks the new mode. Each branch cancels only the other
		// running animator, and an animator already running is left as is, returning before
		// invalidate because its updates already redraw.
		this.rippleState = rippleState;

		if (rippleState == RippleState.RIPPLE) {
			if (ringAnim != null && ringAnim.isRunning()) {
				ringAnim.cancel();
			}
			if (rippleAnim == null) {
				initRippleAnim();
			}
			if (rippleAnim.isRunning()) {
				return;
			}
			rippleAnim.start();
		}

		if (rippleState == RippleState.RING) {
			if (rippleAnim != null && rippleAnim.isRunning()) {
				rippleAnim.cancel();
			}
			if (ringAnim == null) {
				initRingAnim();
			}
			if (ringAnim.isRunning()) {
				return;
			}
			ringAnim.start();
		}

		if (rippleState == RippleState.NONE) {
			if (rippleAnim != null && rippleAnim.isRunning()) {
				rippleAnim.cancel();
			}
			if (ringAnim != null && ringAnim.isRunning()) {
				ringAnim.cancel();
			}
		}

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isValidClick = false;
			// Only presses inside the circle darken it and arm a click; presses outside leave
			// isValidClick false.
			if (mCircle.contains(event.getX(), event.getY())) {
				isValidClick = true;
				mCirclePaint.setColor(pressColorValue);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isValidClick) {
				mCirclePaint.setColor(colorValue);
				invalidate();
				// A click is delivered only in NONE. While animating, release just restores the
				// color, and isValidClick stays true until the next press.
				if (rippleState == RippleState.NONE) {
					isValidClick = false;
					if (onClickListener != null) {
						onClickListener.onClick(this);
					}
				}
			}
			break;
		}

		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
