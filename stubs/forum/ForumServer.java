// Stands in for the forum's server, which can't be had here: a small working forum on localhost
// (the JDK's com.sun.net.httpserver) that answers the app in JSON, from the data in forum.txt
// beside this file. Start: java -cp target/classes forum.ForumServer PORT [DATA FILE]
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {

	/** Members active within this many days count as active. */
	static final int ACTIVE_DAYS = 30;
	/** Guests seen within this many milliseconds count as online. */
	static final long GUEST_MILLIS = 15 * 60 * 1000;

	static final class Member {
		String id, name, password, avatar;
		LocalDate lastActivity;
	}

	private final Path dataFile;
	private final Map<String, String> config = new LinkedHashMap<>();
	private final List<Member> members = new ArrayList<>();
	private int threads, posts;
	private final Map<String, Member> sessions = new ConcurrentHashMap<>();
	/** Guests by address, with when they were last seen. */
	private final Map<String, Long> guests = new ConcurrentHashMap<>();
	private HttpServer server;

	public ForumServer(Path dataFile) throws IOException {
		this.dataFile = dataFile;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("config")) {
				config.put(f[1], f[2]);
			} else if (f[0].equals("member")) {
				Member m = new Member();
				m.id = f[1];
				m.name = f[2];
				m.password = f[3];
				m.lastActivity = LocalDate.parse(f[4]);
				m.avatar = f[5].isEmpty() ? null : f[5];
				members.add(m);
			} else if (f[0].equals("thread")) {
				threads++;
			} else if (f[0].equals("post")) {
				posts++;
			}
		}
	}

	/** Starts on localhost at the port (0 for a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String address = exchange.getRemoteAddress().getAddress().getHostAddress();
			Member member = params.containsKey("session") ? sessions.get(params.get("session")) : null;
			if (member == null && !path.equals("/signout")) {
				guests.put(address, System.currentTimeMillis());
			}
			if (path.equals("/config")) {
				StringBuilder json = new StringBuilder("{");
				for (Map.Entry<String, String> flag : config.entrySet()) {
					json.append(json.length() > 1 ? "," : "").append(quote(flag.getKey())).append(':').append(quote(flag.getValue()));
				}
				send(exchange, 200, json.append('}').toString());
			} else if (path.equals("/signin")) {
				signIn(exchange, params, address);
			} else if (path.equals("/signout")) {
				send(exchange, 200, "{\"success\":" + (sessions.remove(params.getOrDefault("session", "")) != null) + "}");
			} else if (path.equals("/statistics")) {
				statistics(exchange, member);
			} else if (path.startsWith("/avatar/")) {
				avatar(exchange, path.substring("/avatar/".length()));
			} else {
				send(exchange, 404, "{\"success\":false,\"message\":\"Not found\"}");
			}
		} catch (Exception e) {
			send(exchange, 500, "{\"success\":false,\"message\":" + quote(String.valueOf(e)) + "}");
		}
	}

	private void signIn(HttpExchange exchange, Map<String, String> params, String address) throws IOException {
		for (Member m : members) {
			if (m.name.equals(params.get("name")) && m.password.equals(params.get("password"))) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, m);
				guests.remove(address);
				m.lastActivity = LocalDate.now();
				send(exchange, 200, "{\"success\":true,\"session\":" + quote(session) + ",\"user\":{\"userId\":" + quote(m.id)
						+ ",\"userName\":" + quote(m.name) + ",\"avatarUrl\":" + (m.avatar == null ? "null" : quote("avatar/" + m.id)) + "}}");
				return;
			}
		}
		send(exchange, 200, "{\"success\":false,\"message\":\"Wrong user name or password\"}");
	}

	private void statistics(HttpExchange exchange, Member member) throws IOException {
		if (member == null && "1".equals(config.get("restricted"))) {
			send(exchange, 200, "{\"success\":false,\"message\":\"Only members can see the statistics\"}");
			return;
		}
		LocalDate since = LocalDate.now().minusDays(ACTIVE_DAYS);
		long active = members.stream().filter(m -> m.lastActivity.isAfter(since)).count();
		long now = System.currentTimeMillis();
		guests.values().removeIf(seen -> now - seen > GUEST_MILLIS);
		send(exchange, 200, "{\"success\":true,\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":"
				+ members.size() + ",\"activeMembers\":" + active + ",\"totalOnline\":" + (sessions.size() + guests.size())
				+ ",\"guestOnline\":" + guests.size() + "}");
	}

	private void avatar(HttpExchange exchange, String id) throws IOException {
		for (Member m : members) {
			if (m.id.equals(id) && m.avatar != null) {
				byte[] image = Files.readAllBytes(dataFile.resolveSibling(m.avatar));
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, image.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(image);
				}
				return;
			}
		}
		send(exchange, 404, "{\"success\":false,\"message\":\"No avatar\"}");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/forum/forum.txt");
		System.out.println("Forum stand-in on port " + new ForumServer(data).start(Integer.parseInt(args[0])));
	}
}
