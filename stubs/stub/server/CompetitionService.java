/*
 * Stand-in for the game's competition server (mixtop/* and member/reg). It is not the real
 * server: it keeps competitions, players, their best scores and prize claims in memory and
 * answers from them in the {ret, msg, result} shape the SDK parses. A player is known by the
 * access token it was given in a Set-Cookie header, or else by its imei and mac.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CompetitionService {
	/** Places that win a prize. */
	static final int PRIZE_PLACES = 3;
	static final int TOP_N = 10;

	public static class Competition {
		final int id;
		final String marketid;
		final String name;
		int status;
		final Map<Integer, Integer> bestScores = new LinkedHashMap<Integer, Integer>();
		final Map<Integer, String> claims = new LinkedHashMap<Integer, String>();

		Competition(int id, String marketid, String name, int status) {
			this.id = id;
			this.marketid = marketid;
			this.name = name;
			this.status = status;
		}
	}

	static class Player {
		int uid;
		String nickname;
		String token;
		String device;
	}

	private final Map<String, Competition> competitions = new LinkedHashMap<String, Competition>();
	private final List<Player> players = new ArrayList<Player>();
	/** When set, every request is answered with this HTTP status and no JSON. */
	public volatile int failWithStatus;

	public CompetitionService(StandInServer server) {
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		server.handle("/mixtop/", handler);
		server.handle("/member/reg", handler);
	}

	/** A competition held for a market (channel); status 1 running, 2 over. */
	public synchronized Competition addCompetition(int id, String marketid, String name, int status) {
		Competition competition = new Competition(id, marketid, name, status);
		competitions.put(marketid, competition);
		return competition;
	}

	private void answer(HttpExchange exchange) throws IOException {
		if (failWithStatus != 0) {
			StandInServer.reply(exchange, failWithStatus, "text/html", "<html>unavailable</html>");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = StandInServer.params(exchange);
		JSONObject reply = new JSONObject();
		try {
			synchronized (this) {
				Player player = player(exchange, params);
				Object result = handle(action, params, player, exchange, reply);
				if (!reply.has("ret")) {
					reply.put("ret", 0).put("msg", "ok");
				}
				reply.put("result", result == null ? new JSONObject() : result);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StandInServer.reply(exchange, 200, "application/json", reply.toString());
	}

	private Object handle(String action, Map<String, String> params, Player player, HttpExchange exchange, JSONObject reply)
			throws JSONException {
		if (action.equals("reg")) {
			return entry(register(params, exchange), null);
		}
		Competition competition = competitions.get(params.get("marketid"));
		if (competition == null) {
			reply.put("ret", 4).put("msg", "no competition for this market");
			return null;
		}
		if (action.equals("getActiveGame")) {
			JSONObject banner = new JSONObject().put("title", competition.name).put("content", "Welcome to " + competition.name);
			return new JSONObject().put("id", competition.id).put("status", competition.status).put("name", competition.name)
					.put("marketid", competition.marketid).put("createtime", "2026-12-01 00:00:00")
					.put("startTime", "2026-12-01 00:00:00").put("endTime", "2026-12-31 23:59:59")
					.put("prizeintro", prizeIntro()).put("ruleintro", ruleIntro()).put("banner", banner);
		}
		if (action.equals("getNotice")) {
			return new JSONObject().put("title", competition.name).put("content", "Welcome to " + competition.name);
		}
		if (action.equals("getRule")) {
			return new JSONObject().put("ruleintro", ruleIntro()).put("prizeintro", prizeIntro());
		}
		if (action.equals("uploadRankey")) {
			if (competition.status != 1) {
				reply.put("ret", 3).put("msg", "the competition is not running");
				return null;
			}
			if (player == null) {
				player = register(params, exchange);
			} else {
				exchange.getResponseHeaders().add("Set-Cookie", "accessToken=" + player.token + "; Path=/");
			}
			int score = Integer.parseInt(params.get("rankval"));
			Integer best = competition.bestScores.get(player.uid);
			if (best == null || score > best) {
				competition.bestScores.put(player.uid, score);
			}
			return entry(player, competition);
		}
		if (action.equals("getTopN")) {
			JSONArray top = new JSONArray();
			List<Integer> ranking = ranking(competition);
			for (int i = 0; i < ranking.size() && i < TOP_N; i++) {
				top.put(entry(byUid(ranking.get(i)), competition));
			}
			JSONObject me = player == null || !competition.bestScores.containsKey(player.uid) ? new JSONObject() : entry(player, competition);
			return new JSONObject().put("userInfo", me).put("top", top).put("rankNum", ranking.size());
		}
		if (player == null || !competition.bestScores.containsKey(player.uid)) {
			reply.put("ret", 5).put("msg", "the player has not joined");
			return null;
		}
		int place = ranking(competition).indexOf(player.uid) + 1;
		if (action.equals("getMyTopN")) {
			return entry(player, competition).put("rankNum", competition.bestScores.size());
		}
		if (action.equals("getMyPrizeList")) {
			String claim = competition.claims.get(player.uid);
			int prizeStatus = claim != null ? 3 : place <= PRIZE_PLACES ? 2 : 1;
			JSONObject row = new JSONObject().put("id", competition.id).put("name", competition.name)
					.put("ranking", place).put("score", competition.bestScores.get(player.uid))
					.put("joinNumber", competition.bestScores.size()).put("prizeStatus", prizeStatus);
			return new JSONObject().put("list", new JSONArray().put(row));
		}
		if (action.equals("applyPrize")) {
			String phone = params.get("phone");
			if (place > PRIZE_PLACES || competition.claims.containsKey(player.uid)) {
				reply.put("ret", 6).put("msg", "no prize to claim");
			} else if (phone == null || phone.isEmpty()) {
				reply.put("ret", 2).put("msg", "phone required");
			} else {
				competition.claims.put(player.uid, phone);
			}
			return null;
		}
		reply.put("ret", 1).put("msg", "unknown action " + action);
		return null;
	}

	private Player register(Map<String, String> params, HttpExchange exchange) {
		Player player = new Player();
		player.uid = 1000 + players.size() + 1;
		player.nickname = params.get("nickname");
		player.token = UUID.randomUUID().toString().replace("-", "");
		player.device = params.get("imei") + "/" + params.get("mac");
		players.add(player);
		exchange.getResponseHeaders().add("Set-Cookie", "accessToken=" + player.token + "; Path=/");
		return player;
	}

	/** The player whose token a cookie carries (under any cookie name), else the one with this imei and mac. */
	private Player player(HttpExchange exchange, Map<String, String> params) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String value = cookie.substring(cookie.indexOf('=') + 1).trim();
					for (Player player : players) {
						if (player.token.equals(value)) {
							return player;
						}
					}
				}
			}
		}
		if (params.containsKey("imei") || params.containsKey("mac")) {
			String device = params.get("imei") + "/" + params.get("mac");
			for (Player player : players) {
				if (player.device.equals(device) && player.nickname.equals(params.get("nickname"))) {
					return player;
				}
			}
		}
		return null;
	}

	private Player byUid(int uid) {
		for (Player player : players) {
			if (player.uid == uid) {
				return player;
			}
		}
		return null;
	}

	/** Uids by best score, highest first. */
	private List<Integer> ranking(final Competition competition) {
		List<Integer> uids = new ArrayList<Integer>(competition.bestScores.keySet());
		Collections.sort(uids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return competition.bestScores.get(b) - competition.bestScores.get(a);
			}
		});
		return uids;
	}

	private JSONObject entry(Player player, Competition competition) throws JSONException {
		JSONObject entry = new JSONObject().put("uid", player.uid).put("nickname", player.nickname);
		if (competition != null) {
			int score = competition.bestScores.get(player.uid);
			int level = 1 + score / 1000;
			entry.put("place", ranking(competition).indexOf(player.uid) + 1).put("score", score)
					.put("level", level).put("levelname", "Lv" + level);
		}
		return entry;
	}

	private static String ruleIntro() {
		return "Each player's best score counts.";
	}

	private static String prizeIntro() {
		return "The top " + PRIZE_PLACES + " players win a prize.";
	}
}
