/*
 * Handles the result of a player-id check during login. On an OK result it parses the result
 * message as JSON, stores result.player_id on the plugin as gameUid, and continues by requesting
 * the open id for the same account. Any non-OK result goes to the plugin's result handler
 * unchanged. A JSON parse failure becomes an ERROR result carrying the plugin's server_error
 * string.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountCheckCallback implements PluginCallback {
    final UserLoginPlugin plugin;
    /**
     * Account being logged in; it is passed on to requestOpenId once the game uid is known.
     */
    final Account account;

    AccountCheckCallback(UserLoginPlugin plugin, Account account) {
        this.plugin = plugin;
        this.account = account;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        // 检测黎豆帐号
        if (PluginResultCode.OK == result.getCode()) {
            if (DebugConfig.debug) {
                CharSequence  csq = "onAccountRetrieveSucceeded checkUid result:" + result.getData();
                if(DebugConfig.debug && null != csq) {
                    String tag = "UserLoginPlugin";
                    Log.d(tag, csq.toString());
                }
            }
            JSONObject jsonObject = null;
            try{
                //将字符串解析成JsonObject数据
                jsonObject = new JSONObject(result.getMessage());
                if(jsonObject != null) {
                    //获取到最终的结果
                    JSONObject resultData = jsonObject.getJSONObject("result");
                    plugin.gameUid = resultData.getString("player_id");
                    if (DebugConfig.debug) {
                        CharSequence  csq = "result data json:" + resultData.toString()+" | GameUid:" +plugin.gameUid  ;
                        if(DebugConfig.debug && null != csq) {
                            String tag = "UserLoginPlugin";
                            Log.d(tag, csq.toString());
                        }
                    }
                    // Reached only after gameUid has been set on the plugin.
                    plugin.requestOpenId(account);
                }else{
                    plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, plugin.getString("server_error")));
                }
            }catch(JSONException e){
                e.printStackTrace();
                plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, plugin.getString("server_error")));
            }
        } else {
            // Non-OK results keep their own code and message.
            plugin.resultHandler.onHandlePluginResult(result);
        }
    }
}
