// Stand-in for the location SDK's BDLocation: a fix carrying only the city the caller reads (null when none).
package com.baidu.location;

public class BDLocation {
	private final String mCity;

	BDLocation(String city) {
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
