/*
 * Stand-in for the s1 platform API server (the server ApiClient talks to). It is not the real
 * service: its nodes on a StandInServer, with OAuth 1.0 (HMAC-SHA1) checking against the apps
 * and tokens registered here, and the players, tokens and codes it issued kept in memory. It keeps
 * the last request's params and headers for tests.
 *   GET  get_server_time          -> {"server_time": seconds}
 *   POST oauth/access_token       (OAuth, consumer only) type 4 guest (udid), 0 login_name and
 *                                 login_password, 15 app_key, access_token and open_id of a
 *                                 one-tap account, 16 phone and the code sent to it
 *                                 -> {"result":{"token_key","token_secret"}}
 *   POST account/register         username, password[, verify_code sent to username] -> {token_key, token_secret}
 *   GET  accounts/getCode         type, phone: sends a new code (kept in codes) -> {"result":"ok"}
 *   GET  channel/login            channel_user_id, channel_token -> {"result":{"token_key","token_secret"}}
 *   GET  account/getPlayIdsByUdids android_id, imei_android_id, mac_android_id -> {"result":{udid:
 *                                 the id of the guest that logged in with it, for the udids seen}}
 * With a player's token:
 *   GET  account/verify_credentials -> {player{id, nickname, nick_name, phone, avatar_url, is_auth,
 *                                      bind_type, has_password}, game{id}}
 *   POST account/openid_sessionid  player_id -> {openid, sessionid}
 *   GET  account/check_game_uid    uid -> {"result":{"player_id": the player's uid in the game}}
 *   POST account/binding           mobile, code sent to it -> {"result":"ok"}
 *   POST account/update_profile    bind_type -> {"result":"ok"}
 *   POST account/real_name_auth    name, card -> {"result":"ok","name":...} (any known token)
 *   GET  game/v2/get_player_grade, POST accounts/getPrivacy, GET get_player_payment_group
 * The SDK's init and config (any signed request):
 *   POST app/init                 appkey, sign -> {"fake": sign is not the app's registered
 *                                 signature, "download_url"}
 *   GET  game_config, payments/spec_charge_point, payments/multi_charge_point
 *                                 -> the config set for the app (game_config as {"result":...})
 *   GET  promotion/get_game_ad_type -> the app's promotion ad ({"open":false} when none)
 *   GET  games/check_update       game_version -> the app's newer version, {} when none
 *   GET  geo/location             -> the place set for the caller's address, 404 when unknown
 *   POST mars/create_order        method_id, price, channel_id -> {"id"}; kept in marsOrders
 * The activity nodes, for a signed-in player (activities are set by addActivity):
 *   GET  activity/list            [type], [group] -> {"result":[activity, ...]}
 *   GET  activity/active_info     tag -> {"result":[the activities of that group]}
 *   GET  activity/get_user_info   activity_id -> {"result":{"ranking":{"my":{"nickname"}}}}
 *   POST activity/post_user_info(_v2) activity_id, ... -> the fields kept as the player's; {"result":"ok"}
 *   GET  activity/extra_info      activity_id -> {"result":{"user_info":{the player's fields}, "events": count}}
 *   POST activity/post_event      activity_id, event_key[, cost_id, cost_num] -> {"result":{"event_key",
 *                                 "prizes_get": the activity's prizes for "join_event",
 *                                 "pay_coins":{"id": cost_id, "number": cost_num}}}
 *   POST activity/report_game_data type, ... -> kept in gameData; {"result":{"type"}}
 *   GET  alert/rule               channel_id, ... -> {"result": giftBagRules of the channel, [] when none}
 *   GET  activity/page            the activity page (stubs/pages/activity_page.html; no OAuth)
 * A request whose signature or token does not check out gets 401, as does a wrong password or
 * code; missing params get 400.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformApi {
	/** A player of the platform. */
	public static class Player {
		public final String id;
		public final int gameUid;
		public String name;
		public String password;
		public String phone;
		public String bindType;
		public int isAuth;

		Player(int number) {
			id = String.valueOf(10000 + number);
			gameUid = 500000 + number;
		}
	}

	/** The game's app, as the asset whale/config names it: registered on every PlatformApi. */
	public static final String GAME_APP_KEY = "whale-game-key";
	public static final String GAME_APP_SECRET = "whale-game-secret";

	private static final Gson GSON = new Gson();
	private final StandInServer server;
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** Each player's token owner key (guest:udid, player:name, phone:number, channel:id) and the players by id. */
	private final Map<String, Player> playerOf = new HashMap<String, Player>();
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** The player each token was issued to. */
	private final Map<String, Player> tokenOwner = new HashMap<String, Player>();
	private final Map<String, String> openIds = new HashMap<String, String>();
	/** The last code sent to each phone (or name). */
	public final Map<String, String> codes = new HashMap<String, String>();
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

	/** An activity: what the list tells of it, the prizes joining it gives, and what players sent it. */
	public static class Activity {
		public final Map<String, Object> listed = new LinkedHashMap<String, Object>();
		/** JSON array of {pz_identity, pz_num} */
		public String prizes = "[]";
		final Map<String, Map<String, String>> userInfo = new ConcurrentHashMap<String, Map<String, String>>();
		public final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();
	}

	public final Map<String, Activity> activities = new ConcurrentHashMap<String, Activity>();
	/** channel id -> its gift-bag push rules (JSON) */
	public final Map<String, String> giftBagRules = new ConcurrentHashMap<String, String>();
	/** The game data reported to activities, each with its type. */
	public final List<Map<String, String>> gameData = new CopyOnWriteArrayList<Map<String, String>>();

	/** How a node answers a request that passed the OAuth check; player is the token's, if any. */
	private interface Node {
		void answer(HttpExchange exchange, Map<String, String> params, Player player) throws IOException;
	}

	public PlatformApi(StandInServer server) {
		this.server = server;
		registerApp(GAME_APP_KEY, GAME_APP_SECRET);
		sdkNodes();
		activityNodes();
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
					if (tokenOwner.containsKey(token)) {
						tokenOwner.get(token).isAuth = 1;
					}
					StandInServer.reply(exchange, 200, "application/json", "{\"result\":\"ok\",\"name\":\"" + params.get("name") + "\"}");
				}
			}
		});
		node("oauth/access_token", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String type = String.valueOf(p.get("type"));
				Player player;
				if ("4".equals(type) && !isEmpty(p.get("udid"))) {
					player = player("guest:" + p.get("udid"));
				} else if ("0".equals(type) && !isEmpty(p.get("login_name"))) {
					player = playerOf.get("player:" + p.get("login_name"));
					if (player == null || !player.password.equals(p.get("login_password"))) {
						error(exchange, 401, "unmatched name or password");
						return;
					}
				} else if ("15".equals(type) && !isEmpty(p.get("access_token"))) {
					player = tokenOwner.get(p.get("access_token"));
					if (player == null || !openId(player, p.get("app_key")).equals(p.get("open_id"))) {
						error(exchange, 401, "unknown account");
						return;
					}
				} else if ("16".equals(type) && !isEmpty(p.get("phone")) && !isEmpty(p.get("code"))) {
					if (!codeChecks(p.get("phone"), p.get("code"))) {
						error(exchange, 401, "wrong code");
						return;
					}
					player = playerWithPhone(p.get("phone"));
				} else {
					error(exchange, 400, "unsupported login");
					return;
				}
				json(exchange, "{\"result\":" + newToken(player) + "}");
			}
		});
		node("account/register", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String name = p.get("username");
				if (isEmpty(name) || isEmpty(p.get("password"))) {
					error(exchange, 400, "username and password required");
				} else if (playerOf.containsKey("player:" + name)) {
					error(exchange, 400, "name taken");
				} else if (!isEmpty(p.get("verify_code")) && !codeChecks(name, p.get("verify_code"))) {
					error(exchange, 401, "wrong code");
				} else {
					Player player = player("player:" + name);
					player.name = name;
					player.password = p.get("password");
					json(exchange, newToken(player));
				}
			}
		});
		node("accounts/getCode", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				if (isEmpty(p.get("type")) || isEmpty(p.get("phone"))) {
					error(exchange, 400, "type and phone required");
					return;
				}
				synchronized (codes) {
					codes.put(p.get("phone"), String.valueOf(100000 + new Random().nextInt(900000)));
				}
				json(exchange, "{\"result\":\"ok\"}");
			}
		});
		node("account/getPlayIdsByUdids", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				Map<String, String> ids = new LinkedHashMap<String, String>();
				for (String key : new String[] {"android_id", "imei_android_id", "mac_android_id"}) {
					String udid = p.get(key);
					Player guest = playerOf.get("guest:" + udid);
					if (guest != null) {
						ids.put(udid, guest.id);
					}
				}
				json(exchange, "{\"result\":" + GSON.toJson(ids) + "}");
			}
		});
		node("channel/login", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				if (isEmpty(p.get("channel_user_id")) || isEmpty(p.get("channel_token"))) {
					error(exchange, 400, "channel_user_id and channel_token required");
				} else {
					json(exchange, "{\"result\":" + newToken(player("channel:" + p.get("channel_user_id"))) + "}");
				}
			}
		});
		node("account/verify_credentials", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				String nickname = player.name != null ? player.name : "player" + player.id;
				json(exchange, "{\"player\":{\"id\":\"" + player.id + "\",\"nickname\":\"" + nickname + "\",\"nick_name\":\"" + nickname
						+ "\",\"phone\":" + quote(player.phone) + ",\"avatar_url\":\"" + server.baseUrl() + "/avatar/" + player.id
						+ "\",\"is_auth\":" + player.isAuth + ",\"bind_type\":" + quote(player.bindType)
						+ ",\"has_password\":" + (player.password != null) + "},\"game\":{\"id\":\"1\"}}");
			}
		});
		node("account/openid_sessionid", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				if (!player.id.equals(p.get("player_id"))) {
					error(exchange, 400, "not the signed-in player");
				} else {
					json(exchange, "{\"openid\":\"" + openId(player, p.get("app_key")) + "\",\"sessionid\":\"" + UUID.randomUUID() + "\"}");
				}
			}
		});
		node("account/check_game_uid", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				Player player = players.get(String.valueOf(p.get("uid")));
				if (player == null) {
					error(exchange, 404, "no such player");
				} else {
					json(exchange, "{\"result\":{\"player_id\":" + player.gameUid + "}}");
				}
			}
		});
		node("account/binding", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				if (isEmpty(p.get("mobile")) || !codeChecks(p.get("mobile"), p.get("code"))) {
					error(exchange, 401, "wrong code");
				} else {
					player.phone = p.get("mobile");
					json(exchange, "{\"result\":\"ok\"}");
				}
			}
		});
		node("account/update_profile", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				if (isEmpty(p.get("bind_type"))) {
					error(exchange, 400, "bind_type required");
				} else {
					player.bindType = p.get("bind_type");
					json(exchange, "{\"result\":\"ok\"}");
				}
			}
		});
		node("game/v2/get_player_grade", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				json(exchange, "{\"gradeId\":" + (player.isAuth + 1) + ",\"gradeName\":\"grade" + (player.isAuth + 1) + "\"}");
			}
		});
		node("accounts/getPrivacy", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				json(exchange, "{\"has_password\":" + (player.password != null) + "}");
			}
		});
		node("get_player_payment_group", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				json(exchange, "{\"groupId\":1,\"groupName\":\"default\"}");
			}
		});
	}

	private void node(String path, final boolean signedIn, final Node node) {
		server.handle("/" + path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = record(exchange);
				synchronized (PlatformApi.this) {
					String token = checkOAuth(exchange, params);
					Player player = token == null ? null : tokenOwner.get(token);
					if (token == null || (signedIn && player == null)) {
						error(exchange, 401, "unauthorized");
					} else {
						node.answer(exchange, params, player);
					}
				}
			}
		});
	}

	private void sdkNodes() {
		node("app/init", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String genuine = signatures.get(String.valueOf(p.get("appkey")));
				boolean fake = genuine != null && !genuine.equals(p.get("sign"));
				json(exchange, "{\"fake\":" + fake + ",\"download_url\":" + quote(downloadUrls.get(String.valueOf(p.get("appkey")))) + "}");
			}
		});
		node("game_config", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String config = gameConfigs.get(String.valueOf(p.get("app_key")));
				if (config == null) {
					error(exchange, 404, "no config");
				} else {
					json(exchange, "{\"result\":" + config + "}");
				}
			}
		});
		setting("payments/spec_charge_point", chargePoints, null);
		setting("payments/multi_charge_point", multiChargePoints, null);
		setting("promotion/get_game_ad_type", promotionAds, "{\"open\":false}");
		node("games/check_update", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String latest = updates.get(String.valueOf(p.get("app_key")));
				boolean newer = latest != null && !latest.contains("\"version\":\"" + p.get("game_version") + "\"");
				json(exchange, newer ? latest : "{}");
			}
		});
		node("geo/location", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String place = locations.get(exchange.getRemoteAddress().getAddress().getHostAddress());
				if (place == null) {
					error(exchange, 404, "unknown address");
				} else {
					json(exchange, place);
				}
			}
		});
		node("mars/create_order", false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				marsOrders.add(p);
				json(exchange, "{\"id\":\"mars" + marsOrders.size() + "\"}");
			}
		});
	}

	/** Adds an activity shown as type (its page is activity/page), with its event key and group. */
	public Activity addActivity(int id, String type, String key, String group) {
		Activity activity = new Activity();
		activity.listed.put("id", id);
		activity.listed.put("type", type);
		activity.listed.put("key", key);
		activity.listed.put("group", group);
		activity.listed.put("custom_event_id", "event" + id);
		activity.listed.put("h5_url", server.baseUrl() + "/activity/page?eid=" + id);
		activities.put(String.valueOf(id), activity);
		return activity;
	}

	private void activityNodes() {
		server.handle("/activity/page", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
						new String(Files.readAllBytes(Paths.get("stubs/pages/activity_page.html")), "UTF-8"));
			}
		});
		activityList("activity/list", "type", "group");
		activityList("activity/active_info", "tag", "group");
		activityNode("activity/get_user_info", new ActivityNode() {
			@Override
			public Object answer(Activity activity, Map<String, String> p, Map<String, String> mine) {
				return map("ranking", map("my", map("nickname", mine.get("nickname"))));
			}
		});
		ActivityNode keep = new ActivityNode() {
			@Override
			public Object answer(Activity activity, Map<String, String> p, Map<String, String> mine) {
				mine.putAll(p);
				return "ok";
			}
		};
		activityNode("activity/post_user_info", keep);
		activityNode("activity/post_user_info_v2", keep);
		activityNode("activity/extra_info", new ActivityNode() {
			@Override
			public Object answer(Activity activity, Map<String, String> p, Map<String, String> mine) {
				return map("user_info", mine, "events", activity.events.size());
			}
		});
		activityNode("activity/post_event", new ActivityNode() {
			@Override
			public Object answer(Activity activity, Map<String, String> p, Map<String, String> mine) {
				activity.events.add(p);
				Map<String, Object> result = map("event_key", p.get("event_key"));
				if ("join_event".equals(p.get("event_key"))) {
					result.put("prizes_get", JsonParser.parseString(activity.prizes));
				}
				if (p.containsKey("cost_id")) {
					result.put("pay_coins", map("id", p.get("cost_id"), "number", Integer.parseInt(p.get("cost_num"))));
				}
				return result;
			}
		});
		node("activity/report_game_data", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				gameData.add(p);
				json(exchange, GSON.toJson(map("result", map("type", p.get("type")))));
			}
		});
		node("alert/rule", true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				String rules = giftBagRules.get(String.valueOf(p.get("channel_id")));
				json(exchange, "{\"result\":" + (rules == null ? "[]" : rules) + "}");
			}
		});
	}

	/** A list node: the activities whose byField is the request's param (all when it sends none). */
	private void activityList(String path, final String param, final String byField) {
		node(path, true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				List<Object> list = new ArrayList<Object>();
				for (Activity activity : activities.values()) {
					if (p.get(param) == null || p.get(param).equals(activity.listed.get(byField))) {
						Map<String, Object> listed = new LinkedHashMap<String, Object>(activity.listed);
						listed.put("event_ext", GSON.toJson(map("onPutAwards", JsonParser.parseString(activity.prizes))));
						list.add(listed);
					}
				}
				json(exchange, GSON.toJson(map("result", list)));
			}
		});
	}

	/** How a node of one activity answers (the player's fields in it are mine); the answer goes as "result". */
	private interface ActivityNode {
		Object answer(Activity activity, Map<String, String> p, Map<String, String> mine);
	}

	private void activityNode(String path, final ActivityNode node) {
		node(path, true, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player player) throws IOException {
				Activity activity = activities.get(String.valueOf(p.get("activity_id")));
				if (activity == null) {
					error(exchange, 404, "no such activity");
					return;
				}
				Map<String, String> mine = activity.userInfo.get(player.id);
				if (mine == null) {
					mine = new ConcurrentHashMap<String, String>();
					activity.userInfo.put(player.id, mine);
				}
				json(exchange, GSON.toJson(map("result", node.answer(activity, p, mine))));
			}
		});
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** A node answering the app's entry of perApp (none when it has none; 404 for a null none). */
	private void setting(String path, final Map<String, String> perApp, final String none) {
		node(path, false, new Node() {
			@Override
			public void answer(HttpExchange exchange, Map<String, String> p, Player signedIn) throws IOException {
				String value = perApp.get(String.valueOf(p.get("app_key")));
				if (value == null && none == null) {
					error(exchange, 404, "not set");
				} else {
					json(exchange, value != null ? value : none);
				}
			}
		});
	}

	/** The player of that owner key, made on first use. */
	private Player player(String owner) {
		Player player = playerOf.get(owner);
		if (player == null) {
			player = new Player(players.size() + 1);
			playerOf.put(owner, player);
			players.put(player.id, player);
		}
		return player;
	}

	private Player playerWithPhone(String phone) {
		for (Player player : players.values()) {
			if (phone.equals(player.phone)) {
				return player;
			}
		}
		Player player = player("phone:" + phone);
		player.phone = phone;
		return player;
	}

	/** The player's open id in the app (same each time). */
	private String openId(Player player, String appKey) {
		String key = player.id + "@" + appKey;
		if (!openIds.containsKey(key)) {
			openIds.put(key, "o" + UUID.randomUUID().toString().replace("-", ""));
		}
		return openIds.get(key);
	}

	/** Whether the code is the last one sent to that phone; a right one is used up. */
	private boolean codeChecks(String phone, String code) {
		synchronized (codes) {
			boolean right = code != null && code.equals(codes.get(phone));
			if (right) {
				codes.remove(phone);
			}
			return right;
		}
	}

	/** {"token_key","token_secret"} of a new token of the player. */
	private String newToken(Player player) {
		String token = UUID.randomUUID().toString();
		issueToken(token, UUID.randomUUID().toString());
		tokenOwner.put(token, player);
		return "{\"token_key\":\"" + token + "\",\"token_secret\":\"" + tokens.get(token) + "\"}";
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s + "\"";
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		StandInServer.reply(exchange, 200, "application/json", body);
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		StandInServer.reply(exchange, status, "application/json", "{\"error\":\"" + message + "\"}");
	}

	public synchronized Player addPlayer(String name, String password) {
		Player player = player("player:" + name);
		player.name = name;
		player.password = password;
		return player;
	}

	public String baseUrl() {
		return server.baseUrl() + "/";
	}

	public void registerApp(String consumerKey, String consumerSecret) {
		apps.put(consumerKey, consumerSecret);
	}

	public synchronized void issueToken(String token, String secret) {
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
