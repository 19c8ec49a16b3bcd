/*
 * Contract of a service plugin: push messages by id, downloads with an order id and extras (one
 * form adds a display value), game log updates, payment records, ad analysis calls and registering
 * a DownloadListener.
 */
package com.s1.lib.plugin.interfaces;

public interface ServicePluginInterface extends PluginInterface {
    void push(int id, String title, String content, String url, String extras);

    void updateGameLog(String method, String cmdType, String key, String val);

    void download(String url, String params, String file, int downloadType, String orderId, int diaplay, String extras);

    void download(String url, String params, String file, int downloadType, String orderId, String extras);

    void recordPayment(String productId, String isNew);

    void adAnalysis(int actionId, String callback);

    void adAnalysis(int actionId, String channel, String callback);

    void registerDownloadListener(DownloadListener listener);
}
