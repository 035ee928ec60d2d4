// Stand-in for the vendor SDK volley fork's JsonRequest: a request with an optional JSON body whose parsed result goes to a listener.
package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.Request;
import com.talvefen.sdk.volley.Response;

import java.nio.charset.StandardCharsets;

public abstract class JsonRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	public JsonRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	public byte[] getBody() {
		return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
