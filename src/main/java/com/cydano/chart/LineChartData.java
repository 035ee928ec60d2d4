/*
 * Groups the lines and the two optional axes that LineChartView draws.
 */
package com.cydano.chart;

import java.util.List;

/**
 * 折线图的数据：折线和两条坐标轴
 */
public class LineChartData {

	private List<Line> lines;
	/**
	 * Package-private, so LineChartView reads both axes directly; null means that axis is not
	 * drawn.
	 */
	Axis axisXBottom;
	Axis axisYLeft;

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public List<Line> getLines() {
		return lines;
	}

	public LineChartData setAxisXBottom(Axis axis) {
		axisXBottom = axis;
		return this;
	}

	public LineChartData setAxisYLeft(Axis axis) {
		axisYLeft = axis;
		return this;
	}
}
