package com.cydano.chart;

import android.graphics.Color;

import java.util.List;

/**
 * 坐标轴：刻度、网格线和颜色
 */
public class Axis {

	List<AxisValue> values;
	boolean hasLines;
	/**
	 * On by default, unlike hasLines.
	 */
	boolean hasSeparationLine = true;
	int lineColor = Color.LTGRAY;
	int textColor = Color.LTGRAY;
	/**
	 * Longer labels are cut, not wrapped: with 3, the label "12.5" becomes "12.".
	 */
	int maxLabelChars = 3;

	public Axis(List<AxisValue> values) {
		this.values = values;
	}

	/** Grid lines across the chart at each value. */
	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}

	/** The line between the labels and the chart area. */
	public Axis setHasSeparationLine(boolean hasSeparationLine) {
		this.hasSeparationLine = hasSeparationLine;
		return this;
	}

	public Axis setLineColor(int lineColor) {
		this.lineColor = lineColor;
		return this;
	}

	public Axis setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	/** Labels show at most this many characters. */
	public Axis setMaxLabelChars(int maxLabelChars) {
		this.maxLabelChars = maxLabelChars;
		return this;
	}
}
