/*
 * Stand-in for the app's backend, which can't be had here. One small server for every host the app
 * names (stubs/hosts maps them all to this machine): it routes by path and ignores the host. It
 * speaks the app's protocol: the form field "params" holds CryptoUtil.encrypt(JSON), the headers
 * "k" (key) and "t" (ticket) come with every call, the body is CryptoUtil.encrypt(JSON), and business
 * errors are HTTP 200 {"status":"error","code":N}. A ticket it doesn't know gets HTTP 403 on every
 * path but the open ones; a key other than CryptoUtil.getKey() gets HTTP 400. Every
 * answer is derived from the request and the in-memory state in Store.
 */
package com.weldevia.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.weldevia.crypto.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	/** A JSON endpoint: gets the decrypted parameters, answers the JSON to encrypt. */
	public interface Route {
		JsonObject handle(Call call) throws Failure;
	}

	/** A plain endpoint (pay pages, static pages, the version file): answers text as it is. */
	public interface Page {
		String handle(Call call) throws Failure;
	}

	/** A business error, answered as {"status":"error","code":code} with HTTP 200. */
	public static class Failure extends Exception {
		final int code;

		public Failure(int code) {
			super(String.valueOf(code));
			this.code = code;
		}
	}

	/** Thrown for a call that needs a session and has none: HTTP 403. */
	static final class Forbidden extends Failure {
		Forbidden() {
			super(403);
		}
	}

	private static final Map<String, Route> routes = new HashMap<>();
	private static final Map<String, Route> openRoutes = new HashMap<>();
	private static final Map<String, Page> pages = new HashMap<>();
	/** Files the backend serves as they are (uploaded pictures). */
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Store store = new Store();
	private static HttpServer http;
	private static HttpsServer https;

	static {
		PassportRoutes.register();
		ContactRoutes.register();
		ChatRoutes.register();
		MenuRoutes.register();
		SyncRoutes.register();
		UserRoutes.register();
		LoanRoutes.register();
		PayPages.register();
	}

	private Backend() {
	}

	/** Registers an endpoint that needs a known ticket. */
	static void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Registers an endpoint that works without a session (log in, register, codes). */
	static void openRoute(String path, Route route) {
		openRoutes.put(path, route);
	}

	static void page(String path, Page page) {
		pages.put(path, page);
	}

	static void file(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public static Store store() {
		return store;
	}

	/** Starts listening on 127.0.0.1, ports 80 (HTTP) and 443 (HTTPS); does nothing when already up. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		InetSocketAddress local = new InetSocketAddress("127.0.0.1", 80);
		http = HttpServer.create(local, 50);
		http.createContext("/", Backend::exchange);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", Backend::exchange);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	/** The self-signed key kept in stubs/backend.p12 (password "backend"). */
	private static SSLContext sslContext() throws Exception {
		char[] password = "backend".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new java.io.FileInputStream(System.getProperty("backend.keystore", "stubs/backend.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void exchange(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body;
		String type = "text/plain; charset=utf-8";
		byte[] file = files.get(path);
		if (file != null) {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, file.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(file);
			}
			return;
		}
		try {
			Call call = new Call(store, path, exchange.getRequestHeaders().getFirst("t"),
					form(exchange).get("params"));
			Page page = pages.get(path);
			Route route = routes.get(path);
			if (page != null) {
				body = page.handle(call);
				type = body.startsWith("<") ? "text/html; charset=utf-8" : type;
			} else if (!CryptoUtil.getKey().equals(exchange.getRequestHeaders().getFirst("k"))) {
				// A body under another key can't be read: a protocol error, not a business one.
				status = 400;
				body = "";
			} else if (!openRoutes.containsKey(path) && call.user == null) {
				// The session is checked before the path, as a real service's filter would.
				throw new Forbidden();
			} else if (openRoutes.containsKey(path) || route != null) {
				JsonObject answer = (route != null ? route : openRoutes.get(path)).handle(call);
				if (!answer.has("status")) {
					answer.addProperty("status", "success");
				}
				body = CryptoUtil.encrypt(answer.toString());
			} else {
				status = 404;
				body = "";
			}
		} catch (Forbidden e) {
			status = 403;
			body = "";
		} catch (Failure e) {
			JsonObject error = new JsonObject();
			error.addProperty("status", "error");
			error.addProperty("code", e.code);
			body = CryptoUtil.encrypt(error.toString());
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The url-encoded form of a POST, or the query of a GET. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(buffer);
		}
		String text = buffer.toString(StandardCharsets.UTF_8);
		if (text.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
			text = exchange.getRequestURI().getRawQuery();
		}
		Map<String, String> fields = new HashMap<>();
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The decrypted parameters of one call and the user its ticket names (null when none). */
	public static final class Call {
		public final String path;
		public final JsonObject params;
		public final Store.User user;

		Call(Store store, String path, String ticket, String encrypted) {
			this.path = path;
			String json = encrypted == null ? null : CryptoUtil.decrypt(encrypted);
			this.params = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
			this.user = store.userByTicket(ticket);
		}

		/** A parameter as text; the app sends most values as strings, some as numbers. */
		public String text(String name) {
			return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : null;
		}

		public int integer(String name) {
			String value = text(name);
			return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
		}
	}
}
