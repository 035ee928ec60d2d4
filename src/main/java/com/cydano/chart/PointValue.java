/*
 * Stores a point's current position together with the origin and offset used to move it during a
 * data animation.
 */
package com.cydano.chart;

/**
 * 折线上的一个点（数据坐标），可带标签和动画目标
 */
public class PointValue {

	private float x;
	private float y;
	private float originX;
	private float originY;
	private float diffX;
	private float diffY;
	private String label;

	public PointValue(float x, float y) {
		// The origin starts at the given position, so update() leaves the point in place until a
		// target is set.
		this.x = originX = x;
		this.y = originY = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public PointValue setLabel(String label) {
		this.label = label;
		return this;
	}

	String getLabel() {
		return label;
	}

	/** The point moves from where it is now to (targetX, targetY) during a data animation. */
	public PointValue setTarget(float targetX, float targetY) {
		// The origin is the current position, so a target set during an animation continues from
		// where the point is. At x 3, setTarget(7, ...) gives diffX 4.
		originX = x;
		originY = y;
		diffX = targetX - originX;
		diffY = targetY - originY;
		return this;
	}

	void update(float scale) {
		x = originX + diffX * scale;
		y = originY + diffY * scale;
	}
}
