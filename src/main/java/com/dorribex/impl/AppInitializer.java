/*
 * Fetches the app's init configuration from the server and applies it. requestAppInit posts the
 * consumer key and app signature to app/init, and InitConfigCallback receives the parsed
 * InitConfig. applyInitConfig then may show a blocking download-or-exit dialog and stores the
 * config encrypted in a private file. The static StringEncryptor keyed by "initconfig" is shared
 * state used for that storage.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.LanguageUtil;
import com.s1.lib.util.StringEncryptor;

import java.io.File;
import java.util.HashMap;

public final class AppInitializer {
    private static final String SERVER_CONFIG_FILE = "server_config.data";
    /**
     * Encrypts the JSON form of InitConfig before it is written to server_config.data, so reading
     * that file back needs the same "initconfig" key.
     */
    static StringEncryptor initConfigStore = new StringEncryptor("initconfig");

    public static void requestAppInit() {
        DskyPlugin plugin = DskyPlugin.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appkey", AccountSession.getInstance().getConsumerKey());
        params.put("sign", DeviceInfo.getSignature(plugin.getApplicationContext()));
        // The response is parsed into InitConfig.class, so InitConfigCallback.onSuccess receives
        // an InitConfig object rather than raw text.
        ApiClient.request("POST", new StringBuilder(String.valueOf(DebugConfig.BASE_URL)).append("app/init").toString(), params, 4352, InitConfig.class, new InitConfigCallback());
    }

    static void applyInitConfig(InitConfig initConfig) {
        DskyPlugin plugin = DskyPlugin.getInstance();
        Activity activity = AccountSession.getInstance().getCurrentActivity();
        // When fake is set, the dialog cannot be cancelled, so the user can only pick download or
        // exit; the config is stored below either way.
        if (initConfig.fake) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(plugin.getString("dialog_initconfig_msg"));
            builder.setCancelable(false);
            builder.setPositiveButton(plugin.getString("DOWNLOAD"), new DownloadClickListener(initConfig, plugin));
            builder.setNegativeButton(plugin.getString("EXIT"), new ExitClickListener());
            try {
                builder.show();
            } catch (WindowManager.BadTokenException e) {
                // the activity window is gone; the dialog is skipped
            }
        }
        // Any existing file is deleted before the write, and any exception from encryption or
        // writing is swallowed, with a stack trace printed only in debug builds.
        File file = new File(plugin.getApplicationContext().getFilesDir(), SERVER_CONFIG_FILE);
        try {
            if (file.exists()) {
                file.delete();
            }
            String encryptConfigData = initConfigStore.encrypt(new Gson().toJson(initConfig));
            if (DebugConfig.DEBUG) {
                Object msg = "serverConfig=" + encryptConfigData;
                if (msg != null) {
                    Log.d("EnvironmentSwitcher", msg.toString());
                }
            }
            LanguageUtil.writeFile(file, encryptConfigData.getBytes());
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private static void showUpdateNoticeDialog() {
        DskyPlugin plugin = DskyPlugin.getInstance();
        Activity activity = AccountSession.getInstance().getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(plugin.getString("dialog_initconfig_msg_2"));
        builder.setCancelable(false);
        builder.setPositiveButton(plugin.getString("chat_btn_sure"), new ConfirmClickListener(plugin));
        builder.show();
    }
}
