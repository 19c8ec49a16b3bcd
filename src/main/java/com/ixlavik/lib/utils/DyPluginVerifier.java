/*
 * Checks that a plugin archive is signed with this app's own certificates, and caches the plugin
 * config fetched from the server. One instance is kept per application context.
 * syncServerPluginConfig fills a shared field asynchronously, and getServerPluginConfig returns
 * null until a fetch has succeeded.
 */
package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 动态插件校验：插件 apk 的签名须与本应用相同；服务器插件配置取自 Paymentprofiles/plugin_config
 */
public class DyPluginVerifier {
    private static DyPluginVerifier instance;
    private final Context context;
    private volatile Object serverPluginConfig;

    private DyPluginVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DyPluginVerifier getInstance(Context context) {
        // A call with a different application context replaces the instance, which drops any
        // config already fetched.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DyPluginVerifier(context);
        }
        return instance;
    }

    public boolean isSameSignature(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo plugin = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (plugin == null || plugin.signatures == null || self.signatures == null) {
                return false;
            }
            Signature[] a = plugin.signatures;
            Signature[] b = self.signatures;
            // Every plugin signature must be among the app's own, so a plugin with a subset passes
            // and one with an empty array fails.
            return a.length > 0 && Arrays.asList(b).containsAll(Arrays.asList(a));
        } catch (Exception e) {
            // Any failure, such as an unreadable archive or a failed lookup of the app's own
            // package, counts as a mismatch.
            return false;
        }
    }

    public void syncServerPluginConfig() {
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/plugin_config", new HashMap<String, Object>(),
                1048576, null, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            // Only an OK result overwrites the value, so a failed fetch keeps the
                            // previous one. The field is volatile so that readers on other threads
                            // see the write.
                            serverPluginConfig = result.getRawMessage();
                        }
                    }
                });
    }

    public Object getServerPluginConfig() {
        return serverPluginConfig;
    }
}
