/*
 * A two-state switch drawn from bitmaps: an on or off background and a knob whose left offset,
 * slidePoint_left, stays between 0 and maxLeft. A tap toggles the state. A drag beyond the touch
 * slop moves the knob with the finger, and on release the knob's half decides the state.
 * flushState snaps the knob to one end and notifies the listener only when the state differs from
 * the last one reported; setCurState changes the state without notifying.
 */
package com.cydano.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydano.eguanjia.R;

public class MySwitchButton extends View implements View.OnClickListener {

    /**
     * 当前的状态
     */
    private boolean curState = false;
    /**
     * 上一次的状态
     */
    private boolean preState = false;
    /**
     * 当前布局状态的背景
     */
    private Bitmap backgroundBitmap;
    private Bitmap backgroundBitmap_on;
    /**
     * 当前需要划动的圆
     */
    private Bitmap slidePoint;
    /**
     * 当前view的画笔
     */
    private Paint paint;
    /**
     * 滑动点的左边距
     */
    private float slidePoint_left;
    
    private Bitmap backgroundBitmap_off;

    public MySwitchButton(Context context) {
        super(context);
        initView();
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 最大左边距
     */
    private int maxLeft;

    /**
     * 初始化View
     */
    private void initView() {
        backgroundBitmap_off = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
        slidePoint = BitmapFactory.decodeResource(getResources(), R.drawable.slide_point);
        backgroundBitmap_on = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on);
        backgroundBitmap =  backgroundBitmap_off;
        // Knob travel is the background width minus the knob width, so a 100 px background and a
        // 40 px knob give 0 to 60.
        maxLeft = backgroundBitmap.getWidth() - slidePoint.getWidth();
        // Movement up to the system touch slop still counts as a tap.
        touchSlip = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        paint = new Paint();
        paint.setAntiAlias(true);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always exactly the bitmap's size.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background follows curState, not the knob position, so during a drag it shows the
        // state from before the drag.
        if(curState)
        {
        	backgroundBitmap = backgroundBitmap_on;
        }else{
        	backgroundBitmap = backgroundBitmap_off;
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        canvas.drawBitmap(slidePoint, slidePoint_left, 0, paint);
    }

    public interface SwitchBtnStateListener {

        public void dispatchState(boolean state);
    }

    private SwitchBtnStateListener mListener;

    @Override
    public void onClick(View v) {
        // 非拖动时点击才有效
        if (isDrag == false) {
            curState = !curState;
            flushState();
        }
    }

    /**
     * 按下时的x坐标
     */
    private int firstX;
    /**
     * 最后的x坐标
     */
    private int lastX;
    /**
     * 是否是滑动事件
     */
    private boolean isDrag = false;
    private float touchSlip;

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super keeps View's click detection, which delivers onClick after release;
        // onClick then ignores it if isDrag was set.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            // 当按钮接触
            case MotionEvent.ACTION_DOWN:
                // Each press resets drag tracking.
                firstX = (int) event.getX();
                lastX = firstX;
                isDrag = false;
                break;
            // 当接触此时划动
            case MotionEvent.ACTION_MOVE:
                // The drag test uses the distance from the press point, but the knob moves by the
                // step since the previous event.
                if (Math.abs(event.getX() - firstX) > touchSlip) {
                    isDrag = true;
                }
                // 滑动的距离
                int width = (int) (event.getX() - lastX);
                lastX = (int) event.getX();
                slidePoint_left += width;
                break;
            // With maxLeft 60, integer halving gives 30, so releasing at 31 turns the switch on
            // and at 30 turns it off.
            case MotionEvent.ACTION_UP:
                // 当滑动的时候才执行事件
                if (isDrag == true) {
                    // 滑动大于一半该为ON状态
                    if (slidePoint_left > (maxLeft / 2)) {
                        curState = true;
                    } else {
                        curState = false;
                    }
                    flushState();
                }

                break;
        }
        // Clamps the knob to 0..maxLeft after every event, including drags past either end.
        flushView();
        // 注意 这里的方法返回true 否则 你会发现onClick return没效果
        return true;
    }

    /**
     * 刷新当前的状态并分发回调
     */
    private void flushState() {
        if (curState == true) {
            slidePoint_left = (backgroundBitmap.getWidth() - slidePoint.getWidth());
        } else {
            slidePoint_left = 0;
        }
        flushView();
        // 如果状态发生变化
        if (mListener != null && curState != preState) {
            // preState moves forward only when a listener is attached.
            preState = curState;
            mListener.dispatchState(curState);
        }
    }

    /**
     * view 进行刷新
     */
    private void flushView() {
        // 根据滑动点来确定距离
        slidePoint_left = slidePoint_left > 0 ? slidePoint_left : 0;
        slidePoint_left = slidePoint_left < maxLeft ? slidePoint_left : maxLeft;
        invalidate();
    }

    /**
     * 获取当前的状态
     *
     * @return
     */
    public boolean getCurState() {
        return curState;
    }

    /**
     * 设置当前的状态
     *
     * @param curState
     */
    public void setCurState(boolean curState) {
        this.curState = curState;
        // Setting preState too means a later flushState reports only a change away from this
        // value.
        preState = curState;
        flushStateNoDispatch();
    }

    /**
     * 刷新当前的状态，不分发回调
     */
    private void flushStateNoDispatch() {
        if (curState == true) {
            slidePoint_left = (maxLeft);
        } else {
            slidePoint_left = 0;
        }
        flushView();
    }

    /**
     * 设置状态改变监听
     *
     * @param listener
     */
    public void setChangeStateListener(SwitchBtnStateListener listener) {
        mListener = listener;
    }
}
