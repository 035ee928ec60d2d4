/*
 * Draws one horizontal bar that fills the view's height and spans the fraction progress/total of
 * its width. Once setProgress reaches total, the bar is marked finished and ignores further
 * updates until setFinish is called.
 */
package com.cydano.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class ColorProgress extends View {

    private Paint paint;
    private int drawcolor;
    private float paintWidth;
    //当前进度
    private float progress;
    //总进度
    private float total;
    //是否完成
    private boolean finish;


    public ColorProgress(Context context) {
        super(context);
        drawcolor = Color.GREEN;
        paintWidth = 10;
        // Default total is 60, so progress counts out of 60 unless setTotal changes it.
        total = 60.0f;
        progress = 0.0f;
        init();
    }

    public ColorProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawcolor = Color.GREEN;
        paintWidth = 10;
        total = 60.0f;
        progress = 0.0f;
        init();
    }

    public ColorProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(drawcolor);
        // The stroke is as wide as the view is high and the line runs at mid-height, so the bar
        // covers the view from top to bottom.
        paint.setStrokeWidth(h);
        paint.setStyle(Style.STROKE);
        //进度的百分比
        float pecent = progress / total;
        canvas.drawLine(0, h / 2f, w * pecent, h / 2f, paint);
    }

    public int getDrawcolor() {
        return drawcolor;
    }

    public void setDrawcolor(int drawcolor) {
        this.drawcolor = drawcolor;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 当更新的进度大于总进度,进度条将保持完成状态
     * 没有完成并且刷新的进度大于总进度则完成
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Updates after finish are dropped. postInvalidate lets this be called from a non-UI
        // thread.
        if (!finish) {
            this.progress = progress;
            postInvalidate();
            if (progress >= total) {
                this.finish = true;
            }
        }
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        // setFinish(false) lets setProgress work again from 0. No redraw is requested, so the bar
        // changes on the next invalidate.
        this.finish = finish;
        this.progress = 0;
    }
}
