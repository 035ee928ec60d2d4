package com.cydano.widget;

/**
 * 圆的几何信息（圆心、半径、触摸角度）
 */
public class Circle {

	float mCenterX;
	float mCenterY;
	float mRadius;

	public Circle() {
	}

	public Circle(float centerX, float centerY, float radius) {
		mCenterX = centerX;
		mCenterY = centerY;
		mRadius = radius;
	}

	public boolean contains(float x, float y) {
		float dx = x - mCenterX;
		float dy = y - mCenterY;
		return dx * dx + dy * dy <= mRadius * mRadius;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getRadius() {
		return mRadius;
	}

	/**
	 * Angle of (x,y) about the centre; it decreases as the point moves clockwise on screen.
	 */
	public float angleToDegrees(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(x - mCenterX, y - mCenterY));
	}

	/**
	 * a - b wrapped into (-180, 180].
	 */
	public static float shortestAngle(float a, float b) {
		float d = (a - b) % 360f;
		if (d > 180f) {
			d -= 360f;
		} else if (d <= -180f) {
			d += 360f;
		}
		return d;
	}
}
