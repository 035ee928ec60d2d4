/*
 * Runs a Request with a map of additional headers and returns the Apache HttpResponse; failures
 * surface as IOException or AuthFailureError.
 */
package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.AuthFailureError;
import com.talvefen.sdk.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError;

}
