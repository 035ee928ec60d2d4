package com.cydano.utils;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class HttpUtils {

	/**
	 * GET host + path + "?" + querys (url-encoded) with the given headers
	 */
	public static HttpResponse doGet(String host, String path, String method,
			Map<String, String> headers, Map<String, String> querys) throws Exception {
		// http only: android-all's old org.apache.http.conn.ssl classes break HttpClient's SSL factory
		HttpClient httpClient = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		HttpGet request = new HttpGet(buildUrl(host, path, querys));
		for (Map.Entry<String, String> e : headers.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}
		return httpClient.execute(request);
	}

	private static String buildUrl(String host, String path, Map<String, String> querys) throws Exception {
		StringBuilder sbUrl = new StringBuilder(host).append(path);
		if (querys != null && !querys.isEmpty()) {
			StringBuilder sbQuery = new StringBuilder();
			for (Map.Entry<String, String> query : querys.entrySet()) {
				if (sbQuery.length() > 0) {
					sbQuery.append("&");
				}
				sbQuery.append(query.getKey()).append("=").append(URLEncoder.encode(query.getValue(), "utf-8"));
			}
			sbUrl.append("?").append(sbQuery);
		}
		return sbUrl.toString();
	}
}
