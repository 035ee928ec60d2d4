/*
 * A VolleyError subtype built bare or around a NetworkResponse.
 */
package com.talvefen.sdk.volley;

public class ServerError extends VolleyError {
	public ServerError(NetworkResponse response) {
		super(response);
	}

	public ServerError() {
		super();
	}
}
