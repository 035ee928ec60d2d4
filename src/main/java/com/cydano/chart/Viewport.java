/*
 * Holds the visible data ranges as four package-private edges that LineChartView reads directly.
 */
package com.cydano.chart;

/**
 * 数据坐标中的可见区域，top 大于 bottom
 */
public class Viewport {

	float left;
	float top;
	float right;
	float bottom;

	public Viewport(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
