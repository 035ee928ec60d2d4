package com.talvefen.sdk.volley;

/**
 * An interface for performing requests.
 */
public interface Network {
	/**
	 * Performs the specified request.
	 *
	 * @param request
	 *            Request to process
	 * @return 返回请求response
	 * @throws VolleyError
	 *             on errors
	 */
	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError;
}
