/*
 * A TextView that runs a CountDownTimer and reports each tick and the end to a CountDownListenr;
 * the view writes text only when stop clears it. totalSeconds (default 60) and countDownInterval
 * in milliseconds (default 1000) are read at start, so changing them affects only the next start.
 * The isStop flag keeps timer callbacks that come after stop from reaching the listener.
 */
package com.cydano.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {

    //倒计时间隔 
    private long countDownInterval;
    //倒计时间
    private long totalSeconds;
    //默认时间隔
    private long DEFAULT_INTERVAL = 1000;
    //默认时间
    private long DEFAULT_TOTAL = 60;

    private TimeCount timeCount;
    private CountDownListenr countDownListenr;
    //是否停止倒计时
    private boolean isStop = false;

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public long getCountDownInterval() {
        return countDownInterval;
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    /**
     * Passes through the two-argument constructor to the three-argument one, so init runs for
     * every constructor.
     */
    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        countDownInterval = DEFAULT_INTERVAL;
        totalSeconds = DEFAULT_TOTAL;
    }

    public void start() {
        isStop = false;
        // Cancels any running timer first, so only one timer drives the listener. With 60 seconds
        // and a 1000 ms interval, onChange fires about once a second over 60000 ms.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        if (timeCount == null) {
            timeCount = new TimeCount(totalSeconds * 1000, countDownInterval);
        }
        timeCount.start();
    }

    public void stop() {
        isStop = true;
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Clears the text, including any text the listener set during ticks.
        setText("");
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!isStop) {
                if (countDownListenr != null) {
                    countDownListenr.onFinish();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isStop) {
                if (countDownListenr != null) {
                    countDownListenr.onChange(millisUntilFinished);
                }
            }

        }

    }

    public void setCountDownListenr(CountDownListenr countDownListenr) {
        this.countDownListenr = countDownListenr;
    }

    /**
     * onChange gets milliseconds, not seconds, and callers must format the displayed text
     * themselves.
     */
    public interface CountDownListenr {
        public void onFinish();

        public void onChange(long millisUntilFinished);
    }
}
