// Stand-in for the vendor SDK volley fork's JsonRequest: the base of JsonArrayRequest.
package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.Request;
import com.talvefen.sdk.volley.Response;

public abstract class JsonRequest<T> extends Request<T> {
	/**
	 * This stub ignores every argument; Volley stores them and sends the request body.
	 */
	public JsonRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
	}
}
