// Stand-in for the vendor SDK volley fork's JsonRequest: a request whose parsed result goes to a listener.
package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.Request;
import com.talvefen.sdk.volley.Response;

public abstract class JsonRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;

	public JsonRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
