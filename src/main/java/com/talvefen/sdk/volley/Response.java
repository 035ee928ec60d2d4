package com.talvefen.sdk.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T>
 *            Parsed type of this response
 */
public class Response<T> {

	/** Callback interface for delivering parsed responses. */
	public interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener {
		/**
		 * Callback method that an error has been occurred with the provided
		 * error code and optional user-readable message.
		 */
		public void onErrorResponse(VolleyError error);
	}

	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		// A success always has a null error, which is all isSuccess checks.
		return new Response<T>(result,cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error code and an optional
	 * localized message displayed to the user.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/**
	 * 请求返回b
	 */
	public final T result;

	/**
	 * 缓存的入口
	 */
	public final Cache.Entry cacheEntry;

	/**
	 * 错误或异常
	 */
	public final VolleyError error;

	/**
	 * true的时候表明这个是中间请求,根据HTTP定义
	 */
	public boolean intermediate = false;

	/**
	 * 返回是否成功的response
	 */
	public boolean isSuccess() {
		// Success depends on error alone, so a success with a null result still counts as
		// successful.
		return error == null;
	}

	/**
	 * Both constructors are private, so instances come only from success or error.
	 */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	/**
	 * An error response never carries a result or a cache entry.
	 */
	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
