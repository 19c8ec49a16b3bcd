package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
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

class AlipayNoPwdPlugin$3
        implements RequestCallback
{
    final AlipayNoPwdPlugin plugin;
    final ProgressDialog dialog;
    final String methodId;
    final String productId;
    final Activity activity;

    AlipayNoPwdPlugin$3(AlipayNoPwdPlugin paramAlipayNoPwdPlugin, ProgressDialog paramProgressDialog, String paramString1, String paramString2, Activity paramActivity)
    {
        this.plugin = paramAlipayNoPwdPlugin;
        this.dialog = paramProgressDialog;
        this.methodId = paramString1;
        this.productId = paramString2;
        this.activity = paramActivity;
    }

    @Override
    public void onFail(ServerError serviceException)
    {
        try
        {
            if (dialog != null)
                dialog.dismiss();
            if (this.plugin.progressDialog != null)
                this.plugin.progressDialog.dismiss();
        }
        catch (Exception localException)
        {
        }
        // Error 10000 starts the agreement signing flow
        if (serviceException.err_code == 10000)
        {
            this.plugin.alipaySign(activity);
            return;
        }
        if (this.plugin.resultHandler != null)
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serviceException.toString()));
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        try
        {
            if (dialog != null)
                dialog.dismiss();
            if (this.plugin.progressDialog != null)
                this.plugin.progressDialog.dismiss();
        }
        catch (Throwable localThrowable) {}
        Payment payment = (Payment)paramObject;
        if (Ixlavik.mOrderCreatedCallback != null)
        {
            Ixlavik.OrderCreatedCallback.OrderCreatedResult orderCreatedResult = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
            orderCreatedResult.identifier = ((String) this.plugin.params.get("identifier"));
            orderCreatedResult.methodId = Integer.parseInt(methodId);
            orderCreatedResult.orderid = payment.id;
            orderCreatedResult.orderCreatedTime = payment.created;
            orderCreatedResult.extra = ((String) this.plugin.params.get("extraInfo"));
            Ixlavik.mOrderCreatedCallback.onOrderCreated(orderCreatedResult);
            LogUtil.d("AlipayNoPwdPlugin", "result.identifier=" + orderCreatedResult.identifier + ",  result.methodId=" + orderCreatedResult.methodId + ",  result.orderid=" + orderCreatedResult.orderid + ",  result.orderCreatedTime=" + orderCreatedResult.orderCreatedTime+", result.extra="+orderCreatedResult.extra);
        }
        if ("1".equals(IxlavikCache.get().getConfig("game_type")))
        {
            JsonObject localJsonObject = new JsonObject();
            localJsonObject.addProperty("extral_info", (String) this.plugin.params.get("extraInfo"));
            localJsonObject.addProperty("server_id", (String) this.plugin.params.get("serverId"));
            localJsonObject.addProperty("order_id", payment.id);
            if (this.plugin.resultHandler != null)
                this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, localJsonObject));
        }
        Count.onActionReportEvent(productId, Count.ALIPAY_NO_PWD_PAY_SUCCUESS, this.plugin.payFrom, methodId);
        if (this.plugin.resultHandler != null)
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
    }
}
