/*
 * Stand-in for WeChat's open platform server (sign-in), which can't be had here. It is not the
 * real service: two of its nodes on a StandInServer, for the apps registered here and one WeChat
 * player, all in memory.
 *   GET sns/oauth2/access_token (appid, secret, code)  -> {access_token, expires_in, openid, scope, unionid}
 *   GET sns/userinfo (access_token, openid)            -> {openid, nickname, sex, province, city, country, headimgurl, unionid}
 * A code is given once, by authorize (the stand-in WeChat app's sign-in, see WXAPIFactory), and
 * is good for one exchange by the app it was given to with that app's secret. As WeChat does, a
 * refused request is answered 200 with {errcode, errmsg}.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeixinApi {
	private static volatile WeixinApi current;
	private final StandInServer server;
	private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** The WeChat player signed in on this phone. */
	public final String openId = "wx-" + UUID.randomUUID().toString().substring(0, 8);
	public final String nickname = "微信玩家";

	public WeixinApi(StandInServer server) {
		this.server = server;
		current = this;
		server.handle("/sns/oauth2/access_token", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StandInServer.params(exchange);
				String secret = secrets.get(String.valueOf(p.get("appid")));
				String appOfCode = p.get("code") == null ? null : codes.remove(p.get("code"));
				if (secret == null || !secret.equals(p.get("secret")) || !String.valueOf(p.get("appid")).equals(appOfCode)) {
					reply(exchange, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, openId);
				reply(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openId
						+ "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"u-" + openId + "\"}");
			}
		});
		server.handle("/sns/userinfo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StandInServer.params(exchange);
				String token = p.get("access_token");
				if (token == null || !openId.equals(tokens.get(token)) || !openId.equals(p.get("openid"))) {
					reply(exchange, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
					return;
				}
				reply(exchange, "{\"openid\":\"" + openId + "\",\"nickname\":\"" + nickname + "\",\"sex\":1,\"province\":\"Guangdong\","
						+ "\"city\":\"Shenzhen\",\"country\":\"CN\",\"headimgurl\":\"" + server.baseUrl() + "/head.png\",\"unionid\":\"u-" + openId + "\"}");
			}
		});
	}

	public void registerApp(String appId, String secret) {
		secrets.put(appId, secret);
	}

	public String baseUrl() {
		return server.baseUrl() + "/";
	}

	/**
	 * The player agrees to sign in to the app: a new one-time code, or null when no server runs
	 * or it does not know the app.
	 */
	public static String authorize(String appId) {
		WeixinApi api = current;
		if (api == null || appId == null || !api.secrets.containsKey(appId)) {
			return null;
		}
		String code = UUID.randomUUID().toString();
		api.codes.put(code, appId);
		return code;
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		StandInServer.reply(exchange, 200, "application/json", json);
	}
}
