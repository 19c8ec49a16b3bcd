/*
 * Adapts the base plugin to the service plugin interface. The context, description, version,
 * invoke, toast and loading bar methods forward unchanged to the base plugin. Push, game logging,
 * download, payment recording, ad analysis and download listener registration are empty, so calls
 * to any feature a subclass does not override are silently ignored.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;

public abstract class AbstractServicePlugin extends Plugin implements ServicePluginInterface {

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    /**
     * Passes the action name, with its parameter type and value arrays, straight to the base
     * plugin, which decides how to dispatch the call.
     */
    @Override
    public Object invoke(String action, Class<?>[] paramTypes, Object[] paramVals) {
        return super.invoke(action, paramTypes, paramVals);
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void makeToast(CharSequence str) {
        super.makeToast(str);
    }

    @Override
    public void showLoadingBar(Activity activity) {
        super.showLoadingBar(activity);
    }

    @Override
    public void closeLoadingBar() {
        super.closeLoadingBar();
    }

    @Override
    public void push(int id, String title, String content, String url, String extras) {

    }

    @Override
    public void updateGameLog(String method, String cmdType, String key, String val) {

    }

    /**
     * Neither download overload does anything here; this longer one also takes a display flag.
     */
    @Override
    public void download(String url, String params, String file, int downloadType, String orderId, int diaplay, String extras) {

    }

    @Override
    public void download(String url, String params, String file, int downloadType, String orderId, String extras) {

    }

    @Override
    public void recordPayment(String productId, String isNew) {

    }

    @Override
    public void adAnalysis(int actionId, String callback) {

    }

    @Override
    public void adAnalysis(int actionId, String channel, String callback) {

    }

    @Override
    public void registerDownloadListener(DownloadListener listener) {

    }
}
