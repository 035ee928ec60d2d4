/*
 * An image button that toggles between an on and an off image resource on each click and tells the
 * StateChangeListener which way it switched. setState changes the image without notifying the
 * listener. The icon setters reapply the current state, so icons and state can be set in any
 * order.
 */
package com.cydano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydano.utils.Utils;

/**
 * 状态换图片的button
 * 
 */
@SuppressWarnings("unused")
public class StateButton extends ImageView implements View.OnClickListener {

	private State state = State.OFF;
	private int stateOnresId;
	private int stateOffresId;
	private StateChangeListener stateListener;
	private boolean needVibrate = true;

	public boolean isNeedVibrate() {
		return needVibrate;
	}

	public void setNeedVibrate(boolean needVibrate) {
		this.needVibrate = needVibrate;
	}

	public StateButton(Context context) {
		this(context, null);
	}

	public StateButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The button is its own click listener, so replacing it with setOnClickListener stops the
		// toggling.
		setOnClickListener(this);
	}

	/**
	 * 设置状态为on的图标
	 * 
	 * @param onId
	 *            id
	 * @return StateButton
	 */
	public StateButton setStateOnIcon(int onId) {
		stateOnresId = onId;
		// Re-applying the current state shows the new icon at once if the button is already on.
		setState(state);
		return this;
	}

	/**
	 * 设置状态为off的图标
	 * 
	 * @param offId
	 *            id
	 * @return StateButton
	 */
	public StateButton setStateOffIcon(int offId) {
		stateOffresId = offId;
		setState(state);
		return this;
	}

	/**
	 * 返回状态
	 * 
	 * @return State
	 */
	public State getState() {
		return state;
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            State
	 */
	public void setState(State state) {
		if (state == State.OFF) {
			setImageResource(stateOffresId);
		} else {
			setImageResource(stateOnresId);
		}
		this.state = state;
	}

	public void setState(int state) {
		// Only the value of State.OFF.getState() means off; every other int is treated as ON.
		if (state == State.OFF.getState()) {
			setImageResource(stateOffresId);
		} else {
			setImageResource(stateOnresId);
		}
		this.state = state == State.OFF.getState() ? State.OFF : State.ON;

	}

	/**
	 * 获取监听
	 * 
	 * @return StateChangeListener
	 */
	public StateChangeListener getStateListener() {
		return stateListener;
	}

	/**
	 * 设置监听器
	 * 
	 * @param stateListener
	 *            StateChangeListener
	 */
	public void setStateListener(StateChangeListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	public void onClick(View v) {
		if (needVibrate) {
			Utils.Vibrate(getContext(), 150);
		}
		// The state flips before the listener is called, so getState inside on or off already
		// returns the new state.
		if (state == State.OFF) {
			state = State.ON;
			setImageResource(stateOnresId);
			if (stateListener != null) {
				stateListener.on(this);
			}
		} else {
			state = State.OFF;
			setImageResource(stateOffresId);
			if (stateListener != null) {
				stateListener.off(this);
			}
		}
	}
}
