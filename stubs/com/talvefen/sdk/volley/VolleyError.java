// Stand-in for the vendor SDK volley fork's VolleyError: the base of request errors.
package com.talvefen.sdk.volley;

public class VolleyError extends Exception {
	public VolleyError() {
	}

	/**
	 * The response is dropped in this stub, unlike Volley, which keeps it as networkResponse.
	 */
	public VolleyError(NetworkResponse response) {
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
