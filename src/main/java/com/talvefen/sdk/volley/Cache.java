package com.talvefen.sdk.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {

	/**
	 * Retrieves an entry from the cache.
	 *
	 * @param key
	 * @return The entry or null if it does not exist
	 */
	public Entry get(String key);

	/**
	 * 将响应信息保存在缓存中
	 *
	 * @param key
	 *            the request key
	 * @param entry
	 *            the cache entry
	 */
	public void put(String key, Entry entry);

	/**
	 * Initializes the cache if needed
	 */
	public void initialize();

	/**
	 * Invalidates an entry in the cache
	 *
	 * @param key
	 * @param fullExpire
	 *            True to fully expire the entry; false to soft expire
	 */
	public void invalidate(String key, boolean fullExpire);

	/**
	 * Removes an entry from the cache.
	 *
	 * @param key
	 */
	public void remove(String key);

	/**
	 * Empties the cache.
	 */
	public void clear();

	/**
	 * Data and metadata for an entry returned by the cache.
	 */
	public static class Entry {
		/**
		 * Raw response body.
		 */
		public byte[] data;

		/**
		 * Response headers.
		 */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/**
		 * Server date of the response, in milliseconds.
		 */
		public long serverDate;

		/**
		 * Hard expiry time.
		 */
		public long ttl;

		/**
		 * Soft expiry time.
		 */
		public long softTtl;

		/**
		 * http etag
		 */
		public String etag;

		/**
		 * True if the entry is expired.
		 */
		public boolean isExpired() {
			// The entry counts as expired only once the current wall-clock time passes ttl, an
			// absolute time in milliseconds. At exactly ttl it is still valid.
			return this.ttl < System.currentTimeMillis();
		}

		/**
		 * True if a refresh is needed from the original data source.
		 */
		public boolean refreshNeeded() {
			// This is the same test against softTtl. When softTtl is earlier than ttl, an entry
			// can need a refresh while it is not yet expired.
			return this.softTtl < System.currentTimeMillis();
		}
	}

}
