/*
 * Runs a JDK HttpServer on a free loopback port. Tests register a body for an exact path with
 * file, fileWithoutRanges, page or error, then fetch url(path). handle logs every request before
 * answering, sends 404 for unknown paths and, for 200 entries with ranges, answers one "bytes="
 * range with 206 or 416. Handlers run on a thread pool while the test thread reads the log, so
 * entries and requests use concurrent collections.
 */
package com.dratatec.filesdownload.manager;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A local HTTP server on 127.0.0.1 for the tests: files with or without Range support, pages,
 * error answers; it records each request's path and headers.
 */
public final class TestServer implements AutoCloseable {

	/** One answer: a body with its type, or an error code. */
	static final class Entry {
		byte[] body;
		String type = "application/octet-stream";
		boolean ranges = true;
		int code = 200;
		String disposition;
		/**
		 * Milliseconds to sleep after each 8192-byte chunk; 0 sends the body without pauses.
		 */
		int delayPerChunk;
	}

	/** One request as it came. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Headers headers;
		/** The request body (a POST's data). */
		public byte[] body;

		Request(String method, String path, Headers headers) {
			this.method = method;
			this.path = path;
			this.headers = headers;
		}
	}

	private final HttpServer server;
	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();

	public TestServer() throws IOException {
		// Port 0 lets the system choose a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool serves parallel segment requests at the same time, so a slow one does not
		// hold up the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Serves bytes at the path, with Range support; returns the entry to change. */
	public Entry file(String path, byte[] data) {
		Entry entry = new Entry();
		entry.body = data;
		// Registering the same path again replaces the earlier entry.
		entries.put(path, entry);
		return entry;
	}

	/** Serves a file that ignores Range requests (always the whole body, 200). */
	public Entry fileWithoutRanges(String path, byte[] data) {
		Entry entry = file(path, data);
		entry.ranges = false;
		return entry;
	}

	public Entry page(String path, String html) {
		Entry entry = file(path, html.getBytes(StandardCharsets.UTF_8));
		entry.type = "text/html; charset=utf-8";
		entry.ranges = false;
		return entry;
	}

	public Entry error(String path, int code) {
		Entry entry = file(path, ("error " + code).getBytes(StandardCharsets.UTF_8));
		entry.code = code;
		entry.type = "text/plain";
		return entry;
	}

	/** Random bytes that repeat no pattern, so any misplaced byte shows. */
	public static byte[] randomBytes(int size, long seed) {
		byte[] data = new byte[size];
		new Random(seed).nextBytes(data);
		return data;
	}

	/** The requests made for the path. */
	public List<Request> requestsFor(String path) {
		List<Request> found = new CopyOnWriteArrayList<Request>();
		for (Request request : requests) {
			if (request.path.equals(path)) {
				found.add(request);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders());
		// The body is read before answering, so a POST's data is kept in the log.
		request.body = exchange.getRequestBody().readAllBytes();
		requests.add(request);
		Entry entry = entries.get(path);
		try {
			if (entry == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Headers out = exchange.getResponseHeaders();
			out.set("Content-Type", entry.type);
			if (entry.disposition != null) {
				out.set("Content-Disposition", entry.disposition);
			}
			byte[] body = entry.body;
			int from = 0;
			int to = body.length - 1;
			int code = entry.code;
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Only 200 entries with ranges advertise or honour Range, so errors and pages always
			// answer with their full body.
			if (code == 200 && entry.ranges) {
				out.set("Accept-Ranges", "bytes");
				if (range != null && range.startsWith("bytes=")) {
					// The -1 limit keeps an empty end, so "bytes=100-" keeps to at the last index,
					// and "bytes=0-8191" on a 3000-byte body is cut to 2999.
					String[] parts = range.substring(6).split("-", -1);
					from = Integer.parseInt(parts[0].trim());
					if (parts.length > 1 && parts[1].trim().length() > 0) {
						to = Math.min(to, Integer.parseInt(parts[1].trim()));
					}
					// A start past the end, such as 3000 on a 3000-byte body, gets 416 with the
					// total size.
					if (from > to) {
						out.set("Content-Range", "bytes */" + body.length);
						exchange.sendResponseHeaders(416, -1);
						return;
					}
					code = 206;
					out.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				}
			}
			// Example: "bytes=100-199" gives 100 bytes.
			int length = to - from + 1;
			if ("HEAD".equals(exchange.getRequestMethod())) {
				out.set("Content-Length", Integer.toString(length));
				// -1 sends no body, so the Content-Length set above is kept for HEAD.
				exchange.sendResponseHeaders(code, -1);
				return;
			}
			exchange.sendResponseHeaders(code, length);
			OutputStream stream = exchange.getResponseBody();
			// The last chunk is shorter: 0 to 9999 is sent as 8192 bytes, then 1808.
			for (int at = from; at <= to; at += 8192) {
				stream.write(body, at, Math.min(8192, to + 1 - at));
				if (entry.delayPerChunk > 0) {
					stream.flush();
					Thread.sleep(entry.delayPerChunk);
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		} finally {
			// Runs on every path, including 404, 416, HEAD and a client that drops the connection.
			exchange.close();
		}
	}

	@Override
	public void close() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}
}
