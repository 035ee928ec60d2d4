package com.cydano.widget;

/**
 * 按钮的开关状态
 */
public enum State {
	ON(1), OFF(0);

	private int state;

	private State(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
