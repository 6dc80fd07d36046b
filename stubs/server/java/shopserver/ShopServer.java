// Stand-in for the steel market's shop server, which cannot be had here. It answers the app's
// api/<Controller>/<Action> calls from an in-memory state loaded from the data files in
// stubs/server/data, and serves stored pictures. Not part of the app.
//
// It speaks plain HTTP/1.1 on its own socket: a path sent as //api/... is routed like /api/...,
// which the JDK's HttpServer would turn away.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.ObjectMapper;

public class ShopServer {

	/** One endpoint: computes the reply object (serialised as JSON) from the call. */
	public interface Action {
		Object handle(Call call) throws Exception;
	}

	static final ObjectMapper JSON = new ObjectMapper();

	public final Store store;
	private final ServerSocket socket;
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "shop-server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Action> routes = new HashMap<String, Action>();

	public ShopServer(int port, File dataDir) throws IOException {
		store = new Store(dataDir);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Controllers.registerAll(this);
	}

	public static ShopServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("shop.data", "stubs/server/data")));
	}

	public static ShopServer start(int port, File dataDir) throws IOException {
		ShopServer server = new ShopServer(port, dataDir);
		server.workers.execute(server::acceptLoop);
		return server;
	}

	/** Base address of the api, ending with a slash (what UserBeans.IPAddress takes). */
	public String apiUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	/** Picture host, without a trailing slash (what UserBeans.preViewPaht takes). */
	public String imagesUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** The full address of a stored path ("/..."); other values (null, full URLs) as they are. */
	public String fileUrl(Object stored) {
		if (stored == null) {
			return null;
		}
		String path = String.valueOf(stored);
		return path.startsWith("/") ? imagesUrl() + path : path;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		workers.shutdownNow();
	}

	/** Registers an action under "Controller/Action". */
	public void route(String path, Action action) {
		routes.put(path, action);
	}

	/** The market-open flag GetSpotGoodGroupforApp reports (row 0 of table "market", default open). */
	public boolean marketOpen() {
		List<Map<String, Object>> market = store.table("market");
		return market.isEmpty() || !Boolean.FALSE.equals(market.get(0).get("Open"))
				&& !"false".equalsIgnoreCase(String.valueOf(market.get(0).get("Open")));
	}

	public void setMarketOpen(boolean open) {
		synchronized (store) {
			List<Map<String, Object>> market = store.table("market");
			if (market.isEmpty()) {
				market.add(new LinkedHashMap<String, Object>());
			}
			market.get(0).put("Open", open);
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				workers.execute(() -> exchange(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Reads one request from the connection, answers it and closes the connection. */
	private void exchange(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String head = readHead(in);
			if (head == null) {
				return;
			}
			String[] lines = head.split("\r\n");
			String[] request = lines[0].split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (int n = 1; n < lines.length; n++) {
				int colon = lines[n].indexOf(':');
				if (colon > 0) {
					headers.put(lines[n].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[n].substring(colon + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, headers);
			Answer answer = request.length < 2 ? new Answer(400, "text/plain", new byte[0])
					: serve(request[0], request[1], headers.get("content-type"), body);
			StringBuilder reply = new StringBuilder();
			reply.append("HTTP/1.1 ").append(answer.status).append(answer.status == 200 ? " OK" : " Error").append("\r\n");
			reply.append("Content-Type: ").append(answer.type).append("\r\n");
			reply.append("Content-Length: ").append(answer.body.length).append("\r\n");
			reply.append("Connection: close\r\n\r\n");
			out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equals(request[0])) {
				out.write(answer.body);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int last = 0;
		for (int b; (b = in.read()) >= 0;) {
			buf.write(b);
			last = last << 8 | b;
			if (last == 0x0D0A0D0A) {
				return buf.toString("ISO-8859-1");
			}
		}
		return null;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while (true) {
				String size = readLine(in).trim();
				int semi = size.indexOf(';');
				int length = Integer.parseInt(semi >= 0 ? size.substring(0, semi) : size, 16);
				if (length == 0) {
					while (!readLine(in).isEmpty()) {
						// trailers
					}
					return buf.toByteArray();
				}
				buf.write(readFully(in, length));
				readLine(in);
			}
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : readFully(in, Integer.parseInt(length));
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b; (b = in.read()) >= 0 && b != '\n';) {
			if (b != '\r') {
				line.append((char) b);
			}
		}
		return line.toString();
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int done = 0;
		while (done < length) {
			int n = in.read(data, done, length - done);
			if (n < 0) {
				throw new IOException("body cut short");
			}
			done += n;
		}
		return data;
	}

	/** One answer: HTTP status, content type and bytes. */
	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private Answer serve(String method, String target, String contentType, byte[] body) {
		int query = target.indexOf('?');
		String path = (query >= 0 ? target.substring(0, query) : target).replaceFirst("^https?://[^/]*", "");
		try {
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			if ("GET".equals(method) || "HEAD".equals(method)) {
				return file(path);
			}
			Action action = null;
			String name = path.replaceAll("^/+", "");
			if (name.startsWith("api/")) {
				action = routes.get(name.substring(4));
			}
			if (action == null) {
				return new Answer(404, "text/plain", new byte[0]);
			}
			Call call = new Call(contentType, body);
			Object reply;
			synchronized (store) {
				reply = action.handle(call);
			}
			return new Answer(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(reply));
		} catch (Exception e) {
			e.printStackTrace();
			return new Answer(500, "text/plain", new byte[0]);
		}
	}

	/** A stored picture or file, or a page of table "pages" (rows {Path, Html}). */
	private Answer file(String path) {
		synchronized (store) {
			byte[] picture = store.picture(path);
			if (picture != null) {
				boolean png = picture.length > 4 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
				boolean jpeg = picture.length > 2 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
				return new Answer(200, png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream", picture);
			}
			Map<String, Object> page = store.first("pages", "Path", path);
			if (page != null) {
				return new Answer(200, "text/html; charset=utf-8", String.valueOf(page.get("Html")).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Answer(404, "text/plain", new byte[0]);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The reply envelope ReturnResult: Count, Item (never null), Message, ResultCode. */
	public static Map<String, Object> reply(int resultCode, List<?> items, String message) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Count", items.size());
		r.put("Item", items);
		r.put("Message", message);
		r.put("ResultCode", resultCode);
		return r;
	}

	public static Map<String, Object> ok(List<?> items, String message) {
		return reply(1, items, message);
	}

	public static Map<String, Object> ok(List<?> items) {
		return reply(1, items, "");
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Shop server stand-in at " + server.apiUrl());
		// its threads are daemons (so tests that start it in-process can end): wait here until killed
		Thread.currentThread().join();
	}

	/** One request: the envelope and its Condition (form body "=<url-encoded JSON>"), or a multipart upload. */
	public static class Call {
		public final Map<String, Object> envelope;
		public final Map<String, Object> cond;
		/** The first file part of a multipart upload, or null. */
		public final byte[] file;

		@SuppressWarnings("unchecked")
		Call(String contentType, byte[] body) throws IOException {
			if (contentType != null && contentType.startsWith("multipart/")) {
				file = Multipart.firstFile(contentType, body);
				envelope = new HashMap<String, Object>();
				cond = new HashMap<String, Object>();
				return;
			}
			file = null;
			String text = new String(body, "UTF-8");
			int eq = text.indexOf('=');
			String json = URLDecoder.decode(eq >= 0 ? text.substring(eq + 1) : text, "UTF-8");
			// Some calls post a bare JSON string ("") instead of an envelope.
			Object doc = json.trim().isEmpty() ? null : JSON.readValue(json, Object.class);
			envelope = doc instanceof Map ? (Map<String, Object>) doc : new HashMap<String, Object>();
			Object c = envelope.get("Condition");
			cond = c instanceof Map ? (Map<String, Object>) c : new HashMap<String, Object>();
		}

		/** A Condition value as text, or null. */
		public String s(String key) {
			Object v = cond.get(key);
			return v == null ? null : String.valueOf(v);
		}

		/** A Condition value as an int, or def when absent or not a number. */
		public int i(String key, int def) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}
}
