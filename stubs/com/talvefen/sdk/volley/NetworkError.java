// Stand-in for the vendor SDK volley fork's NetworkError: a request failed on the network.
package com.talvefen.sdk.volley;

public class NetworkError extends VolleyError {
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
