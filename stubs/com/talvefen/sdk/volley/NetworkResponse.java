// Stand-in for the vendor SDK volley fork's NetworkResponse: a response's body and headers.
package com.talvefen.sdk.volley;

import java.util.Map;

public class NetworkResponse {
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		this.headers = headers;
	}
}
