// Stands in for the app's backend (api.example / server.example:8085): every action, the upload, pages, images and the apk.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Collator;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** 服务端替身：内存中的数据由 stub.data 指定的种子文件（默认 stubs/server-data.json）装入 */
public class StubServer {
	static final String ROOT = "http://server.example:8085";
	/** 需要登录会话的 action，无有效 session 时答 -301 */
	static final Set<String> AUTH = new HashSet<String>(Arrays.asList("member-setpassword",
			"member-information", "member-update", "member-linkman", "member-linkman_add",
			"member-linkman_edit", "index-status", "collection-route_add", "collection-route_remove",
			"collection-routes", "collection-trip_add", "collection-trip_remove", "collection-trips",
			"trip-commentadd", "trip-add", "question-add", "coupon-index", "coupon-history",
			"order-lists", "order-tourist", "order-comment", "order-alipaystring",
			"order-unionpaystring", "message-lists", "message-remove"));
	static final Comparator<Object> NEWEST = Comparator
			.comparingLong(x -> -((JSONObject) x).getLongValue("added"));
	static boolean started;
	static JSONObject db;
	/** 有效的短信验证码，以及每个手机号最后发出的验证码 */
	static final Map<String, String> sms = new HashMap<String, String>(), lastSms = new HashMap<String, String>();
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** 每个 JVM 启动一次；端口已被另一个实例占用时直接返回 */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		reset();
		try {
			// the address that the hosts file (-Djdk.net.hosts.file) gives the app's host names
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 8085), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, the dispatcher thread is a daemon too
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			System.out.println("stub server listening on port 8085");
		} catch (BindException e) {
			System.out.println("port 8085 already bound: another stub server answers");
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** 最后一次发给该手机号的短信验证码 */
	public static synchronized String smsCode(String mobile) {
		return lastSms.get(mobile);
	}

	/** 重新装入种子数据 */
	public static synchronized void reset() {
		try {
			JSONObject d = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data",
					"stubs/server-data.json"))), UTF_8));
			String def = d.getString("routeDefaults");
			JSONArray rs = d.getJSONArray("routes");
			for (int i = 0; i < rs.size(); i++) {
				JSONObject r = JSON.parseObject(def.replace("{id}", rs.getJSONObject(i).getString("productid")));
				r.putAll(rs.getJSONObject(i));
				if (!r.containsKey("dailys")) {
					JSONArray ds = new JSONArray();
					int p = r.getIntValue("productprice");
					for (int k = 1; r.getIntValue("costmode") == 1 && k <= 4; k++)
						ds.add(obj("dated", "@d+" + 7 * k, "cost", p + 100 * k - 100, "childcost", p / 2, "isfull", k / 4));
					r.put("dailys", ds);
				}
				rs.set(i, r);
			}
			fix(d);
			db = d;
			sms.clear();
			lastSms.clear();
			uploads.clear();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "@d+N" → N 天后的日期 yyyy-MM-dd；"@t+N" → N 小时后的 Unix 秒 */
	static Object fix(Object o) {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Map.Entry<String, Object> e : j.entrySet())
				e.setValue(fix(e.getValue()));
			if (j.get("dated") instanceof String) {
				LocalDate t = LocalDate.parse(j.getString("dated"));
				j.put("yeard", t.getYear());
				j.put("monthd", t.getMonthValue());
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.size(); i++)
				a.set(i, fix(a.get(i)));
		} else if (o instanceof String && ((String) o).matches("@[dt][+-]\\d+")) {
			String s = (String) o;
			int n = Integer.parseInt(s.substring(2));
			return s.charAt(1) == 'd' ? LocalDate.now().plusDays(n).toString() : now() + n * 3600L;
		}
		return o;
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			byte[] in = x.getRequestBody().readAllBytes();
			if (p.equals("/android/server"))
				send(x, "application/json; charset=utf-8", server(new String(in, UTF_8)).getBytes(UTF_8));
			else if (p.equals("/android/share/upload"))
				send(x, "application/json; charset=utf-8", upload(x.getRequestHeaders().getFirst("Content-Type"), in));
			else if (uploads.containsKey(p))
				send(x, p.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(p));
			else if (p.matches(".*\\.(png|jpg|jpeg|gif)"))
				send(x, "image/png", png(p));
			else if (p.endsWith(".apk"))
				send(x, "application/vnd.android.package-archive", ("stub apk " + p).getBytes(UTF_8));
			else
				send(x, "text/html; charset=utf-8", page(p, x.getRequestURI().getQuery()).getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		}
		x.close();
	}

	static void send(HttpExchange x, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Cache-Control", "no-store");
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
	}

	/** 信封 {data, session, action, sign, ...} → {errcode, errmsg, data} */
	static String server(String body) {
		JSONObject env = JSON.parseObject(body), r = new JSONObject();
		String a = env.getString("action");
		JSONObject d = env.getJSONObject("data");
		if (d == null)
			d = new JSONObject();
		try {
			if (!sign(d).equalsIgnoreCase(env.getString("sign")))
				throw new Fail(-2, "签名错误");
			Object o;
			synchronized (StubServer.class) {
				o = act(a, d, env);
			}
			r.put("errcode", 200);
			r.put("errmsg", "ok");
			r.put("data", o);
		} catch (Fail f) {
			r.put("errcode", f.code);
			r.put("errmsg", f.getMessage());
		}
		System.out.println(a + " " + d + " -> " + r.get("errcode") + " " + r.get("errmsg"));
		return JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect);
	}

	/** 同 VolleyDelegate.getSignStr：键按 Collator 排序，k=URL编码(v) 以 & 相连，后接 MD5，取小写 md5 */
	static String sign(JSONObject d) {
		String[] k = d.keySet().toArray(new String[0]);
		Arrays.sort(k, Collator.getInstance(Locale.ENGLISH));
		StringBuilder s = new StringBuilder();
		for (String x : k)
			if (d.get(x) != null)
				s.append(s.length() > 0 ? "&" : "").append(x).append('=').append(URLEncoder.encode(d.getString(x), UTF_8));
		return md5(s + "MD5");
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object act(String a, JSONObject d, JSONObject env) {
		JSONObject u = find("members", "id", db.getJSONObject("sessions").getString(env.getString("session")));
		if (u == null && AUTH.contains(a))
			throw new Fail(-301, "请先登录");
		final String id = d.getString("id"), mobile = d.getString("mobile");
		JSONObject o = null, c;
		JSONArray l;
		switch (a) {
		case "member-checkmobile":
			if (find("members", "mobile", mobile) != null)
				throw new Fail(-1, "该手机号已注册");
			return sendSms(mobile);
		case "member-forget":
			need("members", "mobile", mobile, "该手机号未注册");
			return sendSms(mobile);
		case "order-sendcode":
			return sendSms(mobile);
		case "member-reg":
			if (find("members", "mobile", mobile) != null)
				throw new Fail(-1, "该手机号已注册");
			code(mobile, d.getString("code"));
			if (!String.valueOf(d.getString("password")).matches(".{6,16}"))
				throw new Fail(-1, "密码格式不正确");
			sms.remove(mobile);
			newMember(mobile).put("password", md5(d.getString("password")));
			return "";
		case "member-resetpassword":
			o = need("members", "mobile", mobile, "该手机号未注册");
			code(mobile, d.getString("code"));
			sms.remove(mobile);
			o.put("password", md5(d.getString("password")));
			return "";
		case "member-login":
			o = find("members", "mobile", mobile);
			if (o == null)
				o = need("members", "email", mobile, "账号不存在");
			String pw = o.getString("password");
			if (pw == null || pw.isEmpty() || !pw.equalsIgnoreCase(d.getString("password")))
				throw new Fail(-1, "密码错误");
			return login(o);
		case "member-wechat_login":
		case "member-qq_login":
			String k = a.startsWith("member-w") ? "wx" : "qq", oid = d.getString("openid");
			if (oid == null || oid.isEmpty() || d.getString("token") == null || d.getString("token").isEmpty())
				throw new Fail(-1, "授权信息无效");
			o = find("members", k, oid);
			if (o == null) {
				o = newMember("");
				o.put(k, oid);
				o.put("nickname", k.equals("wx") ? "微信用户" : "QQ用户");
			}
			return login(o);
		case "member-setpassword":
			if (!md5(d.getString("oldpassword")).equalsIgnoreCase(u.getString("password")))
				throw new Fail(-1, "原密码错误");
			u.put("password", md5(d.getString("newpassword")));
			return "";
		case "member-information":
			return full(u);
		case "member-update":
			for (String f : new String[] { "nickname", "sex", "birthday", "marriage", "career", "email", "face", "sign" })
				if (d.containsKey(f))
					u.put(f, d.getString(f));
			return "";
		case "member-intro":
			return pub(need("members", "id", id, "用户不存在"));
		case "member-linkman":
			return mine("linkmen", u);
		case "member-linkman_add":
			t("linkmen").add(o = obj("id", seq(), "member_id", u.get("id")));
		case "member-linkman_edit":
			if (o == null)
				o = own("linkmen", "id", id, u, "常用旅客不存在");
			for (String f : new String[] { "name", "category", "certificate", "cercode" })
				o.put(f, d.get(f));
			String cer = String.valueOf(d.getString("cercode"));
			// 18 位身份证第 17 位：奇数男，偶数女
			o.put("sex", cer.length() == 18 ? (cer.charAt(16) % 2 == 1 ? "男" : "女") : "");
			return "";

		case "index-index":
			return t("banners");
		case "index-upgrade":
			return db.get("upgrade");
		case "index-bindjpush":
			o = find("push", "registerid", d.getString("registerid"));
			if (o == null)
				t("push").add(o = new JSONObject());
			o.putAll(d);
			o.put("member_id", u == null ? "" : u.get("id"));
			return "";
		case "index-status":
			return obj("coupon", coupons(u, null, true).size(), "order", count(mine("orders", u), "status", 20),
					"message", count(mine("messages", u), "isread", 0));
		case "search-hot":
			return t("hotsearch");
		case "search-import":
			return t("locations");
		case "destination-index":
		case "destination-hot":
			l = new JSONArray();
			for (Object x : where("destinations", p -> a.endsWith("hot") ? p.getIntValue("hot") == 1
					: p.getString("parent").equals(id))) {
				String pid = ((JSONObject) x).getString("id");
				l.add(obj("id", pid, "name", ((JSONObject) x).get("name"), "children",
						where("destinations", p -> pid.equals(p.getString("parent"))).size()));
			}
			return l;

		case "route-competitive":
		case "route-china":
		case "route-abroad":
		case "route-luodi":
		case "route-search":
			String cat = a.substring(6), dest = or(d.getString("destination"), ""), dep = d.getString("departure");
			l = where("routes", r -> cat.equals("search") ? (r.getString("productname") + "," + r.getString("dests")).contains(dest)
					: cat.equals("competitive") ? r.getIntValue("competitive") == 1 : cat.equals(r.getString("category")));
			// 出发地只决定先后，不会筛空列表
			if (dep != null)
				l.sort(Comparator.comparing((Object r) -> !dep.contains(((JSONObject) r).getString("departure"))));
			JSONArray out = new JSONArray();
			for (Object x : page(l, d))
				out.add(brief((JSONObject) x));
			return cat.equals("competitive") || cat.equals("search") ? out : obj("content", out);
		case "route-detail":
			o = brief(route(id));
			c = u == null ? null : collect(u, "route", id);
			o.put("iscollect", c != null);
			o.put("collectid", c == null ? "" : c.getString("id"));
			o.put("linkman", u == null ? "" : or(u.getString("name"), u.getString("nickname")));
			o.put("linkman_mobile", u == null ? "" : or(u.getString("mobile"), ""));
			o.put("question", where("questions", q -> id.equals(q.getString("route_id"))).size());
			return o;
		case "route-trip":
			return route(id).get("trip");
		case "route-daily":
			l = new JSONArray();
			for (Object x : route(id).getJSONArray("dailys")) {
				l.add(o = cp((JSONObject) x));
				o.put("route_id", id);
			}
			return l;
		case "route-comment":
			l = route(id).getJSONArray("comments");
			l.sort(NEWEST);
			return expand(l);

		case "collection-route_add":
		case "collection-trip_add":
			String ty = a.substring(11, a.indexOf('_'));
			if (ty.equals("route"))
				route(id);
			else
				trip(id);
			o = collect(u, ty, id);
			if (o == null)
				t("collects").add(o = obj("id", seq(), "member_id", u.get("id"), "type", ty, "tar_id", id, "added", now()));
			return o.getString("id");
		case "collection-route_remove":
		case "collection-trip_remove":
			t("collects").remove(own("collects", "id", id, u, "收藏不存在"));
			return "";
		case "collection-routes":
		case "collection-trips":
			String ty2 = a.endsWith("routes") ? "route" : "trip";
			l = new JSONArray();
			for (Object x : mine("collects", u)) {
				c = (JSONObject) x;
				o = find(ty2 + "s", ty2.equals("route") ? "productid" : "id", c.getString("tar_id"));
				if (o != null && ty2.equals(c.getString("type")))
					l.add(obj("id", c.get("id"), "added", c.get("added"), ty2, ty2.equals("route") ? brief(o) : expand(o)));
			}
			return l;

		case "trip-index":
			String mid = d.getString("member_id"), kw = d.getString("keyword");
			l = where("trips", p -> (mid == null || mid.isEmpty() || mid.equals(p.getString("member_id")))
					&& (kw == null || (p.getString("content") + p.getString("destinations") + p.getString("position")).contains(kw)));
			l.sort(NEWEST);
			return expand(page(l, d));
		case "trip-detail":
			o = trip(id);
			o.put("views", o.getIntValue("views") + 1);
			o = expand(o);
			c = u == null ? null : collect(u, "trip", id);
			o.put("iscollect", c != null);
			o.put("collectid", c == null ? "" : c.getString("id"));
			return o;
		case "trip-commentlist":
			String tid = d.getString("trip_id");
			l = where("tripcomments", p -> p.getString("trip_id").equals(tid));
			l.sort(NEWEST);
			return expand(page(l, d));
		case "trip-commentadd":
			o = trip(d.getString("trip_id"));
			if (or(d.getString("content"), "").trim().isEmpty())
				throw new Fail(-1, "评论不可为空");
			c = obj("comment_id", seq(), "trip_id", o.get("id"), "member_id", u.get("id"), "content", d.get("content"), "added", now());
			String cid = d.getString("comment_id");
			if (cid != null && !cid.equals("0"))
				c.put("to_member_id", need("tripcomments", "comment_id", cid, "评论不存在").get("member_id"));
			t("tripcomments").add(c);
			o.put("comments", o.getIntValue("comments") + 1);
			return "";
		case "trip-add":
			long st;
			try {
				st = LocalDate.parse(d.getString("started"), DateTimeFormatter.ofPattern("yyyy-M-d"))
						.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			} catch (RuntimeException e) {
				throw new Fail(-1, "出发日期不正确");
			}
			if (or(d.getString("content"), "").trim().isEmpty())
				throw new Fail(-1, "内容不可为空");
			l = new JSONArray();
			for (String s : String.valueOf(d.getString("photos")).split(","))
				if (s.startsWith("http"))
					l.add(obj("defaultimageurl", s, "bigimageurl", s, "imagetitle", ""));
			t("trips").add(obj("id", seq(), "member_id", u.get("id"), "content", d.get("content"), "started", st, "added", now(),
					"position", env.get("place"), "destinations", "", "destlist", new JSONArray(), "photos", l, "views", 0,
					"comments", 0));
			return "";

		case "question-lists":
			String rid = d.getString("route_id");
			l = where("questions", p -> p.getString("route_id").equals(rid));
			l.sort(NEWEST);
			return expand(page(l, d));
		case "question-add":
			route(id);
			if (!String.valueOf(d.getString("content")).matches("(?s).{5,200}"))
				throw new Fail(-1, "问题内容为5-200字");
			t("questions").add(obj("id", seq(), "route_id", id, "member_id", u.get("id"), "question", d.get("content"),
					"added", now(), "answer", new JSONArray()));
			return "";

		case "coupon-index":
			return coupons(u, d.getString("route_id"), true);
		case "coupon-history":
			return coupons(u, null, false);
		case "coupon-auth_get_coupon":
			code(mobile, d.getString("code"));
			o = find("members", "mobile", mobile);
			return o == null ? new JSONArray() : coupons(o, d.getString("route_id"), true);
		case "order-add":
			JSONObject rt = route(d.getString("route_id"));
			int ad = d.getIntValue("adult"), ch = d.getIntValue("child"), pa = rt.getIntValue("adultcost"),
					pc = rt.getIntValue("childcost"), cc = 0;
			String when = rt.getString("modenote");
			if (ad < 1)
				throw new Fail(-1, "成人数不可为0");
			if (rt.getIntValue("costmode") == 1) {
				for (Object x : rt.getJSONArray("dailys"))
					if (((JSONObject) x).getString("dated").equals(d.getString("date")))
						o = (JSONObject) x;
				if (o == null)
					throw new Fail(-1, "请选择出发日期");
				if (o.getIntValue("isfull") == 1)
					throw new Fail(-1, "该团期已满");
				pa = o.getIntValue("cost");
				pc = o.getIntValue("childcost");
				when = o.getString("dated");
			}
			boolean guest = u == null;
			if (guest) {
				code(mobile, d.getString("code"));
				u = find("members", "mobile", mobile);
				if (u == null)
					u = newMember(mobile);
			}
			if (d.getString("coupon") != null) {
				c = null;
				for (Object x : coupons(u, rt.getString("productid"), true))
					if (d.getString("coupon").equals(((JSONObject) x).getString("id")))
						c = (JSONObject) x;
				if (c == null)
					throw new Fail(-1, "红包不可用");
				cc = c.getIntValue("cost");
				c.put("used", 1);
			}
			int cost = Math.max(0, ad * pa + ch * pc - cc);
			String code = "D" + LocalDate.now().toString().replace("-", "") + seq();
			t("orders").add(obj("code", code, "member_id", u.get("id"), "route_id", rt.get("productid"), "status", 20,
					"status_name", "待支付", "cost", cost, "payed", 0, "nopay", cost, "coupon_cost", cc, "departure", when,
					"adult", ad, "child", ch, "orderman", d.get("orderman"), "mobile", mobile, "istour", 0,
					"load_constract", 0, "constract", rt.get("constract"), "trip_constract",
					ROOT + "/route/contract?id=" + rt.get("productid"), "detailpage", ROOT + "/order/detail?id=" + code,
					"added", now()));
			t("messages").add(obj("id", seq(), "member_id", u.get("id"), "content", "您的订单" + code + "已提交，我们正在确认",
					"category", 3, "cag", 3, "tar_id", code, "added", now(), "isread", 0));
			if (guest)
				sms.remove(mobile);
			o = guest ? login(u) : new JSONObject();
			o.put("code", code);
			return o;
		case "order-lists":
			l = mine("orders", u);
			l.sort(NEWEST);
			out = new JSONArray();
			for (Object x : l) {
				out.add(o = cp((JSONObject) x));
				o.put("product", brief(route(o.getString("route_id"))));
			}
			return out;
		case "order-tourist":
			o = own("orders", "code", d.getString("code"), u, "订单不存在");
			String[] n = String.valueOf(d.getString("name")).split(","), cg = String.valueOf(d.getString("category")).split(","),
					ce = String.valueOf(d.getString("certificate")).split(","), cr = String.valueOf(d.getString("cercode")).split(",");
			if (n.length != o.getIntValue("adult") + o.getIntValue("child") || cg.length != n.length || ce.length != n.length
					|| cr.length != n.length)
				throw new Fail(-1, "游客信息与订单人数不符");
			l = new JSONArray();
			for (int i = 0; i < n.length; i++)
				l.add(obj("id", String.valueOf(i + 1), "name", n[i], "category", cg[i], "certificate", ce[i], "cercode", cr[i]));
			o.put("tourists", l);
			o.put("istour", 1);
			return "";
		case "order-comment":
			o = own("orders", "code", d.getString("code"), u, "订单不存在");
			if (o.getIntValue("status") != 30)
				throw new Fail(-1, "该订单暂不能评价");
			o.put("star", d.getIntValue("star"));
			o.put("comment", d.get("comment"));
			o.put("status", 10);
			o.put("status_name", "已评价");
			route(o.getString("route_id")).getJSONArray("comments").add(obj("comment_id", seq(), "member_id", u.get("id"),
					"star", d.getIntValue("star"), "content", d.get("comment"), "added", now()));
			return "";
		case "order-alipaystring":
		case "order-unionpaystring":
			o = own("orders", "code", d.getString("code"), u, "订单不存在");
			int cash = d.getIntValue("cash");
			if (o.getIntValue("status") != 20)
				throw new Fail(-1, "该订单无需支付");
			if (cash < 1 || cash > o.getDoubleValue("nopay"))
				throw new Fail(-1, "支付金额不正确");
			// In this stub the Alipay answer is a bare string with only out_trade_no, subject and
			// total_fee, with no partner or sign fields, and the UnionPay answer is just "TN" plus
			// the code and amount; an order string for the real Alipay SDK has to carry a
			// signature.
			return a.contains("ali") ? "out_trade_no=\"" + o.get("code") + "\"&subject=\"" + route(o.getString("route_id"))
					.get("productname") + "\"&total_fee=\"" + cash + "\"" : "TN" + o.get("code") + "-" + cash;

		case "message-lists":
			l = mine("messages", u);
			l.sort(NEWEST);
			out = new JSONArray();
			for (Object x : page(l, d)) {
				out.add(cp((JSONObject) x));
				((JSONObject) x).put("isread", 1);
			}
			return out;
		case "message-remove":
			t("messages").remove(own("messages", "id", id, u, "消息不存在"));
			return "";
		default:
			throw new Fail(-1, "未知的接口 " + a);
		}
	}

	/**
	 * In this stub the code only goes to standard output and into the in-memory maps, where
	 * smsCode can read it; no text message reaches the phone, as it does with a real SMS
	 * verification service.
	 */
	static String sendSms(String mobile) {
		if (mobile == null || !mobile.matches("1[0-9]{10}"))
			throw new Fail(-1, "请输入正确的手机号码");
		String c = String.format("%06d", new Random().nextInt(1000000));
		sms.put(mobile, c);
		lastSms.put(mobile, c);
		System.out.println("SMS to " + mobile + ": 验证码 " + c);
		return "";
	}

	static void code(String mobile, String code) {
		if (code == null || !code.equals(sms.get(mobile)))
			throw new Fail(-1, "验证码错误");
	}

	static JSONObject newMember(String mobile) {
		JSONObject m = obj("id", seq(), "mobile", mobile, "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
				"password", "", "face", "", "picture", "", "photos", new JSONArray());
		t("members").add(m);
		return m;
	}

	static JSONObject login(JSONObject u) {
		String s = UUID.randomUUID().toString().replace("-", "");
		db.getJSONObject("sessions").put(s, u.getString("id"));
		return obj("sessid", s, "member", full(u));
	}

	static JSONArray coupons(JSONObject u, String route, boolean usable) {
		String today = LocalDate.now().toString(), uid = u.getString("id");
		return where("coupons", c -> uid.equals(c.getString("member_id"))
				&& usable == (c.getIntValue("used") == 0 && c.getString("ended").compareTo(today) >= 0)
				&& (route == null || c.getString("route_id").isEmpty() || route.equals(c.getString("route_id"))));
	}

	static JSONObject collect(JSONObject u, String type, String id) {
		for (Object x : mine("collects", u))
			if (type.equals(((JSONObject) x).getString("type")) && id.equals(((JSONObject) x).getString("tar_id")))
				return (JSONObject) x;
		return null;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject cp(JSONObject o) {
		return (JSONObject) o.clone();
	}

	static JSONArray t(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null)
			db.put(table, a = new JSONArray());
		return a;
	}

	static JSONObject find(String table, String key, Object v) {
		if (v != null && !"".equals(v))
			for (Object x : t(table))
				if (String.valueOf(v).equals(((JSONObject) x).getString(key)))
					return (JSONObject) x;
		return null;
	}

	static JSONObject need(String table, String key, Object v, String err) {
		JSONObject o = find(table, key, v);
		if (o == null)
			throw new Fail(-1, err);
		return o;
	}

	static JSONObject own(String table, String key, Object v, JSONObject u, String err) {
		JSONObject o = need(table, key, v, err);
		if (!u.getString("id").equals(o.getString("member_id")))
			throw new Fail(-1, err);
		return o;
	}

	static JSONObject route(String id) {
		return need("routes", "productid", id, "线路不存在");
	}

	static JSONObject trip(String id) {
		return need("trips", "id", id, "该寻伴信息不存在");
	}

	static JSONArray where(String table, Predicate<JSONObject> p) {
		JSONArray l = new JSONArray();
		for (Object x : t(table))
			if (p.test((JSONObject) x))
				l.add(x);
		return l;
	}

	static JSONArray mine(String table, JSONObject u) {
		String uid = u.getString("id");
		return where(table, o -> uid.equals(o.getString("member_id")));
	}

	static int count(JSONArray l, String key, int v) {
		int n = 0;
		for (Object x : l)
			if (((JSONObject) x).getIntValue(key) == v)
				n++;
		return n;
	}

	static JSONArray page(JSONArray l, JSONObject d) {
		int n = d.getIntValue("pagesize"), p = Math.max(1, d.getIntValue("page"));
		JSONArray r = new JSONArray();
		for (int i = (p - 1) * n; n > 0 && i < Math.min(l.size(), p * n); i++)
			r.add(l.get(i));
		return n > 0 ? r : l;
	}

	/** 列表中的线路：不带行程和点评 */
	static JSONObject brief(JSONObject r) {
		r = cp(r);
		r.remove("trip");
		r.remove("comments");
		return r;
	}

	static JSONObject full(JSONObject u) {
		u = cp(u);
		u.remove("wx");
		u.remove("qq");
		return u;
	}

	static JSONObject pub(JSONObject u) {
		u = full(u);
		u.remove("password");
		u.remove("mobile");
		u.remove("email");
		return u;
	}

	/** member_id / to_member_id 换成 member / to_member */
	static JSONObject expand(JSONObject o) {
		o = cp(o);
		JSONObject m = find("members", "id", o.get("member_id"));
		if (m != null)
			o.put("member", pub(m));
		m = find("members", "id", o.get("to_member_id"));
		if (m != null)
			o.put("to_member", pub(m));
		return o;
	}

	static JSONArray expand(JSONArray l) {
		JSONArray r = new JSONArray();
		for (Object x : l)
			r.add(expand((JSONObject) x));
		return r;
	}

	static String or(String a, String b) {
		return a == null || a.isEmpty() ? b : a;
	}

	static String seq() {
		db.put("seq", db.getIntValue("seq") + 1);
		return db.getString("seq");
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** multipart 字段 filesource：存入内存，答 {errcode, errmsg, data:{url}}（客户端先 URL 解码，url 中不含 % 和 +） */
	static synchronized byte[] upload(String type, byte[] in) {
		// In this stub an upload is kept only in the in-memory uploads map, so it is lost when
		// reset runs or the process ends, and the returned URL works only while this server is
		// running.
		String s = new String(in, ISO_8859_1), b = "\r\n--" + String.valueOf(type).replaceAll(".*boundary=\"?([^\";]*).*", "$1");
		int h = s.indexOf("name=\"filesource\""), st = h < 0 ? -1 : s.indexOf("\r\n\r\n", h), en = s.lastIndexOf(b);
		if (st < 0 || en < st + 4)
			return obj("errcode", -1, "errmsg", "上传失败").toJSONString().getBytes(UTF_8);
		Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(s.substring(h, st));
		String p = "/uploads/" + seq() + (m.find() && m.group(1) != null ? m.group(1).toLowerCase() : ".jpg");
		uploads.put(p, Arrays.copyOfRange(in, st + 4, en));
		return obj("errcode", 200, "errmsg", "上传成功", "data", obj("url", ROOT + p)).toJSONString().getBytes(UTF_8);
	}

	/** 数据中图片地址对应的单色 PNG，颜色随路径而变 */
	static byte[] png(String path) throws IOException {
		// In this stub every image path that was not uploaded gets a plain 64×48 tile in a single
		// colour taken from the path's hash, never the picture that the path names.
		BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 48; i++)
			im.setRGB(i % 64, i / 64, path.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** 数据中的网页地址：pages 里按路径取正文，{id} 换成查询参数 id */
	static synchronized String page(String path, String query) {
		String id = "", b = db.getJSONObject("pages").getString(path);
		for (String kv : String.valueOf(query).split("&"))
			if (kv.startsWith("id="))
				id = kv.substring(3);
		// In this stub a page is either the stored body from the pages table or, when the path has
		// none, just the path as a heading; the only query parameter read is id.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
				+ (b == null ? "<h3>" + path + "</h3>" : b.replace("{id}", id)) + "</body></html>";
	}
}
