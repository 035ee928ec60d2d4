// Stand-in for the weather API (jisutqybmf.market.alicloudapi.com/weather/query) and the vendor's version
// server (www.vendor.example/app_service/man_3rd/A001/version_query.php and the file it names): one HTTP
// server on loopback port 80 answering from com/cydano/servers/servers.json (src/test/resources).
package com.cydano.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WebServers {
	public static final int PORT = 80;
	private static final String JSON = "application/json; charset=UTF-8";
	private static HttpServer server;
	private static JsonObject data;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		data = JsonParser.parseReader(new InputStreamReader(
				WebServers.class.getResourceAsStream("servers.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject version = data.getAsJsonObject("version");
		String filePath = URI.create(version.get("file_url").getAsString()).getPath();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/weather/query", WebServers::weather);
		server.createContext("/app_service/man_3rd/A001/version_query.php",
				ex -> send(ex, 200, JSON, version.toString().getBytes(StandardCharsets.UTF_8)));
		server.createContext(filePath, ex -> send(ex, 200, "application/vnd.android.package-archive", packageFile()));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void weather(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("APPCODE ")) {
			send(ex, 401, JSON, new byte[0]);
			return;
		}
		String city = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("city=")) {
				city = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		JsonElement result = city == null ? null : data.getAsJsonObject("weather").get(city);
		JsonObject body = new JsonObject();
		body.addProperty("status", result != null ? "0" : "202");
		body.addProperty("msg", result != null ? "ok" : "city not found");
		if (result != null) {
			body.add("result", result);
		} else {
			body.addProperty("result", "");
		}
		send(ex, 200, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	// Not a package signed as the app: the update installer must delete it.
	private static byte[] packageFile() {
		byte[] b = new byte[data.get("file_size").getAsInt()];
		byte[] text = "not a signed package\n".getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < b.length; i++) {
			b[i] = text[i % text.length];
		}
		return b;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
