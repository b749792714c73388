// Stands in for the game's pay server, the qualelio account server and the Sina nick API,
// which can't be had here; it works from its input.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	public int gameVersion = Integer.getInteger("standin.gameVersion", 2);
	public String apkVersion = System.getProperty("standin.apkVersion", "1.0");
	public boolean apkForce = Boolean.getBoolean("standin.apkForce");
	public boolean maintenance = Boolean.getBoolean("standin.maintenance");
	public double startBalance = Double.parseDouble(System.getProperty("standin.balance", "100"));
	public final Set<String> resetUdids = new HashSet<>();
	public boolean patchesMissing;

	private static final int[][] PACKS = {{1, 60, 6, 1}, {2, 300, 30, 2}, {3, 680, 68, 1}};
	private static final Pattern PATCH = Pattern.compile("/patch/([^/]+)/pach_(\\d+)_\\d+\\.hl");
	private final HttpServer server;
	private final int port;
	private final Map<String, String> udidIds = new HashMap<>(), sessions = new HashMap<>(), tokens = new HashMap<>(), passwords = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Map<String, Integer> shareCounts = new HashMap<>();
	private final Map<String, List<JSONObject>> invoices = new HashMap<>();
	private final Set<String> bought = new HashSet<>();
	private int nextId = 100001, orderSeq;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.port = server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addInvoice(String screenName, long time, int golds, int cost, String desc) {
		invoices.computeIfAbsent(screenName, k -> new ArrayList<>())
			.add(new JSONObject(Map.of("time", time, "golds", golds, "cost", cost, "desc", desc)));
	}

	public synchronized double balance(String screenName) {
		return balances.getOrDefault(screenName, 0.0);
	}

	public synchronized int shares(String screenName) {
		return shareCounts.getOrDefault(screenName, 0);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			Map<String, String> q = parse(x.getRequestURI().getRawQuery());
			if ("POST".equals(x.getRequestMethod())) q.putAll(parse(new String(x.getRequestBody().readAllBytes(), UTF_8)));
			Matcher m = PATCH.matcher(p);
			JSONObject r;
			if (m.matches() && !patchesMissing) send(x, 200, "application/zip", zip(m.group(1), m.group(2)));
			else if (p.startsWith("/apk/")) send(x, 200, "application/vnd.android.package-archive", ("stand-in apk " + apkVersion).getBytes(UTF_8));
			else if ((r = answer(p, q)) != null) send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
			else send(x, 404, "text/plain", "not found".getBytes(UTF_8));
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	private static byte[] zip(String g, String v) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry(g + "/"));
			z.putNextEntry(new ZipEntry(g + "/res/"));
			z.putNextEntry(new ZipEntry(g + "/res/version"));
			z.write((v + "\n").getBytes(UTF_8));
		}
		return b.toByteArray();
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	private static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject fail(JSONObject r, String msg) throws Exception {
		return r.put("success", false).put("message", msg);
	}

	private static int[] find(String id) {
		for (int[] k : PACKS) if (String.valueOf(k[0]).equals(id)) return k;
		return null;
	}

	private JSONObject pack(int[] k, String sn) throws Exception {
		boolean ev = k[0] == 2;
		return new JSONObject().put("id", k[0]).put("golds", k[1]).put("cost", k[2]).put("frist", !bought.contains(sn)).put("type", k[3])
			.put("bonus", ev ? 30 : 0).put("gameGold", ev ? 10000 : 0).put("energy", ev ? 1 : 0).put("friendPoint", ev ? 5 : 0)
			.put("petId", ev ? 7 : 0).put("petName", ev ? URLEncoder.encode("小火龙", "UTF-8") : "")
			.put("event", new JSONObject().put("name", ev ? "周末活动" : ""));
	}

	private synchronized JSONObject answer(String p, Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject();
		String sn = q.get("screenName");
		switch (p) {
		case "/account/login": {
			String udid = q.get("udid");
			if (udid == null) return r.put("error", "udid missing");
			String id = resetUdids.contains(udid) ? "815759846" : udidIds.computeIfAbsent(udid, k -> String.valueOf(nextId++)), s = uuid();
			sessions.put(id, s);
			return r.put("user_id", id).put("session", s);
		}
		case "/2/users/show.json": {
			String uid = q.get("uid");
			// Unlike Sina's users/show, no access token is asked for, and only screen_name and id
			// come back.
			return uid == null ? r.put("error", "uid missing") : r.put("screen_name", "微博用户" + uid).put("id", uid);
		}
		case "/login": {
			String u = q.get("userid"), s = q.get("session"), base = "http://127.0.0.1:" + port, t = uuid();
			if (u == null || s == null || !s.equals(sessions.get(u))) return fail(r, "session invalid");
			sn = "q" + u;
			boolean isNew = !passwords.containsKey(sn);
			if (isNew) {
				passwords.put(sn, uuid().substring(0, 8));
				balances.put(sn, startBalance);
			}
			tokens.put(sn, t);
			r.put("success", true).put("user", new JSONObject().put("screenName", sn).put("nickName", "玩家" + u)
				.put("password", passwords.get(sn)).put("accessToken", t).put("newUser", isNew));
			r.put("version", new JSONObject().put("strategy", maintenance ? "MAINTENANCE" : "NORMAL")
				.put("notice", maintenance ? "服务器维护中，请稍后再来" : "").put("apkNeedUpdate", !apkVersion.equals(q.get("apkVersion")))
				.put("apkForceUpdate", apkForce).put("apkUrl", base + "/apk/shell_" + apkVersion + ".apk"));
			JSONArray a = new JSONArray();
			for (int v = (int) Double.parseDouble(q.getOrDefault("gameVersion", "0")) + 1; v <= gameVersion; v++)
				a.put(new JSONObject().put("fileName", "pach_" + v + "_1.hl")
					.put("zipUrl", base + "/patch/" + q.get("gameCode") + "/pach_" + v + "_1.hl").put("version", v));
			return r.put("patches", a);
		}
		case "/packages": case "/balance": case "/transfer": case "/order": case "/invoices": case "/share": case "/activeCode":
			break;
		default:
			return null;
		}
		String tok = sn == null ? null : tokens.get(sn);
		if (tok == null || !tok.equals(q.get("accessToken"))) return fail(r, "token invalid");
		int[] k = find(q.get("packId"));
		switch (p) {
		case "/packages": {
			JSONArray a = new JSONArray();
			for (int[] pk : PACKS) a.put(pack(pk, sn));
			return r.put("success", true).put("packages", a);
		}
		case "/balance":
			return r.put("success", true).put("balance", balances.get(sn));
		case "/transfer": {
			if (k == null) return fail(r, "no such package");
			double b = balances.get(sn);
			if (b < k[2]) return r.put("success", false).put("golds", 0).put("balance", b).put("message", "余额不足");
			balances.put(sn, b -= k[2]);
			bought.add(sn);
			addInvoice(sn, System.currentTimeMillis(), k[1], k[2], "购买" + k[1] + "宝石");
			return r.put("success", true).put("golds", k[1]).put("balance", b).put("message", "购买成功");
		}
		case "/order": {
			if (k == null) return fail(r, "no such package");
			return r.put("success", true).put("orderId", "O" + ++orderSeq).put("packId", k[0]).put("golds", k[1]).put("cost", k[2]);
		}
		case "/invoices": {
			String per = String.valueOf(q.get("period"));
			int d = per.equals("DAY") ? 1 : per.equals("WEEK") ? 7 : per.equals("MONTH") ? 30 : 0;
			if (d == 0) return fail(r, "period invalid");
			long from = System.currentTimeMillis() - d * 86400000L;
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject i : invoices.getOrDefault(sn, List.of())) if (i.getLong("time") >= from) l.add(i);
			l.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
			return r.put("success", true).put("invoices", new JSONArray(l));
		}
		case "/share": {
			byte[] h = MessageDigest.getInstance("MD5").digest((tok + "_SIGN_SECRET_" + q.get("gameCode") + "_" + q.get("time")).getBytes(UTF_8));
			if (!HexFormat.of().formatHex(h).equals(q.get("sign")) || !passwords.get(sn).equals(q.get("passwd"))) return fail(r, "sign invalid");
			shareCounts.merge(sn, 1, Integer::sum);
			return r.put("success", true);
		}
		default:
			return fail(r, "激活码无效");
		}
	}
}
