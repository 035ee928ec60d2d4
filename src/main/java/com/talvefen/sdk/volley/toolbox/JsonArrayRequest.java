package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.NetworkResponse;
import com.talvefen.sdk.volley.ParseError;
import com.talvefen.sdk.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// method 0 is GET
		super(0, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
		try {
			// The body bytes are decoded with the charset named in the response headers. An
			// unsupported charset name raises UnsupportedEncodingException.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache metadata comes from the same headers. Both a bad charset and malformed JSON
            // become a ParseError response instead of an exception.
            result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
		} catch (JSONException je) {
            result = Response.error(new ParseError(je));
		}

        return result;
	}
}
