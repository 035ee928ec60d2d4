package com.cydano.chart;

/**
 * 图表颜色
 */
public class ChartUtils {

	/** The app blue. */
	public static final int COLOR_LINE = 0xff0eafe6;
}
