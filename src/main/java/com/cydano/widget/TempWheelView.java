/*
 * A fixed-size dial for setting a temperature: the wheel background and an indicator stay still
 * while a scale bitmap rotates by degrees around the center. Drags turn touch positions into angle
 * steps, which setMoveAngle clamps, reports to the listener as an interim temperature and redraws.
 * Lifting the finger reports a final value with sound and vibration, then snaps the angle to a
 * 5-degree step. Angle and temperature are linked by temp = 20 - degrees / 10, rounded to 0.5 °C.
 * setTempValue moves the scale without reporting.
 */
package com.cydano.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.cydano.eguanjia.R;
import com.cydano.utils.GlobalCfg;
import com.cydano.utils.Utils;

import java.text.DecimalFormat;

/**
 * 设备温度滑动控制区
 * 
 *
 */
public class TempWheelView extends View {
	
	private static final float ANGULAR_VEL_COEFFICIENT = 22;
	private static final float MAX_ANGULAR_VEL = 0.3f;
	
	private Matrix matrix;
	private Paint paint;
	private Bitmap scaleBitmap;
	private Bitmap wheelBitmap;
	private Bitmap indicationBitmap;
	
	private Circle mWheelBounds;
	private VelocityTracker mVelocityTracker;
	private boolean mIsDraggingWheel;
	private float mLastTouchAngle;
	private float mLastWheelTouchX;
	private float mLastWheelTouchY;
	/**
	 * Rotation of the scale bitmap in degrees; it is written by dragging, by setTempValue, by the
	 * snap and by the rounding in dispatchAngle.
	 */
	float degrees = 0;
	
	private AngleValueChangeListener valueChangeListener;
	
	private SoundPool mSoundPool;
	
	private boolean mIsDisable = false;
	
	private int width,height;
	private int centerX,centerY;
	
	private Vector mForceVector = new Vector(); // Reusable force vector
    private Vector mRadiusVector = new Vector(); // Reusable radius vector

	private int soundId = 0;
	
	public TempWheelView(Context context) {
		super(context);
		init(context);
	}

	public TempWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setDisable(boolean flag){
		this.mIsDisable = flag;
	}
	
	private void init(Context context){
		wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_wheel_bg);
		indicationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indication);
		scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_dish);
		paint = new Paint();
		paint.setAntiAlias(true);
		matrix = new Matrix();
		width = wheelBitmap.getWidth();
		height = wheelBitmap.getHeight();
		centerX = width >> 1;
		centerY = height >> 1;
		mWheelBounds = new Circle(centerX, centerY, width >> 1);
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		soundId = mSoundPool.load(context, R.raw.angle_change, 1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the wheel bitmap's size.
		setMeasuredDimension(width, height);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the scale bitmap is drawn through the rotated matrix; the background and indicator
		// stay unrotated.
		matrix.setRotate(degrees,centerX,centerY);
		canvas.drawBitmap(wheelBitmap, 0, 0, paint);
		canvas.drawBitmap(scaleBitmap, matrix, paint);
		// The shift binds looser than the minus, so x is (width - indicator width) / 2; for
		// example, 400 and 40 give 180. y is a quarter of the height.
		canvas.drawBitmap(indicationBitmap , width - indicationBitmap.getWidth() >> 1 , height >> 2 , paint );
	}
	
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// When disabled, the event is still consumed by the return below, but nothing moves.
		if(!mIsDisable){
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            if (!mIsDraggingWheel) {
	                startWheelDrag(event, x, y);
	            }
	            break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	            if (mIsDraggingWheel) {
	                // flingWheel ends the drag, and dispatchAngle(true) then reports the final
	                // value before the snap below. angleToTempData rounds to 0.5 °C on its own:
	                // degrees -37 gives 23.7, rounded to 23.5, the same as the snapped -35.
	                flingWheel();
	                dispatchAngle(true);
	            } 
	            // The snap runs on every up or cancel, even when no drag was in progress.
	            degrees = amendAngleValue(degrees);
	            invalidate();
	            // There is no tracker when the touch went down while the wheel was disabled.
	            if (mVelocityTracker != null) {
	                mVelocityTracker.recycle();
	                mVelocityTracker = null;
	            }
	            break;
	        case MotionEvent.ACTION_MOVE:
	            // A move with no drag in progress starts one, so it acts as a down and adds no
	            // angle.
	            if (!mIsDraggingWheel) {
	                startWheelDrag(event, x, y);
	            } else {
	                mVelocityTracker.addMovement(event);
	                mLastWheelTouchX = x;
	                mLastWheelTouchY = y;
	                setRadiusVector(x, y);

	                final float touchAngle = mWheelBounds.angleToDegrees(x, y);
	                // The negated shortest difference from the previous touch angle is added. The
	                // new touch angle then becomes the reference for the next move.
	                final float draggedAngle =
	                        -1.0f * Circle.shortestAngle(touchAngle, mLastTouchAngle);
	                addAngle(draggedAngle);

	                mLastTouchAngle = touchAngle;
	            }
	            break;
			}
		}
		return true;
	}
	
	private void addAngle(float degrees) {
	    setMoveAngle(degrees , false);
	}
	
	private void setRadiusVector(float x, float y) {
        final float rVectorX = mWheelBounds.mCenterX - x;
        final float rVectorY = mWheelBounds.mCenterY - y;

        // The vector points from the touch point to the wheel center.
        mRadiusVector.set(rVectorX, rVectorY);
    }
	
	// WHEEL METHODS

    private void startWheelDrag(MotionEvent event, float x, float y) {
        mIsDraggingWheel = true;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);

        mLastTouchAngle = mWheelBounds.angleToDegrees(x, y);

    }

    private void flingWheel() {

        mIsDraggingWheel = false;

        // A unit of 1 gives the velocity in pixels per millisecond.
        mVelocityTracker.computeCurrentVelocity(1);

        // Set force vector
        mForceVector.set(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());

        // Set radius vector from the last touch point
        setRadiusVector(mLastWheelTouchX, mLastWheelTouchY);

        // 2D cross product of the finger velocity with the radius vector taken at the last touch
        // point.
        final float torque = mForceVector.crossProduct(mRadiusVector);
        final float wheelRadiusSquared = mWheelBounds.getRadius() * mWheelBounds.getRadius();

        float angularVel = torque / wheelRadiusSquared * ANGULAR_VEL_COEFFICIENT;

        invalidate();
    }
    
    /**
     * Degrees are clamped to [-120, 40]; with temp = 20 - degrees/10 that is 16 to 32 degrees
     * Celsius.
     */
    private void setMoveAngle(float arc , boolean isLastValue){
    	// For example, degrees -110 plus a step of -15 gives -125, which is clamped to -120.
    	degrees += arc;
    	if(degrees <= -120){
    		degrees = -120;
    	}
    	if(degrees >= 40){
    		degrees = 40;
    	}
    	// Drag steps pass false, so the listener gets interim values but no sound or vibration
    	// plays.
    	dispatchAngle(isLastValue);
        invalidate();
    }
    
    private void playDIYSoundEffect(){
    	if(mSoundPool != null && GlobalCfg.getInstance().getFlagSound() != 0){
    		mSoundPool.play(soundId, 1, 1, 0, 0, 1);
    	}
    }
    
    private void dispatchAngle(boolean isLastValue){
    	if(isLastValue){
	    	playDIYSoundEffect();
	    	if(GlobalCfg.getInstance().getFlagVibrate() != 0){
				Utils.Vibrate(getContext(), 150);
	    	}
    	}
    	if(valueChangeListener != null){
    		// Only when a listener is set is degrees itself rounded to one decimal place, so the
    		// stored angle changes as a side effect of reporting.
    		degrees = Float.parseFloat(new DecimalFormat("##0.0").format(degrees));
    		valueChangeListener.valueChange(angleToTempData(degrees), isLastValue);
    	}
    }
    
    /**
     * 增加弧度  调用dispatchAngle()方法
     */
    public void increaseAngle(float arc){
    	setMoveAngle(arc , true);
    }
    
    /**
     * 设置温度值 不调用dispatchAngle() 
     */
    public void setTempValue(float temp){
    	if(temp < 5 || temp > 35)return;
    	// For example, 26 °C gives -60 degrees. The check allows 5 to 35 °C, so values outside 16
    	// to 32 place the scale beyond the drag clamp. No snap or listener call follows.
    	this.degrees = (20 - temp) * 10;
    	invalidate();
    }
    
    /**
     * 把角度值修正到最近的5度刻度
     */
    private float amendAngleValue(float value){
    	float result = 0f;
    	final int sign = (value < 0f ? -1 : 1);
    	
    	final float absData = Math.abs(value);
    	// Below 10 in magnitude, 7.5 or more gives ±10 and above 2.5 gives ±5; otherwise result
    	// stays 0. For example, 8 gives 10 and 2 gives 0.
    	if(absData < 10){
    		if(absData >= 7.5f){
    			result = 10 * sign;
    		}else if(absData < 7.5f && absData > 2.5f){
    			result = 5 * sign;
    		}
    	}else {
    		// Java's remainder keeps the sign of value, so abs gives the distance past the last
    		// multiple of 10. For example, -37 % 10 is -7, which rounds to 5, and (int)(-37 + 7) -
    		// 5 = -35.
    		float data = Math.abs(value%10f);
    		if(data >= 7.5f){
    			data = 10f;
    		}else if(data < 7.5f && data > 2.5f){
    			data = 5f;
    		}else {
    			data = 0;
    		}
    		result = (int)(value - value % 10) + sign * data;
    	}
        return result;
    }
   /**
    * 把温度值修正为0.5摄氏度步进
    */
    private float amendTempValue(float value){
    	final int sign = (value < 0f ? -1 : 1);
    	// Same rule at 0.5 steps on the fractional part: 23.7 becomes 23.5, 23.8 becomes 24 and
    	// 23.2 becomes 23.
    	float data = Math.abs(value%1f);
    	if(data >= 0.75f){
			data = 1f;
		}else if(data < 0.75f && data > 0.25f){
			data = 0.5f;
		}else {
			data = 0;
		}
    	return  (int)value + sign * data;
    }
    
    private float angleToTempData(float arc){
    	// For example, arc -60 gives 20 + 6 = 26.
    	float data = arc / 10;
    	data = 20 - data;
    	return Float.parseFloat(new DecimalFormat("##0.0").format(amendTempValue(data)));
    }
    
    public void setValueChangeListener(AngleValueChangeListener listener){
    	this.valueChangeListener = listener;
    }
    
    public void onDestroy(){
    	// After this call the bitmaps can't be drawn, so call it only once the view will not draw
    	// again.
    	recycleBm(wheelBitmap);
    	recycleBm(scaleBitmap);
    	recycleBm(indicationBitmap);
    }
    
    private void recycleBm(Bitmap bm){
    	if(bm != null){
    		if(!bm.isRecycled()){
    			bm.recycle();
    		}
    	}
    }
    
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pool released on detach is made again, so a re-attached wheel plays its sound.
		if(mSoundPool == null){
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			soundId = mSoundPool.load(getContext(), R.raw.angle_change, 1);
		}
	}

    @Override
	protected void onDetachedFromWindow() {
		// Released on detach; onAttachedToWindow builds a new pool and reloads the sound.
		if(mSoundPool != null){
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDetachedFromWindow();
	}
    
    static class Vector {
        float x;
        float y;

        void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float crossProduct(Vector vect) {
            // The z component of the 2D cross product this × vect.
            return this.x * vect.y - this.y * vect.x;
        }

        @Override
        public String toString() {
            return "Vector: (" + this.x + ", " + this.y + ")";
        }
    }
	
    public interface AngleValueChangeListener{
    	/**
    	 * 设置旋钮弧度滑动后回调监听
    	 * @param temp  温度值
    	 * @param flag 是否为最终值  是true 否false
    	 */
    	void valueChange(float temp , boolean flag);
    }
}
