/*
 * Stand-in for the s1 platform API server (the server ApiClient talks to). It is not the real
 * service: a few of its nodes on a StandInServer, with OAuth 1.0 (HMAC-SHA1) checking against the
 * apps and tokens registered here. It keeps the last request's params and headers for tests.
 *   GET  get_server_time          -> {"server_time": seconds}
 *   POST account/real_name_auth   (OAuth with a token; name, card) -> {"result":"ok","name":...}
 *   POST oauth/access_token       (OAuth, consumer only; type 4 guest with udid, type 0 with
 *                                  login_name/login_password)
 *                                  -> {"result":{"token_key","token_secret"}}
 *   POST app/init                 (appkey, sign) -> {"fake": sign is not the app's registered
 *                                  signature, "download_url"}
 *   GET  game_config, payments/spec_charge_point, payments/multi_charge_point
 *                                  -> the config set for the app (game_config as {"result":...})
 *   GET  promotion/get_game_ad_type -> the app's promotion ad ({"open":false} when none)
 *   GET  games/check_update       (game_version) -> the app's newer version, {} when none
 *   GET  geo/location             -> the place set for the caller's address, 404 when unknown
 *   POST mars/create_order        (method_id, price, channel_id) -> {"id"}; kept in marsOrders
 * A request whose signature or token does not check out gets 401; missing params get 400, other
 * token types 400.
 */
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformApi {
	private final StandInServer server;
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** The token of each guest (by udid) and player (by name). */
	private final Map<String, String> tokenOf = new HashMap<String, String>();
	public volatile Map<String, String> lastParams;
	public volatile Headers lastHeaders;
	/** Real-name records: player token -> name. */
	public final Map<String, String> realNames = new HashMap<String, String>();

	/** The platform's settings per app key: game config, charge points, ad, update. */
	public final Map<String, String> gameConfigs = new ConcurrentHashMap<String, String>();
	public final Map<String, String> chargePoints = new ConcurrentHashMap<String, String>();
	public final Map<String, String> multiChargePoints = new ConcurrentHashMap<String, String>();
	public final Map<String, String> promotionAds = new ConcurrentHashMap<String, String>();
	/** app key -> {version, url, md5, is_force, is_install} of its latest version */
	public final Map<String, String> updates = new ConcurrentHashMap<String, String>();
	/** app key -> the signature of its genuine build, and where that build is */
	public final Map<String, String> signatures = new ConcurrentHashMap<String, String>();
	public final Map<String, String> downloadUrls = new ConcurrentHashMap<String, String>();
	/** address -> place JSON */
	public final Map<String, String> locations = new ConcurrentHashMap<String, String>();
	public final List<Map<String, String>> marsOrders = new CopyOnWriteArrayList<Map<String, String>>();

	public PlatformApi(StandInServer server) {
		this.server = server;
		platformNodes();
		server.handle("/get_server_time", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				record(exchange);
				StandInServer.reply(exchange, 200, "application/json", "{\"server_time\":" + System.currentTimeMillis() / 1000 + "}");
			}
		});
		server.handle("/account/real_name_auth", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = record(exchange);
				String token = checkOAuth(exchange, params);
				if (token == null || token.isEmpty()) {
					StandInServer.reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
				} else if (isEmpty(params.get("name")) || isEmpty(params.get("card"))) {
					StandInServer.reply(exchange, 400, "application/json", "{\"error\":\"name and card required\"}");
				} else {
					realNames.put(token, params.get("name"));
					StandInServer.reply(exchange, 200, "application/json", "{\"result\":\"ok\",\"name\":\"" + params.get("name") + "\"}");
				}
			}
		});

		server.handle("/oauth/access_token", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = record(exchange);
				if (checkOAuth(exchange, params) == null) {
					StandInServer.reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
					return;
				}
				String owner;
				if ("4".equals(params.get("type")) && !isEmpty(params.get("udid"))) {
					owner = "guest:" + params.get("udid");
				} else if ("0".equals(params.get("type")) && !isEmpty(params.get("login_name"))) {
					String password = passwords.get(params.get("login_name"));
					if (password == null || !password.equals(params.get("login_password"))) {
						StandInServer.reply(exchange, 401, "application/json", "{\"error\":\"unmatched name or password\"}");
						return;
					}
					owner = "player:" + params.get("login_name");
				} else {
					StandInServer.reply(exchange, 400, "application/json", "{\"error\":\"unsupported login\"}");
					return;
				}
				String token = tokenOf.get(owner);
				if (token == null) {
					token = java.util.UUID.randomUUID().toString();
					tokenOf.put(owner, token);
					issueToken(token, java.util.UUID.randomUUID().toString());
				}
				StandInServer.reply(exchange, 200, "application/json",
						"{\"result\":{\"token_key\":\"" + token + "\",\"token_secret\":\"" + tokens.get(token) + "\"}}");
			}
		});
	}

	/** An answer of a signed request: its JSON, or null for 404. */
	private interface Node {
		String answer(Map<String, String> params, HttpExchange exchange);
	}

	private void node(String path, final Node node) {
		server.handle("/" + path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = record(exchange);
				if (checkOAuth(exchange, params) == null) {
					StandInServer.reply(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
					return;
				}
				String body = node.answer(params, exchange);
				if (body == null) {
					StandInServer.reply(exchange, 404, "application/json", "{\"err_code\":404,\"err_detail\":\"not found\"}");
				} else {
					StandInServer.reply(exchange, 200, "application/json", body);
				}
			}
		});
	}

	private void setting(String path, final Map<String, String> perApp, final String none) {
		node(path, new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				String value = perApp.get(String.valueOf(p.get("app_key")));
				return value != null ? value : none;
			}
		});
	}

	private void platformNodes() {
		node("app/init", new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				String genuine = signatures.get(String.valueOf(p.get("appkey")));
				boolean fake = genuine != null && !genuine.equals(p.get("sign"));
				String url = downloadUrls.get(String.valueOf(p.get("appkey")));
				return "{\"fake\":" + fake + ",\"download_url\":" + (url == null ? "null" : "\"" + url + "\"") + "}";
			}
		});
		node("game_config", new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				String config = gameConfigs.get(String.valueOf(p.get("app_key")));
				return config == null ? null : "{\"result\":" + config + "}";
			}
		});
		setting("payments/spec_charge_point", chargePoints, null);
		setting("payments/multi_charge_point", multiChargePoints, null);
		setting("promotion/get_game_ad_type", promotionAds, "{\"open\":false}");
		node("games/check_update", new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				String latest = updates.get(String.valueOf(p.get("app_key")));
				boolean newer = latest != null && !latest.contains("\"version\":\"" + p.get("game_version") + "\"");
				return newer ? latest : "{}";
			}
		});
		node("geo/location", new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				return locations.get(exchange.getRemoteAddress().getAddress().getHostAddress());
			}
		});
		node("mars/create_order", new Node() {
			@Override
			public String answer(Map<String, String> p, HttpExchange exchange) {
				marsOrders.add(p);
				return "{\"id\":\"mars" + marsOrders.size() + "\"}";
			}
		});
	}

	public void addPlayer(String name, String password) {
		passwords.put(name, password);
	}

	public String baseUrl() {
		return server.baseUrl() + "/";
	}

	public void registerApp(String consumerKey, String consumerSecret) {
		apps.put(consumerKey, consumerSecret);
	}

	public void issueToken(String token, String secret) {
		tokens.put(token, secret);
	}

	private Map<String, String> record(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		lastParams = params;
		lastHeaders = exchange.getRequestHeaders();
		return params;
	}

	/**
	 * The request's token ("" when it has none) when its OAuth header is signed right with a known
	 * app (and token); null otherwise.
	 */
	private String checkOAuth(HttpExchange exchange, Map<String, String> params) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return null;
		}
		Map<String, String> oauth = new LinkedHashMap<String, String>();
		for (String part : header.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				oauth.put(decode(part.substring(0, eq).trim()), decode(part.substring(eq + 1).trim().replace("\"", "")));
			}
		}
		String consumerSecret = apps.get(oauth.get("oauth_consumer_key"));
		String token = oauth.get("oauth_token");
		if (consumerSecret == null || (token != null && !tokens.containsKey(token))) {
			return null;
		}
		TreeMap<String, String> all = new TreeMap<String, String>(params);
		all.putAll(oauth);
		String signature = all.remove("oauth_signature");
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		String url = server.baseUrl() + exchange.getRequestURI().getRawPath();
		String base = exchange.getRequestMethod() + "&" + encode(url) + "&" + encode(normalized.toString());
		String tokenSecret = token == null ? "" : tokens.get(token);
		String expected = hmac(encode(consumerSecret) + "&" + encode(tokenSecret), base);
		return expected.equals(signature) ? (token == null ? "" : token) : null;
	}

	private static String hmac(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
