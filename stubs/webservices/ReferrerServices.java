/* A small replacement for the two web services that ReferrerReceiver posts to: on 127.0.0.1 it takes each form POST on any path, keeps it as a row and prints it. */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ReferrerServices {
	/** 受け取ったPOST: "path" とフォームの各項目. */
	public final List<Map<String, String>> rows = new CopyOnWriteArrayList<Map<String, String>>();
	private final HttpServer server;

	public ReferrerServices(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("path", exchange.getRequestURI().getPath());
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
					row.put(pair.getName(), pair.getValue());
				}
				rows.add(row);
				System.out.println("service got " + row);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
