package com.cydano.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 centerCrop 缩放后裁成圆形
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private Drawable mSource;
	private Bitmap mBitmap;
	private Bitmap mShaderBitmap;
	private int mShaderW, mShaderH;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bm = getBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bm == null || w <= 0 || h <= 0) {
			return;
		}
		if (bm != mShaderBitmap || w != mShaderW || h != mShaderH) {
			mShaderBitmap = bm;
			mShaderW = w;
			mShaderH = h;
			// centerCrop: the shorter side fills the view, the longer one is cut evenly.
			float scale = Math.max((float) w / bm.getWidth(), (float) h / bm.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(getPaddingLeft() + (w - bm.getWidth() * scale) / 2f,
					getPaddingTop() + (h - bm.getHeight() * scale) / 2f);
			BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mMatrix);
			mPaint.setShader(shader);
		}
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f,
				Math.min(w, h) / 2f, mPaint);
	}

	private Bitmap getBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		if (d != mSource) {
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
			if (w <= 0 || h <= 0) {
				return null;
			}
			mSource = d;
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(mBitmap);
			d.setBounds(0, 0, w, h);
			d.draw(c);
		}
		return mBitmap;
	}
}
