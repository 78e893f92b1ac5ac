// Stand-in for the app's backend (its content server), run on this machine: serves feeds, images, pages, media and
// the live config from files under dataDir, checks logins against users.properties, stores posted messages and
// photos and verifies and records session pings under spoolDir.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
	public static final String SESSION_SALT = "YOUR_SESSION_SALT";

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final File spoolDir;

	private BackendServer(int port, File dataDir, File spoolDir) throws IOException {
		this.dataDir = dataDir;
		this.spoolDir = spoolDir;
		spoolDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		for (String dir : new String[] {"feeds", "images", "pages", "media"}) {
			server.createContext("/" + dir + "/", ex -> handle(ex, () -> serveFile(ex, dir)));
		}
		server.createContext("/app_manager/edit_app/mashup/get_app_config/", ex -> handle(ex, () -> serveConfig(ex)));
		server.createContext("/analytics/log_application_download", ex -> handle(ex, () -> sessionPing(ex)));
		server.createContext("/login", ex -> handle(ex, () -> login(ex)));
		server.createContext("/messages", ex -> handle(ex, () -> postMessage(ex)));
		server.createContext("/", ex -> handle(ex, () -> send(ex, 404, "text/plain", "not found")));
		server.start();
	}

	public static BackendServer start(int port, File dataDir, File spoolDir) throws IOException {
		return new BackendServer(port, dataDir, spoolDir);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18347;
		File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		File spool = new File(args.length > 2 ? args[2] : "target/backend-spool");
		start(port, data, spool);
		System.out.println("Backend stand-in on http://localhost:" + port + "/ (data " + data + ", spool " + spool + ")");
	}

	private interface Action {
		void run() throws IOException;
	}

	private static void handle(HttpExchange ex, Action action) {
		try {
			action.run();
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// GET /<dir>/<name> -> dataDir/<dir>/<name>
	private void serveFile(HttpExchange ex, String dir) throws IOException {
		String name = ex.getRequestURI().getPath().substring(dir.length() + 2);
		File file = new File(new File(dataDir, dir), name);
		if (!isGet(ex) || !name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !file.isFile()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		send(ex, 200, contentType(name, bytes), bytes);
	}

	// GET /app_manager/edit_app/mashup/get_app_config/?build=<pk> -> dataDir/config/<pk>.json
	private void serveConfig(HttpExchange ex) throws IOException {
		String build = query(ex).get("build");
		File file = new File(new File(dataDir, "config"), build + ".json");
		if (!isGet(ex) || build == null || !build.matches("[A-Za-z0-9_-]+") || !file.isFile()) {
			send(ex, 404, "text/plain", "no config");
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
	}

	// GET /analytics/log_application_download?udid=&app=&build=&k=, k = UPPER(md5hex(salt + udid + app))
	private void sessionPing(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String udid = q.get("udid");
		String app = q.get("app");
		String k = q.get("k");
		if (udid == null || app == null || k == null || !k.equals(md5Hex(SESSION_SALT + udid + app).toUpperCase(Locale.ROOT))) {
			send(ex, 403, "text/plain", "bad key");
			return;
		}
		synchronized (this) {
			try (Writer w = new FileWriter(new File(spoolDir, "sessions.log"), StandardCharsets.UTF_8, true)) {
				w.write(System.currentTimeMillis() + "\t" + udid + "\t" + app + "\t" + q.get("build") + "\n");
			}
		}
		send(ex, 200, "text/plain", "OK");
	}

	// POST /login, form username + password -> {"authenticated":bool}
	private void login(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only");
			return;
		}
		Charset cs = charset(ex.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1);
		Map<String, String> form = parseForm(new String(readBody(ex), StandardCharsets.ISO_8859_1), cs);
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir, "users.properties"))) {
			users.load(in);
		}
		String username = form.get("username");
		String password = form.get("password");
		boolean ok = username != null && password != null && password.equals(users.getProperty(username));
		send(ex, 200, "application/json", "{\"authenticated\":" + ok + "}");
	}

	// POST /messages, multipart device_id, application_id, application_name, message, optional file photo
	private void postMessage(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only");
			return;
		}
		String boundary = param(ex.getRequestHeaders().getFirst("Content-Type"), "boundary");
		Map<String, Part> parts = boundary == null ? new HashMap<String, Part>() : parseMultipart(readBody(ex), boundary);
		Part message = parts.get("message");
		if (message == null) {
			send(ex, 400, "text/plain", "no message");
			return;
		}
		File dir = new File(spoolDir, "messages");
		dir.mkdirs();
		int n;
		synchronized (this) {
			n = 1;
			while (!new File(dir, n + ".txt").createNewFile()) {
				n++;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] {"device_id", "application_id", "application_name"}) {
			sb.append(key).append(": ").append(parts.containsKey(key) ? parts.get(key).text() : "").append('\n');
		}
		Part photo = parts.get("photo");
		if (photo != null) {
			String ext = photo.filename != null && photo.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
					? photo.filename.substring(photo.filename.lastIndexOf('.')) : ".bin";
			String photoName = n + ext;
			try (OutputStream out = new FileOutputStream(new File(dir, photoName))) {
				out.write(photo.body);
			}
			sb.append("photo: ").append(photoName).append(" (").append(photo.filename).append(", ")
					.append(photo.body.length).append(" bytes)\n");
		}
		sb.append('\n').append(message.text()).append('\n');
		Files.write(new File(dir, n + ".txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		send(ex, 200, "text/plain", "OK " + n);
	}

	private static final class Part {
		String name;
		String filename;
		String contentType;
		byte[] body;

		String text() {
			return new String(body, charset(contentType, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body (RFC 7578) into its parts by name. */
	private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
		Map<String, Part> parts = new HashMap<String, Part>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlfDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf = {'\r', '\n'};
		byte[] blankLine = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0 && pos + delimiter.length + 1 < body.length) {
			pos += delimiter.length;
			if (body[pos] == '-' && body[pos + 1] == '-') {
				break;
			}
			int lineEnd = indexOf(body, crlf, pos);
			int headersEnd = lineEnd < 0 ? -1 : indexOf(body, blankLine, lineEnd);
			int next = headersEnd < 0 ? -1 : indexOf(body, crlfDelimiter, headersEnd + 4);
			if (next < 0) {
				break;
			}
			Part part = new Part();
			String headers = new String(body, lineEnd + 2, headersEnd - lineEnd, StandardCharsets.UTF_8);
			for (String line : headers.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
				String value = line.substring(colon + 1).trim();
				if (header.equals("content-disposition")) {
					part.name = param(value, "name");
					part.filename = param(value, "filename");
				} else if (header.equals("content-type")) {
					part.contentType = value;
				}
			}
			part.body = Arrays.copyOfRange(body, headersEnd + 4, next);
			if (part.name != null) {
				parts.put(part.name, part);
			}
			pos = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A parameter of a header value such as {@code form-data; name="x"} or {@code text/plain; charset=UTF-8}. */
	private static String param(String headerValue, String name) {
		if (headerValue == null) {
			return null;
		}
		for (String piece : headerValue.split(";")) {
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String value = piece.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static Charset charset(String contentType, Charset fallback) {
		String name = param(contentType, "charset");
		try {
			return name == null ? fallback : Charset.forName(name);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		String raw = ex.getRequestURI().getRawQuery();
		return parseForm(raw == null ? "" : raw, StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String raw, Charset cs) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, cs), URLDecoder.decode(value, cs));
		}
		return map;
	}

	private static boolean isGet(HttpExchange ex) {
		return "GET".equals(ex.getRequestMethod());
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static String contentType(String name, byte[] bytes) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".xml")) {
			return new String(bytes, StandardCharsets.UTF_8).contains("<feed")
					? "application/atom+xml; charset=utf-8" : "application/rss+xml; charset=utf-8";
		}
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".html") || lower.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (lower.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5Hex(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
