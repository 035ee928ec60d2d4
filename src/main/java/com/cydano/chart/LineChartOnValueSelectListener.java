/*
 * Lets a listener learn which point was tapped, or that a tap hit nothing.
 */
package com.cydano.chart;

/**
 * 折线图上点的选中/取消选中回调
 */
public interface LineChartOnValueSelectListener {

	void onValueSelected(int lineIndex, int pointIndex, PointValue value);

	void onValueDeselected();
}
