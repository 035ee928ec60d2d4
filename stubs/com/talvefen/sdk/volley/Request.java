// Stand-in for the vendor SDK volley fork's Request: a typed request that parses its response and delivers it.
package com.talvefen.sdk.volley;

public abstract class Request<T> {
	private final Response.ErrorListener mErrorListener;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		mErrorListener = errorListener;
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
