// Stand-in for the vendor SDK volley fork's Request: a typed request that parses its response.
package com.talvefen.sdk.volley;

public abstract class Request<T> {
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
