/*
 * Reports successful payments to the server and keeps failed reports for a retry. report() reads
 * the order id, method, identifier and price from the response bundle and sends them; a non-OK
 * answer inserts the same values into p_pending_reports. reportPending() resends every stored row
 * and deletes a row only when its own send succeeds, so failed rows stay queued. Both paths share
 * send(), which adds the game and user ids from the shared cache.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.ixlavik.lib.db.DatabaseEngine;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;

import java.util.HashMap;

/**
 * 支付成功上报（payments/report）。未送达的上报存入 p_pending_reports，登录后重发。
 */
public class PayReporter {

    public static void report(Bundle response, PaymentInterface plugin) {
        final DatabaseEngine db = PaymentPlugin.getInstance().getHandler();
        // Missing bundle keys give null strings and zero numbers, which are then sent and stored
        // as they are.
        final String orderId = response.getString("order_id");
        final int method = response.getInt("method");
        final String identifier = response.getString("identifier");
        final float price = response.getFloat("price");
        send(orderId, method, identifier, price, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() != PluginResult.Status.OK) {
                    db.execSQL("INSERT INTO p_pending_reports(order_id, method, identifier, price) VALUES(?, ?, ?, ?)",
                            new Object[]{orderId, method, identifier, price});
                }
            }
        });
    }

    public static void reportPending(final DatabaseEngine db, Context context) {
        Cursor c = db.rawQuery("SELECT _id, order_id, method, identifier, price FROM p_pending_reports", null);
        while (c.moveToNext()) {
            // The row id is captured in the loop because the callback cannot read the cursor,
            // which is closed once the loop ends.
            final long id = c.getLong(0);
            send(c.getString(1), c.getInt(2), c.getString(3), c.getFloat(4), new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        db.execSQL("DELETE FROM p_pending_reports WHERE _id = ?", new Object[]{id});
                    }
                }
            });
        }
        c.close();
    }

    private static void send(String orderId, int method, String identifier, float price, PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        params.put("paymethod", method);
        params.put("identifier", identifier);
        params.put("price", price);
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        // The request runs in the background and its result goes to the handler. reportPending
        // sends all rows without waiting for earlier answers.
        RequestExecutor.makeRequestInBackground("POST", "payments/report", params, 1048577, null, handler);
    }
}
