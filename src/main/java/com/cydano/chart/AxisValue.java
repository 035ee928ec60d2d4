/*
 * Pairs a numeric axis position with the text drawn there.
 */
package com.cydano.chart;

/**
 * 坐标轴上的一个刻度：数据值和显示的标签
 */
public class AxisValue {

	private float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
		// By default the label is the float's own text, so new AxisValue(20) reads "20.0".
		this.label = String.valueOf(value);
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}

	float getValue() {
		return value;
	}

	String getLabel() {
		return label;
	}
}
