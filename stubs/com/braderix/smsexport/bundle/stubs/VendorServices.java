package com.braderix.smsexport.bundle.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor's web services, which can't be had here: the licence service
 * (www.license.example/ws/Bundle_Service.aspx) and the CRM service that takes Register and
 * Feedback requests (www.app-vendor.example/crm_ws/PSCRM_Service.aspx). It is an HTTP server on
 * loopback that the app reaches, with its URLs unchanged, through the JVM's proxy setting
 * (http.proxyHost, http.proxyPort), which start() points at it. The licence service always
 * refuses; the CRM service keeps each request with its parameters and answers it.
 */
public final class VendorServices {
	/** The licence service's answer: anything but "0", which stands for a valid licence. */
	private static final String REFUSED = "1";
	private static final String RECEIVED = "OK";

	/** A request that reached the stand-in: host and path, query parameters, the answer. */
	public static final class Request {
		public final String address;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final String answer;

		Request(URI uri, String answer) {
			this.address = uri.getHost() + uri.getPath();
			this.answer = answer;
			for (String param : uri.getRawQuery().split("&")) {
				String[] pair = param.split("=", 2);
				params.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
			}
		}

		@Override
		public String toString() {
			return address + " " + params + " -> " + answer;
		}
	}

	private final HttpServer server;
	private final List<Request> requests = new CopyOnWriteArrayList<>();

	private VendorServices() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ws/Bundle_Service.aspx", exchange -> answer(exchange, REFUSED));
		server.createContext("/crm_ws/PSCRM_Service.aspx", exchange -> answer(exchange, RECEIVED));
		server.start();
	}

	/** Starts the stand-in and points the JVM's HTTP proxy at it. */
	public static VendorServices start() throws IOException {
		VendorServices services = new VendorServices();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(services.server.getAddress().getPort()));
		return services;
	}

	/** The requests received so far, oldest first. */
	public List<Request> requests() {
		return requests;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void answer(HttpExchange exchange, String answer) throws IOException {
		requests.add(new Request(exchange.getRequestURI(), answer));
		byte[] body = answer.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
