// Stand-in for the app's server, which can't be had here: a small JDK HTTP server on 127.0.0.1:18080
// (the manifest's APP_HOST) that answers the paths the app's *Mutual classes call, from server/data.json.
package com.talterel.ring.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Start with {@link #start()} (idempotent), stop with {@link #stop()}. Requests take their params
 * from the query and from a form-urlencoded POST body; a missing or malformed required param gives
 * 400, an unknown path or list 404. Replies are the JSON shapes the app's *Mutual classes bind.
 */
public final class RingServer {

	public static final int PORT = 18080;
	public static final String HOST = "http://127.0.0.1:" + PORT;
	private static final String HOLDER = "ring-stub-server";
	private static final Gson GSON = new Gson();

	private static HttpServer server;
	private static Thread holder;
	private static JsonObject data;
	private static Map<String, JsonObject> rings;
	private static Map<Long, List<String>> favourites;
	private static List<String> feedback;
	private static Map<String, byte[]> uploads;
	private static Map<String, Integer> ringDowns;
	private static Map<String, Integer> hits;

	private RingServer() {
	}

	/** Starts the server with fresh data; does nothing when it already runs. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		// A copy of this class loaded by another class loader (e.g. another Robolectric sandbox)
		// may hold the port: its holder thread stops it when interrupted.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (HOLDER.equals(t.getName())) {
				t.interrupt();
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		load();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("port " + PORT + " is taken", e);
		}
		server.createContext("/", RingServer::handle);
		server.start();
		HttpServer started = server;
		holder = new Thread(() -> {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				stop(started);
			}
		}, HOLDER);
		holder.setDaemon(true);
		holder.start();
	}

	public static void stop() {
		HttpServer running;
		synchronized (RingServer.class) {
			running = server;
		}
		stop(running);
	}

	private static void stop(HttpServer which) {
		Thread h;
		synchronized (RingServer.class) {
			if (server == null || server != which) {
				return;
			}
			server = null;
			h = holder;
			holder = null;
		}
		// outside the lock: HttpServer.stop waits for the handler thread, which may wait for the lock
		which.stop(0);
		if (h != Thread.currentThread()) {
			h.interrupt();
		}
	}

	// ---- accessors for tests ----

	public static synchronized int playCount(String toneId) {
		return ring(toneId).get("play_count").getAsInt();
	}

	/** Likes (za_num) of a ring. */
	public static synchronized int likeCount(String toneId) {
		return ring(toneId).get("za_num").getAsInt();
	}

	public static synchronized List<String> favourites(long userId) {
		return new ArrayList<>(favourites.getOrDefault(userId, new ArrayList<>()));
	}

	/** Feedback texts received by /Other/FeedBack, oldest first. */
	public static synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	/** Bytes stored by /UploadHandler1.ashx under the URL it answered, or null. */
	public static synchronized byte[] upload(String url) {
		return uploads.get(url.substring(url.lastIndexOf('/') + 1));
	}

	public static synchronized boolean hasUser(String phone) {
		return user("phone", phone) != null;
	}

	public static synchronized int ringDownCount(String imsi) {
		return ringDowns.getOrDefault(imsi, 0);
	}

	/** Sets the version /Other/Update offers until the next start (data.json's is newer than the app's 1.0). */
	public static synchronized void updateVersion(String version) {
		data.getAsJsonObject("update").addProperty("version", version);
	}

	/** Requests received on a path (e.g. "/home/dataList"), refused ones included. */
	public static synchronized int hits(String path) {
		return hits.getOrDefault(path.toLowerCase(Locale.ROOT), 0);
	}

	// ---- data ----

	private static void load() {
		byte[] json = resource("data.json");
		data = JsonParser.parseString(new String(json, StandardCharsets.UTF_8).replace("{host}", HOST))
				.getAsJsonObject();
		rings = new LinkedHashMap<>();
		for (JsonElement e : data.getAsJsonArray("rings")) {
			JsonObject r = e.getAsJsonObject();
			rings.put(r.get("tone_id").getAsString(), r);
		}
		favourites = new HashMap<>();
		feedback = new ArrayList<>();
		uploads = new HashMap<>();
		ringDowns = new HashMap<>();
		hits = new HashMap<>();
	}

	private static byte[] resource(String name) {
		try (InputStream in = RingServer.class.getClassLoader().getResourceAsStream("server/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject ring(String toneId) {
		JsonObject r = rings.get(toneId);
		if (r == null) {
			throw new IllegalArgumentException("no ring " + toneId);
		}
		return r;
	}

	private static JsonObject user(String key, String value) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A ring as RingListItemEntity. */
	private static JsonObject item(JsonObject r) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "tone_id", "title", "type", "artist_name", "play_count", "duration", "za_num", "ring" }) {
			o.add(k, r.get(k));
		}
		o.addProperty("play_url", HOST + "/files/" + r.get("file").getAsString());
		return o;
	}

	private static JsonArray items(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(r -> a.add(item(r)));
		return a;
	}

	private static <T> List<T> page(List<T> list, int num, int size) {
		int from = (int) Math.min(list.size(), (long) (num - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	// ---- HTTP ----

	private static final class Refused extends RuntimeException {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		// callers append paths to APP_HOST with or without their slash: duplicate slashes are one
		// (a target starting "//" parses as an authority, so the raw target is taken as it came)
		String target = ex.getRequestURI().toString().replaceFirst("[?#].*", "");
		String path = target.replaceAll("/{2,}", "/");
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		synchronized (RingServer.class) {
			hits.merge(path.toLowerCase(Locale.ROOT), 1, Integer::sum);
			try {
				// files: /files/<name> and the app's other fixed file paths (e.g. /tone/<id>.png) under files/, / the page
				String name = path.equals("/") ? "page.html" : path.substring(path.startsWith("/files/") ? 7 : 1);
				byte[] file = name.matches("([\\w-]+/)*[\\w.-]+\\.\\w+") && !name.contains("..")
						? (uploads.containsKey(name) ? uploads.get(name) : resource("files/" + name)) : null;
				if (file != null) {
					body = file;
					type = contentType(name);
				} else if (path.startsWith("/files/")) {
					throw new Refused(404, "no file " + name);
				} else if (path.equalsIgnoreCase("/UploadHandler1.ashx")) {
					body = uploadAvatar(ex).getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				} else {
					body = GSON.toJson(route(path.toLowerCase(Locale.ROOT), params(ex))).getBytes(StandardCharsets.UTF_8);
				}
			} catch (Refused | IllegalArgumentException r) {
				status = r instanceof Refused ? ((Refused) r).status : 400;
				JsonObject o = new JsonObject();
				o.addProperty("Success", false);
				o.addProperty("Message", r.getMessage());
				body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "mp3": return "audio/mpeg";
		case "png": return "image/png";
		case "jpg": return "image/jpeg";
		case "html": return "text/html; charset=utf-8";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			throw new Refused(400, "missing " + name);
		}
		return v;
	}

	private static int number(Map<String, String> p, String name, int min) {
		String v = need(p, name);
		try {
			int n = Integer.parseInt(v.trim());
			if (n >= min) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(400, "bad " + name + ": " + v);
	}

	/** The user named by user_id, or null when it is absent or unknown. */
	private static JsonObject userOf(Map<String, String> p) {
		String id = p.get("user_id");
		return id == null ? null : user("user_id", id);
	}

	private static JsonObject reply(boolean success, String message, Object obj) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", success);
		o.addProperty("Message", message);
		o.add("Obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
		return o;
	}

	private static JsonObject result(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("desc", code == 0 ? "ok" : msg);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject route(String path, Map<String, String> p) {
		switch (path) {
		case "/home/datalist": return reply(true, "", items(page(dataList(p), number(p, "num", 1), number(p, "pageSize", 1))));
		case "/home/banner": return reply(true, "", entries("banners"));
		case "/home/bannersitf": return reply(true, "", page(entries("topics"), number(p, "num", 1), number(p, "pageSize", 1)));
		case "/class/classlist": return reply(true, "", data.get("categories"));
		case "/find/findinfo": return reply(true, "", data.get("apps"));
		case "/home/keyword": return keywords(p);
		case "/user/login": return login(p);
		case "/user/regphone": return regPhone(p);
		case "/user/userstatu": {
			JsonObject u = p.containsKey("phone") ? user("phone", p.get("phone")) : null;
			return u == null ? reply(false, "用户不存在", null) : reply(true, "", u.get("order"));
		}
		case "/user/orderstatu": {
			JsonObject u = p.containsKey("phone") ? user("phone", p.get("phone")) : null;
			JsonObject o = new JsonObject();
			o.addProperty("crbt", u == null ? "0" : u.get("crbt").getAsString());
			o.addProperty("leve", u == null ? "0" : u.get("leve").getAsString());
			return reply(true, "", o);
		}
		case "/user/coladd":
		case "/user/coldel": return favourite(p, path.endsWith("add"));
		case "/user/collist": {
			JsonObject u = userOf(p);
			int num = number(p, "num", 1), size = number(p, "pageSize", 1);
			if (u == null) {
				return reply(false, "请先登录", new JsonArray());
			}
			List<JsonObject> list = new ArrayList<>();
			favourites.getOrDefault(u.get("user_id").getAsLong(), new ArrayList<>()).forEach(id -> list.add(rings.get(id)));
			return reply(true, "", items(page(list, num, size)));
		}
		case "/user/actadd": return count(p, "za_num");
		case "/user/playtotal": return count(p, "play_count", "week_count", "month_count");
		case "/content/tonedetail": return toneDetail(need(p, "tone_id"));
		case "/content/material": {
			int num = number(p, "page", 1), size = number(p, "pageSize", 1);
			JsonObject o = new JsonObject();
			List<JsonElement> all = new ArrayList<>();
			data.getAsJsonArray("materials").forEach(all::add);
			o.add("material_list", GSON.toJsonTree(page(all, num, size)));
			o.addProperty("has_more", (long) num * size < all.size() ? 1 : 0);
			o.add("result", result(0, ""));
			return o;
		}
		case "/user/ringdown": return ringDown(p);
		case "/user/ringdowncount": {
			String imsi = p.get("Imsi");
			return imsi == null ? reply(false, "请先登录", 0) : reply(true, "", ringDowns.getOrDefault(imsi, 0));
		}
		case "/user/crbtorder": {
			String imsi = p.get("Imsi");
			return imsi == null ? reply(false, "请先登录", "0") : reply(true, "", "1");
		}
		case "/other/splash": return data.getAsJsonObject("splash");
		case "/other/feedback": {
			feedback.add(need(p, "content"));
			return reply(true, "", 1);
		}
		case "/other/update": return reply(true, "", data.get("update"));
		default: throw new Refused(404, "no path " + path);
		}
	}

	/** Rings of /home/dataList: classId 1 home (id 1 top, 2 newest, else a banner's or topic's), 2 category, 3 rank, 4 search. */
	private static List<JsonObject> dataList(Map<String, String> p) {
		int classId = number(p, "classId", 1);
		List<JsonObject> list = new ArrayList<>();
		if (classId == 4) {
			if (!p.containsKey("keyWord")) {
				throw new Refused(400, "missing keyWord");
			}
			String key = p.get("keyWord").trim().toLowerCase(Locale.ROOT);
			for (JsonObject r : rings.values()) {
				if (!key.isEmpty() && (r.get("title").getAsString().toLowerCase(Locale.ROOT).contains(key)
						|| r.get("artist_name").getAsString().toLowerCase(Locale.ROOT).contains(key))) {
					list.add(r);
				}
			}
			return list;
		}
		int id = number(p, "id", 1);
		if (classId == 1 && id == 1) {
			data.getAsJsonArray("top").forEach(t -> list.add(rings.get(t.getAsString())));
		} else if (classId == 1 && id == 2) {
			list.addAll(rings.values());
			list.sort(Comparator.comparing((JsonObject r) -> r.get("date").getAsString()).reversed());
		} else if (classId == 1) {
			for (String group : new String[] { "banners", "topics" }) {
				JsonObject e = entry(group, "banner_id", id);
				if (e != null) {
					e.getAsJsonArray("tones").forEach(t -> list.add(rings.get(t.getAsString())));
					return list;
				}
			}
			throw new Refused(404, "no list " + id);
		} else if (classId == 2) {
			for (JsonObject r : rings.values()) {
				if (r.get("classId").getAsInt() == id) {
					list.add(r);
				}
			}
			if (list.isEmpty() && entry("categories", "classId", id) == null) {
				throw new Refused(404, "no category " + id);
			}
		} else if (classId == 3 && id <= 3) {
			String key = id == 1 ? "week_count" : id == 2 ? "month_count" : "play_count";
			list.addAll(rings.values());
			list.sort(Comparator.comparing((JsonObject r) -> r.get(key).getAsInt()).reversed());
		} else {
			throw new Refused(400, "bad classId/id " + classId + "/" + id);
		}
		return list;
	}

	private static JsonObject entry(String group, String key, int id) {
		for (JsonElement e : data.getAsJsonArray(group)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Banners or topics without their ring lists. */
	private static List<JsonObject> entries(String group) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(group)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.remove("tones");
			list.add(o);
		}
		return list;
	}

	private static JsonObject keywords(Map<String, String> p) {
		int num = number(p, "page", 1), size = number(p, "pageSize", 1);
		List<JsonObject> keys = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("keywords")) {
			JsonObject k = new JsonObject();
			k.add("content", e);
			keys.add(k);
		}
		return reply(true, "", page(keys, num, size));
	}

	/** /User/Login: logs in by phone and pwd; with a nick it registers the phone (RegisterTwoMutual). */
	private static JsonObject login(Map<String, String> p) {
		String phone = need(p, "phone"), pwd = need(p, "pwd"), nick = p.get("nick");
		JsonObject u = user("phone", phone);
		if (nick != null && !nick.isEmpty()) {
			if (u != null) {
				return reply(false, "该手机号已注册", null);
			}
			long id = 0;
			for (JsonElement e : data.getAsJsonArray("users")) {
				id = Math.max(id, e.getAsJsonObject().get("user_id").getAsLong());
			}
			u = new JsonObject();
			u.addProperty("user_id", id + 1);
			u.addProperty("phone", phone);
			u.addProperty("pwd", pwd);
			u.addProperty("nick", nick);
			u.addProperty("avatar", HOST + "/files/avatar.png");
			u.addProperty("operators", "4");
			u.addProperty("area", "");
			u.addProperty("crbt", "0");
			u.addProperty("leve", "0");
			u.addProperty("order", "1");
			data.getAsJsonArray("users").add(u);
		} else if (u == null) {
			return reply(false, "用户不存在", null);
		} else if (!u.get("pwd").getAsString().equals(pwd)) {
			return reply(false, "密码错误", null);
		}
		long userId = u.get("user_id").getAsLong();
		JsonObject info = new JsonObject();
		for (String k : new String[] { "user_id", "operators", "phone", "avatar", "nick", "area" }) {
			info.add(k, u.get(k));
		}
		info.addProperty("access_key", UUID.randomUUID().toString());
		info.addProperty("is_signin", 0);
		int tones = 0;
		for (JsonObject r : rings.values()) {
			tones += r.get("uploader").getAsLong() == userId ? 1 : 0;
		}
		info.addProperty("tone_count", tones);
		info.addProperty("comment_count", 0);
		info.addProperty("praise_count", favourites.getOrDefault(userId, new ArrayList<>()).size());
		JsonObject account = new JsonObject();
		account.addProperty("account_id", userId);
		account.addProperty("currency", 0);
		account.addProperty("present", 0);
		info.add("account", account);
		return reply(true, "", info);
	}

	/** /user/regphone (RegisterOneMutual): whether the phone can be registered. */
	private static JsonObject regPhone(Map<String, String> p) {
		String phone = need(p, "phone");
		JsonObject o = new JsonObject();
		o.add("result", !phone.matches("1\\d{10}") ? result(1, "手机号码格式不正确")
				: user("phone", phone) != null ? result(2, "该手机号已注册") : result(0, ""));
		return o;
	}

	/** /User/ColAdd and /User/ColDel: Obj 1 done, 2 already collected, 0 failed. */
	private static JsonObject favourite(Map<String, String> p, boolean add) {
		String toneId = need(p, "tone_id");
		JsonObject u = userOf(p);
		if (u == null) {
			return reply(false, "请先登录", 0);
		}
		if (!rings.containsKey(toneId)) {
			return reply(true, "铃声不存在", 0);
		}
		List<String> list = favourites.computeIfAbsent(u.get("user_id").getAsLong(), k -> new ArrayList<>());
		if (add) {
			if (list.contains(toneId)) {
				return reply(true, "已收藏过", 2);
			}
			list.add(toneId);
			return reply(true, "", 1);
		}
		return list.remove(toneId) ? reply(true, "", 1) : reply(true, "未收藏", 0);
	}

	/** /User/ActAdd and /User/PlayTotal: raise the ring's counts; Obj 1 done, 0 no such ring. */
	private static JsonObject count(Map<String, String> p, String... keys) {
		JsonObject r = rings.get(need(p, "tone_id"));
		if (r == null) {
			return reply(true, "铃声不存在", 0);
		}
		for (String k : keys) {
			r.addProperty(k, r.get(k).getAsInt() + 1);
		}
		return reply(true, "", 1);
	}

	private static JsonObject toneDetail(String toneId) {
		JsonObject o = new JsonObject();
		JsonObject r = rings.get(toneId);
		if (r == null) {
			o.add("result", result(1, "铃声不存在"));
			return o;
		}
		String name = r.get("file").getAsString(), url = HOST + "/files/" + name;
		JsonObject tone = new JsonObject();
		tone.addProperty("verify_date", r.get("date").getAsString());
		tone.addProperty("play_url", url);
		tone.add("ring", r.get("ring"));
		tone.add("title", r.get("title"));
		tone.add("duration", r.get("duration"));
		JsonObject up = user("user_id", r.get("uploader").getAsString());
		JsonObject user = new JsonObject();
		user.add("avatar", up.get("avatar"));
		user.add("nick", up.get("nick"));
		tone.add("user", user);
		JsonObject file = new JsonObject();
		file.addProperty("down_url", url);
		file.addProperty("size", resource("files/" + name).length / 1024f);
		file.add("bit_rate", r.get("bit_rate"));
		file.addProperty("format", "mp3");
		JsonArray files = new JsonArray();
		files.add(file);
		tone.add("file_list", files);
		o.add("tone", tone);
		o.add("result", result(0, ""));
		return o;
	}

	/** /user/RingDown: one of the ten free monthly downloads of an Imsi; Obj the count so far. */
	private static JsonObject ringDown(Map<String, String> p) {
		String imsi = p.get("Imsi");
		if (imsi == null) {
			return reply(false, "请先登录", null);
		}
		if (!rings.containsKey(need(p, "ringId"))) {
			return reply(false, "铃声不存在", null);
		}
		int n = ringDowns.getOrDefault(imsi, 0);
		if (n >= 10) {
			return reply(false, "本月免费下载次数已用完", String.valueOf(n));
		}
		ringDowns.put(imsi, n + 1);
		return reply(true, "", String.valueOf(n + 1));
	}

	/** /UploadHandler1.ashx: keeps the multipart part "file" and answers its URL (plain text). */
	private static String uploadAvatar(HttpExchange ex) throws IOException {
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (!ct.startsWith("multipart/form-data") || b < 0) {
			throw new Refused(400, "not multipart");
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] sep = ("--" + ct.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String fileName = null;
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(body, headEnd + 4, next - 2 - (headEnd + 4));
			String name = attribute(head, "name");
			if ("file".equals(name)) {
				file = part.toByteArray();
				fileName = attribute(head, "filename");
			} else if (name != null) {
				fields.put(name, part.toString(StandardCharsets.UTF_8));
			}
			at = next;
		}
		if (file == null || file.length == 0) {
			throw new Refused(400, "missing file");
		}
		String ext = fileName != null && fileName.matches(".*\\.\\w+") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
		String stored = "avatar-" + fields.getOrDefault("user_id", "0") + "-" + (uploads.size() + 1) + ext.toLowerCase(Locale.ROOT);
		uploads.put(stored, file);
		String url = HOST + "/files/" + stored;
		JsonObject u = user("user_id", fields.getOrDefault("user_id", ""));
		if (u != null) {
			u.addProperty("avatar", url);
		}
		return url;
	}

	private static String attribute(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
