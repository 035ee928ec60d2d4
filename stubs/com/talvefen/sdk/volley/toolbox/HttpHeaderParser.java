// Stand-in for the vendor SDK volley fork's HttpHeaderParser: hands the work on to the served volley library's parser.
package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.Cache;
import com.talvefen.sdk.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

	public static String parseCharset(Map<String, String> headers) {
		return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
	}

	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		com.android.volley.Cache.Entry served = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(
				new com.android.volley.NetworkResponse(response.data, response.headers));
		if (served == null) {
			return null;
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = served.data;
		entry.etag = served.etag;
		entry.serverDate = served.serverDate;
		entry.ttl = served.ttl;
		entry.softTtl = served.softTtl;
		entry.responseHeaders = served.responseHeaders;
		return entry;
	}
}
