/*
 * Callback for a UDP read: data at the end, a general error, or a port error.
 */
package com.talvefen.sdk_ext.protocol;

import com.talvefen.sdk_ext.smartlink.UDPData;

public interface UDPReadCallback {
	void onEnd( UDPData data );
	void onError();
	void onPortError( int port );
}
