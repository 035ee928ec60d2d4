// Stand-in for the vendor SDK volley fork's NetworkResponse: a response's body and headers.
package com.talvefen.sdk.volley;

import java.util.Map;

public class NetworkResponse {
	public byte[] data;
	public Map<String, String> headers;
}
