/*
 * Draws lines of PointValues inside a content rectangle that is inset to leave room for the left Y
 * labels and the bottom X labels. The current viewport maps data coordinates onto that rectangle.
 * It is fitted to the points by setLineChartData when calculation is on, and it is clamped by any
 * maximum viewport. onDraw measures the rectangle first, then draws the X axis, then the Y axis,
 * then each line with its points and labels. A touch is converted back to data coordinates, and on
 * ACTION_UP the nearest point within reach becomes the selection and is reported to the listener.
 * Data animations move each point from its origin toward its target (PointValue.update).
 */
package com.cydano.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 折线图：左侧 Y 轴、底部 X 轴、阶梯折线；点击点时选中并显示其标签
 */
public class LineChartView extends View {

	private LineChartData mData;
	private Viewport mMaxViewport;
	/**
	 * Shows 0 to 1 on both axes until data arrives or a viewport is set.
	 */
	private Viewport mViewport = new Viewport(0, 1, 1, 0);
	private boolean mViewportCalculationEnabled = true;
	private boolean mValueSelectionEnabled;
	private LineChartOnValueSelectListener mListener;
	/**
	 * Both indexes are -1 when nothing is selected; they are always set together.
	 */
	private int mSelectedLine = -1;
	private int mSelectedPoint = -1;
	private PointValue mPreTouchPos;
	private ValueAnimator mAnimator;

	/**
	 * These objects are reused on every draw. Each step sets the style, colour and alignment it
	 * needs, because earlier steps leave their settings on the paint.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mContent = new RectF();
	private final RectF mBox = new RectF();
	private final float mDensity;
	private final float mTextSize;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels: on a display with density 2, a point radius of 6 draws 12 px
		// wide.
		mDensity = getResources().getDisplayMetrics().density;
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		mPaint.setTextSize(mTextSize);
	}

	public void setLineChartData(LineChartData data) {
		mData = data;
		// The selection is cleared because its indexes referred to the previous lists.
		mSelectedLine = mSelectedPoint = -1;
		if (mViewportCalculationEnabled) {
			// calculateViewport reads data.getLines(), so while calculation is on the data and its
			// lines must not be null.
			calculateViewport();
		}
		invalidate();
	}

	/** When enabled, new data sets the viewport to the bounds of its points. */
	public void setViewportCalculationEnabled(boolean enabled) {
		mViewportCalculationEnabled = enabled;
	}

	public void setMaximumViewport(Viewport v) {
		// The maximum is stored as a copy, and the current viewport is re-clamped against it at
		// once.
		mMaxViewport = new Viewport(v.left, v.top, v.right, v.bottom);
		setCurrentViewport(mViewport);
	}

	/** The current viewport stays inside the maximum one. */
	public void setCurrentViewport(Viewport v) {
		// Example: with a maximum of left 0, right 10, top 100, bottom 0, a requested viewport of
		// -2, 12, 120, -5 becomes 0, 10, 100, 0. top takes the min and bottom the max, because top
		// lies above bottom.
		Viewport n = new Viewport(v.left, v.top, v.right, v.bottom);
		if (mMaxViewport != null) {
			n.left = Math.max(n.left, mMaxViewport.left);
			n.right = Math.min(n.right, mMaxViewport.right);
			n.top = Math.min(n.top, mMaxViewport.top);
			n.bottom = Math.max(n.bottom, mMaxViewport.bottom);
		}
		mViewport = n;
		invalidate();
	}

	/** This chart never zooms; the call is accepted for callers that switch zoom off. */
	public void setZoomEnabled(boolean enabled) {
	}

	public void setValueSelectionEnabled(boolean enabled) {
		mValueSelectionEnabled = enabled;
		if (!enabled) {
			mSelectedLine = mSelectedPoint = -1;
			invalidate();
		}
	}

	public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
		mListener = listener;
	}

	/** The last touch in data coordinates, or null before any touch. */
	public PointValue getPreTouchPos() {
		return mPreTouchPos;
	}

	/** Moves every point from where it is to its target (PointValue.setTarget). */
	public void startDataAnimation(long duration) {
		// Any running animation is ended first, which jumps its points to their targets.
		cancelDataAnimation();
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updatePoints(animation.getAnimatedFraction());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				updatePoints(1f);
			}
		});
		mAnimator.start();
	}

	/** Stops a running animation with the points at their targets. */
	public void cancelDataAnimation() {
		if (mAnimator != null) {
			ValueAnimator a = mAnimator;
			mAnimator = null;
			// cancel() also fires onAnimationEnd, so the end listener runs updatePoints(1f) too.
			a.cancel();
		}
		// This runs even when no animation was running. A point without a target has diff 0, so it
		// stays where it is.
		updatePoints(1f);
	}

	/**
	 * scale 0 puts a point at its origin and 1 at its target. For example, origin 2 with diff 4
	 * gives 4 at scale 0.5.
	 */
	private void updatePoints(float scale) {
		if (mData != null) {
			for (Line line : mData.getLines()) {
				for (PointValue p : line.values) {
					p.update(scale);
				}
			}
		}
		invalidate();
	}

	private void calculateViewport() {
		// The bounds start inverted, so the first point sets all four of them.
		float l = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE, b = Float.MAX_VALUE;
		for (Line line : mData.getLines()) {
			for (PointValue p : line.values) {
				l = Math.min(l, p.getX());
				r = Math.max(r, p.getX());
				b = Math.min(b, p.getY());
				t = Math.max(t, p.getY());
			}
		}
		// Lines with no points leave l greater than r, so the viewport stays unchanged. A single
		// point gives zero spans, which span() covers later.
		if (l <= r && b <= t) {
			setCurrentViewport(new Viewport(l, t, r, b));
		}
	}

	private String label(Axis axis, AxisValue v) {
		String s = v.getLabel();
		// Labels are cut to maxLabelChars: with the default of 3, "25.0" is drawn as "25.".
		return s.length() > axis.maxLabelChars ? s.substring(0, axis.maxLabelChars) : s;
	}

	/** The chart area: left of it the Y labels, under it the X labels. */
	private void computeContent() {
		float margin = 4 * mDensity;
		float labelWidth = 0;
		if (mData != null && mData.axisYLeft != null) {
			for (AxisValue v : mData.axisYLeft.values) {
				labelWidth = Math.max(labelWidth, mPaint.measureText(label(mData.axisYLeft, v)));
			}
		}
		// The left inset is the widest Y label plus two margins. The top and right insets are one
		// text height each, and the bottom inset is one text height plus two margins, for the X
		// labels.
		mContent.set(getPaddingLeft() + labelWidth + 2 * margin, getPaddingTop() + mTextSize,
				getWidth() - getPaddingRight() - mTextSize,
				getHeight() - getPaddingBottom() - mTextSize - 2 * margin);
	}

	private float toPixelX(float x) {
		// This is a linear map. With a viewport from 0 to 10 and content starting at x 50 with
		// width 200, the data x 5 lands at pixel 150.
		return mContent.left + (x - mViewport.left) * mContent.width() / span(mViewport.right - mViewport.left);
	}

	private float toPixelY(float y) {
		// Screen y grows downward, so the viewport bottom maps to the content bottom and larger
		// values go up.
		return mContent.bottom - (y - mViewport.bottom) * mContent.height() / span(mViewport.top - mViewport.bottom);
	}

	private static float span(float s) {
		// A zero span becomes 1, which avoids dividing by zero when every point shares one x or
		// one y.
		return s == 0 ? 1 : s;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		computeContent();
		float margin = 4 * mDensity;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(mDensity);
		Axis ax = mData.axisXBottom;
		if (ax != null) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			for (AxisValue v : ax.values) {
				// Ticks outside the viewport get neither a grid line nor a label.
				if (v.getValue() < mViewport.left || v.getValue() > mViewport.right) {
					continue;
				}
				float x = toPixelX(v.getValue());
				if (ax.hasLines) {
					mPaint.setColor(ax.lineColor);
					canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
				}
				mPaint.setColor(ax.textColor);
				canvas.drawText(label(ax, v), x, mContent.bottom + margin + mTextSize, mPaint);
			}
			if (ax.hasSeparationLine) {
				mPaint.setColor(ax.lineColor);
				canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
			}
		}
		Axis ay = mData.axisYLeft;
		if (ay != null) {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			for (AxisValue v : ay.values) {
				if (v.getValue() < mViewport.bottom || v.getValue() > mViewport.top) {
					continue;
				}
				float y = toPixelY(v.getValue());
				if (ay.hasLines) {
					mPaint.setColor(ay.lineColor);
					canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
				}
				mPaint.setColor(ay.textColor);
				// Labels are right-aligned one margin left of the chart, and their baseline is
				// lowered by a third of the text height so they sit near the grid line.
				canvas.drawText(label(ay, v), mContent.left - margin, y + mTextSize / 3, mPaint);
			}
			if (ay.hasSeparationLine) {
				mPaint.setColor(ay.lineColor);
				canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
			}
		}
		List<Line> lines = mData.getLines();
		for (int l = 0; l < lines.size(); l++) {
			// Lines are drawn after the axes, so they lie over the grid. The index lets drawLine
			// match the selection.
			drawLine(canvas, lines.get(l), l);
		}
	}

	private void drawLine(Canvas canvas, Line line, int lineIndex) {
		List<PointValue> values = line.values;
		if (values.isEmpty()) {
			return;
		}
		float radius = line.pointRadius * mDensity;
		canvas.save();
		// The clip extends one point radius past the content, so points on the edge draw whole
		// while anything farther out is cut off.
		canvas.clipRect(mContent.left - radius, mContent.top - radius, mContent.right + radius,
				mContent.bottom + radius);
		mPath.reset();
		PointValue prev = null;
		for (PointValue p : values) {
			if (prev == null) {
				mPath.moveTo(toPixelX(p.getX()), toPixelY(p.getY()));
			} else if (line.square) {
				// In square mode the path goes level to the new x at the old y and then
				// vertically. For example, (0,1) to (2,3) passes through (2,1).
				mPath.lineTo(toPixelX(p.getX()), toPixelY(prev.getY()));
			}
			mPath.lineTo(toPixelX(p.getX()), toPixelY(p.getY()));
			prev = p;
		}
		mPaint.setColor(line.color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(line.strokeWidth * mDensity);
		canvas.drawPath(mPath, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		for (PointValue p : values) {
			canvas.drawCircle(toPixelX(p.getX()), toPixelY(p.getY()), radius, mPaint);
		}
		// The clip is released before labels are drawn, so label boxes may extend past the content
		// area.
		canvas.restore();
		for (int i = 0; i < values.size(); i++) {
			boolean selected = lineIndex == mSelectedLine && i == mSelectedPoint;
			// hasLabels labels every point; otherwise only the selected point gets a label, and
			// only when hasLabelsOnlyForSelected is set.
			if (line.hasLabels || (line.hasLabelsOnlyForSelected && selected)) {
				drawLabel(canvas, values.get(i), line, radius);
			}
		}
	}

	/** The label in a box of the line's colour just above the point. */
	private void drawLabel(Canvas canvas, PointValue p, Line line, float radius) {
		// A point without a label shows its y value, for example "21.5".
		String text = p.getLabel() != null ? p.getLabel() : String.valueOf(p.getY());
		float pad = 4 * mDensity;
		float x = toPixelX(p.getX());
		float y = toPixelY(p.getY());
		float w = mPaint.measureText(text) + 2 * pad;
		float h = mTextSize + 2 * pad;
		// The box is centred on the point but shifted to stay within the view's width.
		float left = Math.max(0, Math.min(x - w / 2, getWidth() - w));
		float top = y - radius - pad - h;
		// When the box would rise above the view, it moves below the point instead.
		if (top < 0) {
			top = y + radius + pad;
		}
		mBox.set(left, top, left + w, top + h);
		mPaint.setColor(line.color);
		canvas.drawRoundRect(mBox, pad, pad, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, mBox.centerX(), mBox.bottom - pad - mTextSize / 6, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The rectangle is re-measured so the touch mapping matches the current size and labels,
		// even if no draw has happened since they changed.
		computeContent();
		float x = event.getX(), y = event.getY();
		// This inverts toPixelX and toPixelY. span() also guards a view whose content has zero
		// size.
		mPreTouchPos = new PointValue(
				mViewport.left + (x - mContent.left) * span(mViewport.right - mViewport.left) / span(mContent.width()),
				mViewport.bottom + (mContent.bottom - y) * span(mViewport.top - mViewport.bottom) / span(mContent.height()));
		// Selection runs before super, which delivers the click afterwards.
		if (mValueSelectionEnabled && event.getActionMasked() == MotionEvent.ACTION_UP) {
			selectValueAt(x, y);
		}
		// Returning true while selection is enabled keeps the gesture, so the later ACTION_UP
		// still reaches this view.
		return super.onTouchEvent(event) || mValueSelectionEnabled;
	}

	private void selectValueAt(float x, float y) {
		int line = -1, point = -1;
		float best = Float.MAX_VALUE;
		List<Line> lines = mData == null ? null : mData.getLines();
		for (int l = 0; lines != null && l < lines.size(); l++) {
			Line ln = lines.get(l);
			// A point is hit within its radius plus a 4dp margin.
			float tolerance = (ln.pointRadius + 4) * mDensity;
			for (int i = 0; i < ln.values.size(); i++) {
				PointValue p = ln.values.get(i);
				float d = (float) Math.hypot(toPixelX(p.getX()) - x, toPixelY(p.getY()) - y);
				// The closest point within tolerance wins. With an exact tie, the earlier line and
				// point are kept because of the strict comparison.
				if (d <= tolerance && d < best) {
					best = d;
					line = l;
					point = i;
				}
			}
		}
		// A tap that hits nothing clears the selection and reports onValueDeselected.
		mSelectedLine = line;
		mSelectedPoint = point;
		invalidate();
		if (mListener != null) {
			if (point >= 0) {
				// lines is non-null here, because point is only set after a point was found in it.
				mListener.onValueSelected(line, point, lines.get(line).values.get(point));
			} else {
				mListener.onValueDeselected();
			}
		}
	}
}
