/*
 * Bridges an H5 activity page in a WebView to the native game. Page calls arrive as parameter
 * maps: the "data" entry holds a JSON string that parseData turns into a map, and the "callback"
 * entry names the page function that onJsCallBack later invokes with the result. Server-backed
 * calls pass a ServerCallback, which routes both success and failure JSON to that same page
 * function. Award and payment events go to the JsListener set by setJsListener, tagged with the
 * activity's custom event id. A local JSONObject of game money, set by setUserGameData, is changed
 * by addGameMoney and lessenGameMoney and merged into reportUserGameData.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConmonJs extends WebBaseJs implements IConmonJs {
	private final String tag2 = "ConmonJs";

	/**
	 * Callbacks the game implements. Each one is invoked only when a listener has been set;
	 * otherwise the event is dropped.
	 */
	public interface JsListener {

		/**
		 * 告知游戏可返回游戏
		 * 
		 * @param customEventId
		 *            自定义事件id
		 * @param code
		 *            返回码
		 */
		public void onReturnToGame(String customEventId, int code);

		public void onH5PostInfo2(ConmonJs conmonJs,
				Map<String, Object> postData);

		/**
		 * 领取奖励回调
		 */
		public void onPutAwards2(String jsonData);

		/**
		 * 支付金币回调
		 */
		public void onPayMoney2(String jsonData);
	}

	private Activity activity;
	protected ActivityContent activityContent;

	// customEventId 随领取奖励和支付金币的数据一起交给监听器
	protected final String eventIdKey = "custom_event_id";
	/**
	 * Copied from activityContent when the object is built, so activityContent must not be null.
	 * It is added to every award and payment payload under eventIdKey.
	 */
	protected String customEventId;
	protected ConmonJs.JsListener listener;

	public ConmonJs(Activity activity, int appId, ActivityContent activityContent, WebView webView) {
		super(appId, webView);
		this.activity = activity;
		this.customEventId = activityContent.custom_event_id;
		this.activityContent = activityContent;
	}

	/**
	 * Puts each map entry into a JSONObject. An entry that JSONObject.put rejects, such as a NaN
	 * double, is printed and skipped, and the rest of the map is still returned.
	 */
	private static String mapToJson(Map<String, Object> map) {
		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		JSONObject json = new JSONObject();
		while (it.hasNext()) {
			String key = it.next();
			try {
				json.put(key, map.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	/**
	 * Parses the "data" entry into a map. A missing or empty entry gives a new, writable empty
	 * map; a string that is not a JSON object gives parseJsonToMap's null. Example:
	 * {"data":"{\"type\":\"daily\"}","callback":"cb"} gives {type=daily}. params must not be null.
	 */
	protected final Map<String, Object> parseData(Map<String, Object> params) {
		Object temp = params.get("data");
		if (temp != null) {
			String tempString = String.valueOf(temp);
			if (!TextUtils.isEmpty(tempString)) {
				return parseJsonToMap(tempString);
			}
		}
		return new HashMap<String, Object>();
	}

	// 要存储用户数据
	private JSONObject gameData;

	// 设置游戏数据
	public void setUserGameData(String s) {
		try {
			gameData = new JSONObject(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts {"id":key,"number":n} or {"pz_identity":key,"pz_num":n}. It subtracts only when the
	 * amount and the current local value are both non-zero, with no floor at zero. Example:
	 * gameData {"gold":100} with {"id":"gold","number":30} leaves gold at 70, 10 - 30 leaves -20,
	 * and an absent key (0) is left untouched.
	 */
	protected final void lessenGameMoney(String data) {
		String eventId = "number";
		String moneyId = "id";
		if (gameData != null) {
			try {
				// 从data中解析出来要减去的数目
				JSONObject jsonO = new JSONObject(data);
				if (jsonO.has("pz_identity")) {
					// 此数据格式需要从pz_identity 中获取标识，从 pz_num中获取数量
					eventId = "pz_num";
					moneyId = "pz_identity";
				}
				int eId = jsonO.optString(moneyId).isEmpty() ? 0 : jsonO.optInt(eventId);
				if (eId != 0) {
					// 在本地gameData中对应的金币数量
					int gameDataIId = gameData.optInt(jsonO.optString(moneyId));
					// 下面尝试修改本地的游戏数据
					if (gameDataIId != 0 && eId != 0) {
						int delt = gameDataIId - eId;
						gameData.put(jsonO.optString(moneyId), delt);
					}
				}
				String log = ("lessenGameMoney:" + data + " \r\n" + "gameData:" + gameData);
				if (DebugConfig.DEBUG && log != null) {
					Log.i("ConmonJs", log.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Class<?> getJsClass() {
		return getClass();
	}

	/**
	 * Uses the same two formats as lessenGameMoney, but a missing key counts as 0, so a new key is
	 * created. Example: gameData {} with {"pz_identity":"gem","pz_num":5} gives {"gem":5}. Nothing
	 * changes when the identifier is empty or the amount is 0.
	 */
	protected final void addGameMoney(String data) {
		String eventId = "number";
		String moneyId = "id";
		if (gameData != null) {
			try {
				// 从data中解析出来要加上的数目
				JSONObject jsonO = new JSONObject(data);
				if (jsonO.has("pz_identity")) {
					// 此数据格式需要从pz_identity 中获取标识，从 pz_num中获取数量
					eventId = "pz_num";
					moneyId = "pz_identity";
				}
				int gameDataIId = jsonO.optString(moneyId).isEmpty() ? 0 : gameData.optInt(jsonO.optString(moneyId));
				int eId = jsonO.optInt(eventId);
				// 下面尝试修改本地的游戏数据
				if (!jsonO.optString(moneyId).isEmpty() && eId != 0) {
					int delt = eId + gameDataIId;
					gameData.put(jsonO.optString(moneyId), delt);
				}
				String log = ("addGameMoney:" + data + " \r\n" + "gameData:" + gameData);
				if (DebugConfig.DEBUG && log != null) {
					Log.i("ConmonJs", log.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object getJsInterface() {
		return this;
	}

	@Override
	public void getActivityExtraInfo(final Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		com.dorribex.activity.v3.api.ActivityApi.getActivityExtraInfo(appId, data, new ServerCallback(params));
	}

	@Override
	public void getActivityContent(Map<String, Object> params) {
		// Reads the cached content for this bridge's appId; any id in the page data is not used.
		String activityContent = com.dorribex.activity.v3.cache.ActivityCache.getActivityContentJson(appId);
		onJsCallBack(params, activityContent);
	}

	@Override
	public void getActivityList(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		// String.valueOf turns a missing key into the text "null", which is why that literal is
		// checked below. type takes precedence over group. Example: {"group":"g1"} gives type
		// "null", so the group list is sent.
		String type = String.valueOf(data.get("type"));
		String group = String.valueOf(data.get("group"));
		String listData;
		if (!TextUtils.isEmpty(type) && !type.equals("null")) {
			listData = new Gson().toJson(com.dorribex.activity.v3.cache.ActivityCache.getActivitiesByType(type));
		} else if (!TextUtils.isEmpty(group) && !group.equals("null")) {
			listData = new Gson().toJson(com.dorribex.activity.v3.cache.ActivityCache.getActivitiesByGroup(group));
		} else {
			listData = com.dorribex.activity.v3.cache.ActivityCache.getActivityListJson();
		}
		onJsCallBack(params, listData);
	}

	@Override
	public void getServerTime(Map<String, Object> params) {
		// The server's response, or its error, reaches the page through ServerCallback.
		ApiClient.request("GET", "get_server_time", null, 16777216, null, 5000, new ServerCallback(params));
	}

	@Override
	public void getUserInfo(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		com.dorribex.activity.v3.api.ActivityApi.getUserInfo(appId, data, new ServerCallback(params));
	}

	@Override
	public void isServerReachable(Map<String, Object> params) {
		// Sends {"isServerReachable":1} or {"isServerReachable":0}.
		boolean isReach = DeviceInfo.isReachable(activity);
		StringBuilder jsonData = new StringBuilder();
		jsonData.append("{");
		jsonData.append("\"isServerReachable\":" + (isReach ? 1 : 0));
		jsonData.append("}");

		onJsCallBack(params, jsonData.toString());
	}

	@Override
	public void onH5PostInfo(Map<String, Object> params) {
		Map<String, Object> postData = parseData(params);
		if (params != null) {
			for (String key : params.keySet()) {
				if (!key.equalsIgnoreCase("data")) {
					postData.put(key, params.get(key));
				}
			}
		}
		if (listener != null) {
			listener.onH5PostInfo2(this, postData);
		}
	}

	@Override
	public void onPayMoney(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		// Overwrites any custom_event_id the page sent.
		data.put(eventIdKey, customEventId);
		if (listener != null) {
			listener.onPayMoney2(mapToJson(data));
		}
	}

	@Override
	public void onPutAwards(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		data.put(eventIdKey, customEventId);
		if (listener != null) {
			listener.onPutAwards2(mapToJson(data));
		}
	}

	@Override
	public void postUserInfo(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		com.dorribex.activity.v3.api.ActivityApi.postUserInfo(appId, data, new ServerCallback(params));
	}

	/**
	 * Does nothing in this class; ConmonJsV2 overrides it.
	 */
	@Override
	public void purchaseProduct(Map<String, Object> params) {

	}

	/**
	 * Sends the page data merged with every gameData entry (local values win on a clash) as a
	 * "payinfo" event. No reply is sent back to the page.
	 */
	@Override
	public void reportUserGameData(Map<String, Object> params) {
		// 获取H5的参数
		Map<String, Object> data = parseData(params);
		// 新建一个携带参数
		Map<String, Object> newParams = new HashMap<String, Object>(data);
		// 存放游戏本地真实数据
		try {
			if (gameData != null) {
				Iterator<String> keys = gameData.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					newParams.put(key, gameData.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set last, so it replaces any event_key from the page data or gameData.
		newParams.put("event_key", "payinfo");
		com.dorribex.activity.v3.api.ActivityApi.postEvent(appId, newParams, null);
	}

	@Override
	public void returnToGame(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		int code = 0;
		if (data.containsKey("code")) {
			// The value is cast to Integer, so "code" must be a JSON integer such as 2; it
			// defaults to 0 when absent.
			code = (Integer) data.get("code");
		}
		if (listener != null) {
			listener.onReturnToGame(customEventId, code);
		}
	}

	@Override
	public void toast(Map<String, Object> params) {
		Map<String, Object> data = parseData(params);
		String content = String.valueOf(data.get("content"));
		// Skips the toast when content is missing (the text "null") or empty; otherwise the toast
		// is posted to the main thread.
		if (!TextUtils.isEmpty(content) && !content.equals("null")) {
			postToMain(new ToastTask(this, content));
		}
	}

	public void setJsListener(JsListener l) {
		listener = l;
	}

	/**
	 * Relays a server result to the page function named in the original call's params.
	 */
	class ServerCallback implements ResultCallback {

		private Map<String, Object> params;

		public ServerCallback(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public void onFail(ServerError error) {

			// Only error code -75124 has its detail replaced by the localized NETWORK_ERROR text
			// before Gson serializes the error; a null error serializes as "null".
			if (error != null && error.err_code == -75124) {
				ResourceManager i18n = ResourceManager.getInstance(activity);
				error.err_detail = i18n.getString("NETWORK_ERROR");
			}
			onJsCallBack(params, (new Gson()).toJson(error));
		}

		@Override
		public void onSuccess(Object data0) {
			onJsCallBack(params, String.valueOf(data0));
		}

	}
}
