/*
 * Runs a password-free Alipay payment. pay() stores the request map and result handler, then shows
 * a confirmation dialog whose OK button asks OrderCreator to create a server order. If creation
 * fails with error 10000, the plugin opens an agreement-signing URL through a VIEW intent and
 * marks itself as signing. The signing result returns as an "ixlavik"-scheme intent that notifyPay
 * reads from onCreate or onNewIntent, and a success retries createOrder. pay() must run first,
 * because the dialog, order and callback code all read the params and resultHandler it stores.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.fast.OrderCreator;
import com.ixlavik.android.wechat.fast.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.ui.PayConfirmationDialog;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SimCardUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Plugin whose instance fields carry one payment flow's state between pay(), the dialog listener,
 * the order callback and the activity lifecycle hooks.
 */
public class AlipayNoPwdPlugin
  extends AbstractPaymentPlugin
{
  private static final String TAG = "AlipayNoPwdPlugin";
  /**
   * Taken from "pay_from". It is sent with every statistics event and, in createOrder, compared
   * with the online values to choose the order type.
   */
  String payFrom = "";
  /**
   * May be null. doCallBack and the order callback then report nothing.
   */
  PluginResultHandler resultHandler;
  /**
   * Set true only when notifyPay sees is_success=T. It is cleared each time alipaySign opens the
   * signing page.
   */
  private boolean signSucceeded = false;
  /**
   * True from the moment the signing page is opened until onResume reports a cancellation.
   */
  private boolean signing = false;
  private String methodId;
  private String orderId;

  @Override
  public int getCreateOrderPoint(PaymentMethod paramPaymentMethod)
  {
    // Returns the fixed create-order point 4 for every payment method. The argument is ignored.
    return 4;
  }

  public String getString(String paramString)
  {
    // A null or empty key returns null without asking the resource manager.
    return TextUtils.isEmpty(paramString) ? null : this.resourceManager.getString(paramString);
  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public void onCreate(Activity paramActivity, Bundle paramBundle)
  {
    Log.d("AlipayNoPwdPlugin", "onCreate");
    super.onCreate(paramActivity, paramBundle);
    // If the activity was recreated during signing, its launching intent may already carry the
    // signing result, so it is checked here as well.
    if (this.signing)
    {

      notifyPay(paramActivity);
    }
  }

  @Override
  protected void onInitialize(Context paramContext)
  {
    // Every getString call in this class goes through this manager, so initialization must finish
    // before pay() is called.
    this.resourceManager = new ResourceManager(paramContext);
    this.resourceManager.addStringPath("ixlavik/payment", "string", "values.xml");
    this.resourceManager.addDrawablePath("ixlavik/payment", "drawable");
    this.resourceManager.commit();
  }

  @Override
  public void onNewIntent(Activity paramActivity, Intent paramIntent)
  {
    super.onNewIntent(paramActivity, paramIntent);
    LogUtil.d("AlipayNoPwdPlugin", "===>entry onNewIntent");
    // Replacing the activity's intent lets notifyPay, which reads getIntent(), see the signing
    // result instead of the original launch intent.
    paramActivity.setIntent(paramIntent);
    notifyPay(paramActivity);
  }

  @Override
  public void onResume(Activity paramActivity)
  {
    super.onResume(paramActivity);
    // Coming back while still signing without a success counts as a user cancel. Clearing signing
    // makes sure the cancel is reported only once.
    if ((this.signing) && (!this.signSucceeded))
    {
      this.signing = false;
      doCallBack(PluginResult.Status.ERROR, this.resourceManager.getString("alipay_agreenment_cancel_sign"));
      LogUtil.d("AlipayNoPwdPlugin", "取消签约");
    }
  }

  @Override
  public void onWindowFocusChanged(Activity paramActivity, boolean paramBoolean)
  {
  }

  @Override
  public void pay(HashMap<String, Object> paramHashMap, PluginResultHandler paramPluginResultHandler)
  {
    // Kept for later use. The flow reads these keys: pay_from, id, methodid, context (an
    // Activity), price (a Float), type (an Integer), identifier, extraInfo and serverId.
    this.params = paramHashMap;
    this.resultHandler = paramPluginResultHandler;
    this.payFrom = ((String)paramHashMap.get("pay_from"));
    this.orderId = ((String)paramHashMap.get("id"));
    this.methodId = ((String)paramHashMap.get("methodid"));
    LogUtil.d("AlipayNoPwdPlugin", "alipay pay_from = " + this.payFrom);
    Count.onActionReportEvent(this.orderId, Count.ALIPAY_NO_PWD_ENTER, this.payFrom, this.methodId);
    LogUtil.d("AlipayNoPwdPlugin", "===>entry alipay no password pay!!!");
    showPayDialog((Activity)paramHashMap.get("context"));
  }

  @Override
  public boolean shouldFilter(HashMap<String, Object> paramHashMap)
  {
    boolean bool = true;
    // The method is filtered out (returns true) whenever the Alipay app package is not installed.
    // Otherwise the superclass decides.
    if (!SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.eg.android.AlipayGphone"))
    {
      return bool;
    }
    else
    {
      bool = super.shouldFilter(paramHashMap);
    }
    return bool;
  }

  final void doCallBack(PluginResult.Status paramStatus, String paramString)
  {
    if (this.resultHandler != null)
    {
      // A null message is sent as an empty string.
      PluginResult localPluginResult = new PluginResult(paramStatus, paramString == null ? "" : paramString);
      this.resultHandler.onHandlePluginResult(localPluginResult);
    }
  }

  final void alipaySign(Activity paramContext)
  {
    String query;
    LogUtil.d("AlipayNoPwdPlugin", "===>entry alipay Sign");
    // The signing URL is built from the cached user id.
    query = AlipayAgreement.buildSignUrl((String)IxlavikCache.get().get("user_id"));
    Log.i("AlipayNoPwdPlugin", query);
    // A BROWSABLE VIEW intent hands the URL to whatever app can handle it. The result comes back
    // later as a new intent.
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.addCategory("android.intent.category.BROWSABLE");
    localIntent.setData(Uri.parse(query));
    paramContext.startActivity(localIntent);
    // These flags are set only after the page is launched. onResume and notifyPay depend on them
    // to tell a cancel apart from a success.
    signSucceeded = false;
    signing = true;
    Count.onActionReportEvent(orderId, Count.ALIPAY_NO_PWD_SIGN, payFrom, methodId);
  }

  ResourceManager resourceManager;
  Dialog progressDialog;

  // Handles the agreement result delivered back through the "ixlavik" scheme
  private void notifyPay(Activity paramActivity)
  {
    LogUtil.d("AlipayNoPwdPlugin", "===>notifyPay");
    Intent localIntent = paramActivity.getIntent();
    if (localIntent != null)
    {
      String scheme = localIntent.getScheme();
      String dataString = localIntent.getDataString();
      if ((scheme != null) && (dataString != null))
        LogUtil.d("AlipayNoPwdPlugin", "scheme:" + scheme + ",DataString:" + dataString);
      Uri data = localIntent.getData();
      // Only intents with the "ixlavik" scheme and a data URI are handled. Any other intent is
      // ignored without a callback.
      if ((data != null) && ("ixlavik".equals(scheme)))
      {
        // The scheme variable is reused to hold the URI query. For example, "is_success=T&sign=x"
        // counts as a success, while "is_success=F" or a null query falls through to the failure
        // callback.
        scheme = data.getQuery();
        LogUtil.d("AlipayNoPwdPlugin", "签约成功信息:" + scheme);
        if ((scheme != null) && (scheme.contains("is_success=T")))
        {
          this.signSucceeded = true;
          Count.onActionReportEvent(this.orderId, Count.ALIPAY_NO_PWD_SIGN_SUCCUESS, this.payFrom, this.methodId);
          // With the agreement signed, the order request that failed with 10000 is tried again.
          createOrder();
          return;
        }
        doCallBack(PluginResult.Status.ERROR, this.resourceManager.getString("alipay_agreenment_sign_fail"));
      }
    }
  }


  PayConfirmationDialog confirmationDialog;
  HashMap<String, Object> params;

  private void showPayDialog(Activity paramActivity)
  {
    LogUtil.d("AlipayNoPwdPlugin", "showPayDialog start");
    String str = this.resourceManager.getString("alipay_nopwd_tip");
    // An empty resource string leaves any value the caller already supplied untouched.
    if (!TextUtils.isEmpty(str))
    {
      this.params.put("notifyText", str);
    }
    str = this.resourceManager.getString("pay_dialog_alipay_agreement_title");
    if (!TextUtils.isEmpty(str))
    {
      this.params.put("pay_dialog_title", str);
    }
    // The dialog is 320 by 272 dp, converted to pixels. Its OK button is wired to createOrder
    // through PayDialogConfirmListener.
    this.confirmationDialog = new PayConfirmationDialog(paramActivity, this.resourceManager, this.params, true, false, SimCardUtil.dip2px(paramActivity, 320.0F), SimCardUtil.dip2px(paramActivity, 272.0F), new PayDialogConfirmListener(this, paramActivity));
    this.confirmationDialog.setOnClosedListener(new PayDialogCloseListener(this));
    this.confirmationDialog.show();
  }

  final void createOrder()
  {
    // Order type 2 is the default. It changes to 8 only in the branch below.
    int i = 2;
    Activity localActivity = (Activity)this.params.get("context");
    final String str = (String)this.params.get("methodid");
    // Both price and type are unboxed with no null check, so params must hold a Float price and an
    // Integer type. methodid must also parse as an int.
    float f = ((Float)this.params.get("price")).floatValue();
    final String strId = (String)this.params.get("id");
    // This dialog cannot be cancelled. Only CreateOrderCallback dismisses it, on either success or
    // failure.
    final ProgressDialog dialog = new ProgressDialog(localActivity);
    dialog.setMessage(this.resourceManager.getString("wechat_createorder"));
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    HashMap localHashMap = new HashMap();
    localHashMap.put("product_id", strId);
    localHashMap.put("p_version", Integer.valueOf(1));
    // Type 3 products and online payments use order type 8 and forward the launching intent's extras
    if ((((Integer)this.params.get("type")).intValue() == 3) || (Count.VALUE_ONLINE_NORMAL.equals(this.payFrom)) || (Count.VALUE_ONLINE_FAST.equals(this.payFrom)))
    {
      i = 8;
      // Every extra except price is copied into the request, and an extra can overwrite product_id
      // or p_version. For example, extras {price, server} become {product_id, p_version, server},
      // and the price travels separately as f.
      Bundle bundle = localActivity.getIntent().getExtras();
      if (bundle != null)
      {
        bundle.remove("price");
        Iterator localIterator = bundle.keySet().iterator();
        while (localIterator.hasNext())
        {
          String str1 = (String)localIterator.next();
          localHashMap.put(str1, bundle.get(str1));
        }
      }
    }
    // The request is asynchronous. Its outcome, including the 10000 code that triggers signing,
    // arrives in CreateOrderCallback.
    OrderCreator.getInstance().createOrder(Integer.parseInt(str), i, f, localHashMap, new CreateOrderCallback(this, dialog, str, strId, localActivity));
  }

  /**
   * Connects the confirmation dialog to the plugin. Only the OK button does anything.
   */
  static final class PayDialogConfirmListener
          implements PayConfirmationDialog.DialogListener
  {
      final AlipayNoPwdPlugin plugin;
      final Activity activity;

      PayDialogConfirmListener(AlipayNoPwdPlugin paramAlipayNoPwdPlugin, Activity paramActivity)
      {
          this.plugin = paramAlipayNoPwdPlugin;
          this.activity = paramActivity;
      }

      @Override
      public void onCloseClick()
      {
      }

      @Override
      public void onGoToClick()
      {
      }

      @Override
      public void onOkClick(String paramString)
      {
          LogUtil.d("AlipayNoPwdPlugin", "showPayDialog ok button onClick");
          // This second progress dialog is stored on the plugin so CreateOrderCallback can dismiss
          // it together with the one createOrder shows.
          this.plugin.progressDialog = ProgressDialog.show(activity, null, this.plugin.resourceManager.getString("alipay_agreenment_paying"));
          this.plugin.progressDialog.show();
          this.plugin.createOrder();
          // The confirmation dialog is dismissed only after the order request has been started.
          this.plugin.confirmationDialog.dismiss();
      }
  }

  /**
   * Receives the order result. It holds the progress dialog and the ids that were current when the
   * request was made.
   */
  static final class CreateOrderCallback
          implements RequestCallback
  {
      final AlipayNoPwdPlugin plugin;
      final ProgressDialog dialog;
      final String methodId;
      final String productId;
      final Activity activity;

      CreateOrderCallback(AlipayNoPwdPlugin paramAlipayNoPwdPlugin, ProgressDialog paramProgressDialog, String paramString1, String paramString2, Activity paramActivity)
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
          // Errors while dismissing the dialogs are swallowed so the result is still reported.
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
              // No error is reported in this case. The flow continues in notifyPay or onResume
              // once signing ends.
              this.plugin.alipaySign(activity);
              return;
          }
          // Every other server error goes to the handler as ERROR, with the ServerError's string
          // as the message.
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
          // A globally registered order-created callback, if present, is notified before the
          // plugin's own handler.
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
          // When game_type is "1", the handler gets a CREATED_ORDER result carrying the order JSON
          // and then a separate OK result, so it receives two results in total.
          if ("1".equals(IxlavikCache.get().getConfig("game_type")))
          {
              JsonObject localJsonObject = new JsonObject();
              localJsonObject.addProperty("extral_info", (String) this.plugin.params.get("extraInfo"));
              localJsonObject.addProperty("server_id", (String) this.plugin.params.get("serverId"));
              localJsonObject.addProperty("order_id", payment.id);
              if (this.plugin.resultHandler != null)
                  this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, localJsonObject));
          }
          // This event is keyed by product id, whereas the events in pay() and alipaySign use the
          // order id field.
          Count.onActionReportEvent(productId, Count.ALIPAY_NO_PWD_PAY_SUCCUESS, this.plugin.payFrom, methodId);
          // OK is reported as soon as the order is created. This plugin runs no further payment
          // step.
          if (this.plugin.resultHandler != null)
              this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
      }
  }
}
