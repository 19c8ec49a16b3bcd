package com.ixlavik.android.wechat.fast;

import android.app.ProgressDialog;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.fast.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

class WechatFastPayPlugin$2 implements RequestCallback {
    final WechatFastPayPlugin plugin;
    final ProgressDialog dialog;
    final int methodId;

    WechatFastPayPlugin$2(WechatFastPayPlugin wechatFastPayPlugin, ProgressDialog progressDialog, int i) {
        this.plugin = wechatFastPayPlugin;
        this.dialog = progressDialog;
        this.methodId = i;
    }

    @Override
    public void onFail(ServerError serverError) {
        try {
            // Exceptions from dismiss are swallowed so the result below is always reported.
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError.toString()));
        // A 236 failure counts as a fast-pay failure only outside signing; during signing it
        // counts as a sign failure. signing is not reset on failure.
        if (this.methodId == 236 && !this.plugin.signing) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_FASTPAY_FAIL);
        }
        if (this.plugin.signing) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SIGN_FAIL);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        Payment payment = (Payment) obj;
        // The order-created callback fires before the plugin result. It takes identifier and
        // extraInfo from the original pay params.
        if (!(Ixlavik.mOrderCreatedCallback == null)) {
            Ixlavik.OrderCreatedCallback.OrderCreatedResult orderCreatedResult = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
            orderCreatedResult.identifier = (String) this.plugin.payParams.get("identifier");
            orderCreatedResult.methodId = this.methodId;
            orderCreatedResult.orderid = payment.id;
            orderCreatedResult.orderCreatedTime = payment.created;
            orderCreatedResult.extra = (String) this.plugin.payParams.get("extraInfo");
            Ixlavik.mOrderCreatedCallback.onOrderCreated(orderCreatedResult);
            LogUtil.d("WechatFastPayPlugin", "result.identifier=" + orderCreatedResult.identifier + ",  result.methodId=" + orderCreatedResult.methodId + ",  result.orderid=" + orderCreatedResult.orderid + ",  result.orderCreatedTime=" + orderCreatedResult.orderCreatedTime + ", result.extra=" + orderCreatedResult.extra);
        }
        this.plugin.payParams.put("order.id", payment.id);
        // Game type "1" gets CREATED_ORDER with extral_info, server_id and order_id. Every other
        // game type gets a plain OK.
        if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("extral_info", (String) this.plugin.payParams.get("extraInfo"));
            jsonObject.addProperty("server_id", (String) this.plugin.payParams.get("serverId"));
            jsonObject.addProperty("order_id", payment.id);
            if (this.plugin.resultHandler != null) {
                this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, jsonObject));
            }
        } else if (this.plugin.resultHandler != null) {
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
        WechatSignManager.getInstance();
        // Any created order sets the signed flag, whichever method was used.
        WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, true);
        if (this.methodId == 236) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_FASTPAY_SUCCESS);
        } else if (this.methodId == 237) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SUCEESS);
        }
        if (this.plugin.signing) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SIGN_SUCCESS);
            // signing is cleared only here, after a successful order.
            this.plugin.signing = false;
        }
    }
}
