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

/**
 * A dial the size of its wheel bitmap. Two copies of one pointer bitmap are drawn rotated about
 * the wheel centre, and a centre dish is drawn over them. setDegress converts two readings in
 * 0..120 into the pointer angles and redraws. onDestroy recycles the bitmaps.
 */
public class ShowHumidityView extends View {
	private int width;
	private int height;

	private int centerX;
	private int centerY;

	private Bitmap bottomBitmap;

	private Bitmap topPointBm;
	private Bitmap bottomPointBm;

	private Bitmap centerBitmap;
	private Matrix topMatrix;
	private Matrix bottomMatrix;

	private Paint paint;
	private float topDegress;
	private float bottomDegress;

	public ShowHumidityView(Context context) {
		this(context, null);
	}

	public ShowHumidityView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	private void init(Context context) {
		topDegress = 0f;
		// The second pointer starts turned half a circle from the first.
		bottomDegress = -180f;

		topMatrix = new Matrix();
		bottomMatrix = new Matrix();

		bottomBitmap = getBitmapFromUri(R.drawable.bottom_wheel_bg);

		bottomPointBm = getBitmapFromUri(R.drawable.point_arrow);
		// Both pointers share one Bitmap instance, drawn twice with different matrices.
		topPointBm = bottomPointBm;
		centerBitmap = getBitmapFromUri(R.drawable.top_center_dish);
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
		topMatrix.setRotate(topDegress, centerX, centerY);
		bottomMatrix.setRotate(bottomDegress, centerX, centerY);
		// Order matters here: wheel first, pointers over it, and the dish last so it covers the
		// pointers' pivot.
		canvas.drawBitmap(bottomBitmap, 0, 0, paint);
		canvas.drawBitmap(topPointBm, topMatrix, paint);
		canvas.drawBitmap(bottomPointBm, bottomMatrix, paint);
		canvas.drawBitmap(centerBitmap, 0, 0, paint);
	}

	public void setDegress(float top, float buttom) {
		// Both values must lie in 0..120 or the call is ignored. top maps to -60..60 and buttom to
		// 240..120, so top 30 gives -30 degrees and buttom 30 gives 210.
		if (top > 120 || top < 0) {

		} else if (buttom > 120 || buttom < 0) {

		} else {
			topDegress = top - 60;
			bottomDegress = 240 - buttom;
			invalidate();
		}

	}

	public void onDestroy() {
		recycleBm(bottomBitmap);
		// The pointer fields hold the same bitmap, so the isRecycled check skips the second
		// recycle of it.
		recycleBm(topPointBm);
		recycleBm(bottomPointBm);
		recycleBm(centerBitmap);
	}

	private void recycleBm(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

}
