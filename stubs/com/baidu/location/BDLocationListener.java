// Stand-in for the location SDK's BDLocationListener: receives a location fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
