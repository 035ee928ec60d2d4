/*
 * A view the exact size of the bottom_fa_bg bitmap that draws that bitmap at its origin.
 * setDegress stores a rotation for topMatrix, which each onDraw sets about the bitmap centre, and
 * requests a redraw.
 */
package com.cydano.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydano.eguanjia.R;

public class ShowFAView extends View {
	private int width;
	private int height;

	private int centerX;
	private int centerY;

	private Bitmap bottomBitmap;

	private Matrix topMatrix;
	private Matrix bottomMatrix;

	private Paint paint;
	private float topDegrees;

	public ShowFAView(Context context) {
		this(context, null);
	}

	public ShowFAView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	private void init(Context context) {
		topDegrees = 0f;

		topMatrix = new Matrix();
		bottomMatrix = new Matrix();

		bottomBitmap = getBitmapFromUri(R.drawable.bottom_fa_bg);

		width = bottomBitmap.getWidth();
		height = bottomBitmap.getHeight();

		centerX = width >> 1;
		centerY = height >> 1;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	private Bitmap getBitmapFromUri(int resouce) {
		return BitmapFactory.decodeResource(getResources(), resouce);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		topMatrix.setRotate(topDegrees, centerX, centerY);
		canvas.drawBitmap(bottomBitmap, 0, 0, paint);
	}

	public void setDegress(float top, float buttom) {
		// The call changes nothing unless both arguments lie in 0..120. top is shifted to -60..60,
		// so 90 becomes 30 degrees. buttom is only range-checked.
		if (top > 120 || top < 0) {

		} else if (buttom > 120 || buttom < 0) {

		} else {
			topDegrees = top - 60;
			invalidate();
		}

	}

	/**
	 * After this the bitmap is recycled and must not be drawn, so call it only once the view is no
	 * longer shown.
	 */
	public void onDestroy() {
		recycleBm(bottomBitmap);
	}

	private void recycleBm(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

}
