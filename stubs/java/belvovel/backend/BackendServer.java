/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server on 127.0.0.1
 * that answers the paths the tasks of belvovel.tasks post to (/login, /register,
 * /forgot-password, /apply-settings, /inform-share, /pre-order, /post-order) from its own state:
 * accounts, servers, plans, offers and discount read from /backend-data.json on the class path,
 * plus what requests change (registered accounts, devices, sessions, orders, settings, shares).
 * Every answer is 200 with JSON; a malformed request gets 400, an unknown path 404.
 * Runs on its own: java -cp <classes>:<android-all jar> belvovel.backend.BackendServer [port]
 */
package belvovel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer
{
	public static final int PORT = 8089;

	private static BackendServer running;

	private final HttpServer server;
	private final JSONObject data;
	private final JSONObject accounts;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private int lastOrder = 1000;

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one already running in this JVM.
	 */
	public static synchronized BackendServer start(int port) throws IOException, JSONException
	{
		if (running == null)
			running = new BackendServer(port);
		return running;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
	}

	private BackendServer(int port) throws IOException, JSONException
	{
		InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
		data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		accounts = data.getJSONObject("accounts");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop()
	{
		synchronized (BackendServer.class)
		{
			server.stop(0);
			if (running == this)
				running = null;
		}
	}

	/**
	 * The live record of an account (null when unknown): what logins report and requests change.
	 */
	public synchronized JSONObject account(String username)
	{
		return accounts.optJSONObject(username);
	}

	/**
	 * Adds a VPN server that later logins list, e.g. one whose ips hold the caller's address.
	 */
	public synchronized void addServer(boolean premium, String host, String location, String title, String... ips) throws JSONException
	{
		data.getJSONArray(premium ? "premiumServers" : "servers").put(new JSONObject().put("host", host)
				.put("location", location).put("title", title).put("ips", new JSONArray(Arrays.asList(ips))));
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int code = 200;
		String body;
		try
		{
			Map<String, String> p = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			JSONObject answer = answer(exchange.getRequestURI().getPath(), p, exchange);
			if (answer == null)
				code = 404;
			body = answer == null ? "not found" : answer.toString();
		}
		catch (Exception e)
		{
			code = 400;
			body = "bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static void parse(String form, Map<String, String> p)
	{
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> p, HttpExchange exchange) throws Exception
	{
		JSONObject a = account(sessions.get(p.get("sessionId")));
		switch (path)
		{
			case "/login":
				return login(p, exchange.getRemoteAddress().getAddress().getHostAddress(), exchange.getRequestHeaders().getFirst("Host"));
			case "/register":
				return register(p.get("username"), p.get("password"), p.get("confirm_password"));
			case "/forgot-password":
				return status(accounts.has(p.get("email")));
			case "/apply-settings":
				if (a == null || !a.getBoolean("premium"))
					return status(false);
				a.put("adblocker", p.get("adblocker").equals("1")).put("compression", p.get("compression").equals("1"));
				return status(true).put("config", deviceConfig(a));
			case "/inform-share":
				if (a != null)
					a.put("shares", a.optInt("shares") + 1);
				return status(a != null);
			case "/pre-order":
				String group = findPlan("Monthly", p.get("plan_name")) != null ? "Monthly"
						: findPlan("Data", p.get("plan_name")) != null ? "Data" : null;
				if (a == null || group == null)
					return status(false);
				String id = String.valueOf(++lastOrder);
				orders.put(id, new String[] { sessions.get(p.get("sessionId")), group, p.get("plan_name") });
				return status(true).put("id", id);
			case "/post-order":
				return postOrder(p);
			default:
				return null;
		}
	}

	private static JSONObject status(boolean success) throws JSONException
	{
		return new JSONObject().put("status", success ? "success" : "failed");
	}

	private static String flag(boolean on)
	{
		return on ? "1" : "0";
	}

	private static long date(String yyyyMMdd) throws ParseException
	{
		return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
	}

	private JSONObject login(Map<String, String> p, String clientIp, String host) throws Exception
	{
		String username = p.get("username");
		JSONObject a = account(username);
		if (a == null || !a.getString("password").equals(p.get("password")))
			return status(false).put("message", "");
		// Devices other than this one already logged in on the account; this one is recorded.
		JSONArray devices = a.getJSONArray("devices");
		int others = 0;
		boolean known = false;
		for (int i = 0; i < devices.length(); i++)
		{
			if (devices.getString(i).equals(p.get("deviceId")))
				known = true;
			else
				others++;
		}
		if (!known)
			devices.put(p.get("deviceId"));
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, username);
		long now = System.currentTimeMillis();
		long expiry = date(a.getString("expires"));
		JSONObject account = new JSONObject().put("is_premium", flag(a.getBoolean("premium")))
				.put("referralUrl", "http://" + host + "/join?ref=" + URLEncoder.encode(username, StandardCharsets.UTF_8))
				.put("referralChildCount", a.getInt("referralCount"))
				.put("sharingEnabled", flag(a.getBoolean("sharingEnabled")));
		return status(true).put("message", "").put("sessionId", sessionId).put("expire", flag(now > expiry))
				.put("clientIp", clientIp).put("account", account)
				.put("servers", data.get("servers")).put("premiumServers", data.get("premiumServers"))
				.put("discount", data.get("discount")).put("offers", data.get("offers")).put("plans", data.get("plans"))
				.put("maxSimultaneousUse", String.valueOf(a.getInt("deviceLimit")))
				.put("simultaneousUse", String.valueOf(others))
				.put("deviceConfig", deviceConfig(a)).put("planInUse", planInUse(a, expiry, now));
	}

	private static JSONObject deviceConfig(JSONObject a) throws JSONException
	{
		return new JSONObject().put("adblocker", flag(a.getBoolean("adblocker"))).put("compression", flag(a.getBoolean("compression")));
	}

	/**
	 * Monthly counts down the seconds to the account's expiry; the transfer-limited plans count the
	 * bytes left of transferLimit, which resets on the first of next month.
	 */
	private static JSONObject planInUse(JSONObject a, long expiry, long now) throws JSONException
	{
		String type = a.getString("plan");
		long limit = a.getLong("transferLimit");
		long left = Math.max(0, limit - a.getLong("used"));
		Calendar reset = Calendar.getInstance();
		reset.set(reset.get(Calendar.YEAR), reset.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
		long seconds = Math.max(0, ((type.equals("Monthly") ? expiry : reset.getTimeInMillis()) - now) / 1000);
		JSONObject detail = new JSONObject().put("traffic", String.valueOf(left))
				.put("remained", String.valueOf(type.equals("Monthly") ? seconds : left))
				.put("seconds", seconds).put("bytes", left).put("reset-to", limit).put("data-left", left)
				.put("reset-time", new SimpleDateFormat("yyyy-MM-dd").format(reset.getTime()));
		return new JSONObject().put("type", type).put("detail", detail);
	}

	private JSONObject register(String username, String password, String confirmPassword) throws JSONException
	{
		boolean taken = accounts.has(username);
		boolean differ = !password.equals(confirmPassword);
		if (username.isEmpty() || password.isEmpty() || taken || differ)
		{
			JSONObject errors = new JSONObject().put("username", new JSONArray(taken ? "[\"recordFound\"]" : "[]"))
					.put("confirm_password", new JSONArray(differ ? "[\"not_the_same\"]" : "[]"));
			return status(false).put("errors", errors);
		}
		accounts.put(username, new JSONObject(data.getJSONObject("newAccount").toString()).put("password", password));
		return status(true).put("congratulationPage", "Welcome, " + username + "! Your free account is ready.");
	}

	private JSONObject findPlan(String group, String planName) throws JSONException
	{
		JSONArray plans = data.getJSONObject("plans").getJSONArray(group);
		for (int i = 0; i < plans.length(); i++)
		{
			if (plans.getJSONObject(i).getString("plan_name").equals(planName))
				return plans.getJSONObject(i);
		}
		return null;
	}

	/**
	 * A paid order of the session's account, proven by a receipt or an Amazon user id and token,
	 * makes the account premium on the plan's terms; the order is then used up.
	 */
	private JSONObject postOrder(Map<String, String> p) throws Exception
	{
		String[] order = orders.get(p.get("orderId"));
		boolean paid = !p.getOrDefault("receipt", "").isEmpty()
				|| !p.getOrDefault("userId", "").isEmpty() && !p.getOrDefault("purchaseToken", "").isEmpty();
		if (order == null || !paid || !order[0].equals(sessions.get(p.get("sessionId"))))
			return status(false);
		orders.remove(p.get("orderId"));
		JSONObject a = account(order[0]);
		JSONObject plan = findPlan(order[1], order[2]);
		if (order[1].equals("Data"))
			a.put("transferLimit", a.getLong("transferLimit") + plan.getLong("bytes"));
		else
		{
			Calendar expiry = Calendar.getInstance();
			if (a.getBoolean("premium"))
				expiry.setTimeInMillis(Math.max(expiry.getTimeInMillis(), date(a.getString("expires"))));
			expiry.add(Calendar.MONTH, plan.getInt("months"));
			a.put("expires", new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()));
		}
		a.put("premium", true).put("plan", order[1]);
		return status(true);
	}
}
