/*
 * Contract of the login plugin: channel, guest and social logins, user-info and verify-code
 * requests, generic get and post calls, and activity lifecycle hooks, with results passed to a
 * PluginCallback. The nested abstract callbacks turn a PluginResult2 into onNotify for an OK code
 * and into onError(-1, ...) otherwise. CheckGameuidNotifier also parses the reply text as JSON to
 * pull out the player id as an int.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The login plugin ("user").
 */
public interface UserLoginInterface extends PluginInterface {
    void channelLogin(HashMap<String, Object> params, PluginCallback callback);

    void checkGameUid(String gameUid, PluginCallback callback);

    void get(String node, HashMap<String, Object> params, PluginCallback callback);

    void post(String action, HashMap<String, Object> params, PluginCallback callback);

    ArrayList<String> getAccountList();

    Object getExtendValue(String key);

    void getQQWXUserInfo(PluginCallback callback);

    void getVerifyCode(PluginCallback callback);

    void guestLogin(PluginCallback callback);

    void ledouNoUiAccountLogout(PluginCallback callback);

    void requestUserInfo(String token, String secret, PluginCallback callback);

    void socialInit(Activity activity, HashMap<String, Object> params);

    void socialLogin(Activity activity, int loginType, HashMap<String, Object> params, PluginCallback callback);

    void socialLogout(Context context, PluginCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Context context);

    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * A PluginCallback that hands an OK result's data to onNotify ("" when the plugin answers
     * none) and any other result to onError(-1, message), "" when it has none.
     */
    abstract class Notifier implements PluginCallback {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            // CANCEL counts as a failure here, the same as ERROR.
            if (result.getCode() == PluginResult2.PluginResultCode.OK) {
                // An OK result with no data still reaches onNotify, with an empty string and never
                // null.
                onNotify(result.getData() == null ? "" : result.getData());
            } else {
                // The code is always -1; the PluginResult2 code is not passed on.
                onError(-1, result.getMessage() == null ? "" : result.getMessage());
            }
        }

        public abstract void onNotify(Object data);

        public abstract void onError(int code, String message);
    }

    /**
     * PostNotifier, GetNotifier and LogoutNotifier add nothing to Notifier; they only give each
     * kind of call its own type.
     */
    abstract class PostNotifier extends Notifier {
    }

    abstract class GetNotifier extends Notifier {
    }

    /**
     * As Notifier, with the game uid of the OK result's reply {"result":{"player_id"}} as a number.
     */
    abstract class CheckGameuidNotifier implements PluginCallback {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            if (result.getCode() != PluginResult2.PluginResultCode.OK) {
                // Unlike Notifier, a null message reaches onError as null, not as an empty string.
                onError(-1, result.getMessage());
            } else {
                try {
                    // Example: a message of {"result":{"player_id":42}} gives onNotify(42);
                    // getMessage is data.toString(), so any data whose text is that JSON works.
                    onNotify(new org.json.JSONObject(result.getMessage()).getJSONObject("result").getInt("player_id"));
                } catch (Exception e) {
                    // Null data, text that isn't JSON, a missing result object, or a player_id
                    // that can't be read as an int all end here with the raw message.
                    onError(-1, result.getMessage());
                }
            }
        }

        public abstract void onNotify(int result);

        public abstract void onError(int code, String message);
    }

    abstract class LogoutNotifier extends Notifier {
    }
}
