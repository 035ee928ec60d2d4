/*
 * A centered TextView that toggles between ON and OFF when clicked. It shows either a left
 * compound icon with white or gray text, or a background resource, for the current state. A click,
 * unless disabled, may vibrate and play a short sound according to the GlobalCfg flags. It then
 * flips the state, redraws, calls the state listener and finally calls the delegate listener,
 * which StateButtonGroup uses to turn siblings OFF. setState only redraws, with no listener, sound
 * or vibration. The icon ids and draw mode should be set before setState or a click, because
 * drawing reads them at once.
 */
package com.cydano.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cydano.eguanjia.R;
import com.cydano.utils.GlobalCfg;
import com.cydano.utils.Utils;

/**
 * 一个用于切换两种背景图片的TextView
 * 
 *
 */
public class StateTButton extends TextView implements View.OnClickListener {
	
	/**
	 * Starts OFF without drawing anything, so no state icon or background appears until setState
	 * or a click.
	 */
	private State state = State.OFF;
	
	private OnClickListener delegateListener;
	
	private StateChangeListener stateListener;
	
	private boolean drawLeft = false;
	
	private boolean isDisable = false;
	
	private SoundPool mSoundPool;

	private int soundId = 0;

	private int stateOnresId;
	
	private int stateOffresId;

	public StateTButton(Context context) {
		this(context, null);
	}

	public StateTButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateTButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		// Allows one stream at a time. The sound loads asynchronously, so a click right after
		// construction may play nothing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		soundId = mSoundPool.load(context, R.raw.state_change, 1);
	}
	
	public StateTButton setStateOnIcon(int onId){
		this.stateOnresId = onId;
		return this;
	}
	
	public StateTButton setStateOffIcon(int offId){
		this.stateOffresId = offId;
		return this;
	}
	
	public void setDisable(boolean flag){
		this.isDisable = flag;
	}
	
	public State getState() {
		return state;
	}
	/**
	 * Draws before storing the value, so the drawables follow the argument even when it equals the
	 * current state.
	 */
	public void setState(State state) {
		if (state == State.OFF) {
			drawBitmapOff();
		} else
			drawBitmapOn();
		this.state = state;
	}
	
	private void drawBitmapOn() {
		if (drawLeft) {
			Drawable d = getResources().getDrawable(stateOnresId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			setCompoundDrawables(d, null, null, null);
			setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_10));
			setTextColor(Color.WHITE);
		}else {
			setBackgroundResource(stateOnresId);
		}
		
	}

	private void drawBitmapOff() {
		if (drawLeft) {
			Drawable d = getResources().getDrawable(stateOffresId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			setCompoundDrawables(d, null, null, null);
			setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_10));
			setTextColor(Color.GRAY);
		}else {
			setBackgroundResource(stateOffresId);
		}
		
	}

	public StateChangeListener getStateListener() {
		return stateListener;
	}

	public void setStateListener(StateChangeListener stateListener) {
		this.stateListener = stateListener;
	}
	
	public void setDelegateListener(OnClickListener delegateListener) {
		this.delegateListener = delegateListener;
	}

	public void onClick(View v) {
		if(!this.isDisable){
			if(GlobalCfg.getInstance().getFlagVibrate() != 0)
				Utils.Vibrate(getContext(), 150);
			if (mSoundPool != null && GlobalCfg.getInstance().getFlagSound() != 0) {
				// Plays at full volume on both channels, with priority 0, no loop and normal rate.
				mSoundPool.play(soundId, 1, 1, 0, 0, 1);
			}
			// Toggles the state, so a second click on an ON button turns it OFF again.
			if (state == State.OFF) {
				state = State.ON;
				drawBitmapOn();
				if (stateListener != null)
					stateListener.on(this);
			} else {
				state = State.OFF;
				drawBitmapOff();
				if (stateListener != null)
					stateListener.off(this);
			}
			// Called after the state change and the state listener, so the delegate sees the new
			// state.
			if (delegateListener != null) {
				delegateListener.onClick(this);
			}
		}
	}

	public StateTButton setDrawLeft(boolean drawLeft) {
		this.drawLeft = drawLeft;
		return this;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pool released on detach is made again, so a re-attached button plays its sound.
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			soundId = mSoundPool.load(getContext(), R.raw.state_change, 1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Released on detach; onAttachedToWindow makes it again.
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDetachedFromWindow();
	}
}
