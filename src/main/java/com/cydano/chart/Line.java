package com.cydano.chart;

import java.util.List;

/**
 * 一条折线及其样式
 */
public class Line {

	List<PointValue> values;
	/**
	 * The app blue unless setColor is called.
	 */
	int color = ChartUtils.COLOR_LINE;
	boolean hasLabels;
	/**
	 * Has no effect while hasLabels is set, because then every label is already shown.
	 */
	boolean hasLabelsOnlyForSelected;
	/**
	 * Both sizes are in dp; the view multiplies them by the screen density when drawing.
	 */
	int pointRadius = 6;
	int strokeWidth = 3;
	boolean square;

	public Line(List<PointValue> values) {
		this.values = values;
	}

	/**
	 * The list is kept by reference, so changes made to it show on the next draw.
	 */
	public Line setValues(List<PointValue> values) {
		this.values = values;
		return this;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	/** Labels of all points. */
	public Line setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
		return this;
	}

	/** The label of a point shows only while it is selected. */
	public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		return this;
	}

	/** In dp. */
	public Line setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
		return this;
	}

	/** In dp. */
	public Line setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	/** Steps: each segment runs level, then straight up or down. */
	public Line setSquare(boolean square) {
		this.square = square;
		return this;
	}
}
