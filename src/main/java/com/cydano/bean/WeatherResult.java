/*
 * Nests two empty static holder classes with no fields or methods.
 */
package com.cydano.bean;

public class WeatherResult {
	public static class WeatherResultData {
		public static class WeatherData {
		}
	}
}
