package com.ixlavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.CTPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;

/*
 * The tasks that Ixlavik posts to its worker thread ("pay_api_call_thread"). Each asks the
 * "payment" plugin and answers the caller's callback on the main thread. They are named
 * Ixlavik$N, as Ixlavik.java refers to them.
 */

/** Base of the tasks: the payment plugin, and posting to the main thread. */
abstract class IxlavikTask implements Runnable, PluginResultHandler {
    static PaymentFrameworkInterface payment() {
        return (PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment");
    }

    static void onMain(Runnable r) {
        Ixlavik.sMainHandler.post(r);
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
    }

    static String field(PluginResult result, String key) {
        if (result.getRawMessage() instanceof JsonObject) {
            JsonElement e = ((JsonObject) result.getRawMessage()).get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
        return null;
    }
}

/** Answers a PaymentListener: OK as onSuccess, anything else as onFail, with the message. */
abstract class ListenerTask extends IxlavikTask {
    final Ixlavik.PaymentListener listener;

    ListenerTask(Ixlavik.PaymentListener listener) {
        this.listener = listener;
    }

    void answer(final boolean ok, final String data) {
        if (listener == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(data);
                } else {
                    listener.onFail(data);
                }
            }
        });
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        answer(result.getStatus() == PluginResult.Status.OK, result.getMessage());
    }
}

/**
 * A purchase: the plugin's results go to the PurchaseCallback (and PurchaseCallback2 /
 * OrderCreatedCallback). OK is a success, CREATED_ORDER an order created, anything else a failure.
 */
abstract class PurchaseTask extends IxlavikTask {
    final Ixlavik.PurchaseCallback callback;
    final String productId;
    final Activity activity;

    PurchaseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity) {
        this.callback = callback;
        this.productId = productId;
        this.activity = activity;
    }

    float catalogPrice() {
        Item item = PaymentPlugin.getInstance().findItemByIdentifier(productId);
        return item != null ? item.product.price : 0;
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        if (callback == null) {
            return;
        }
        final String orderId = field(result, "purchase_cb_2_orderId") != null
                ? field(result, "purchase_cb_2_orderId") : field(result, "order_id");
        onMain(new Runnable() {
            @Override
            public void run() {
                PluginResult.Status status = result.getStatus();
                if (status == PluginResult.Status.CREATED_ORDER) {
                    if (callback instanceof Ixlavik.OrderCreatedCallback) {
                        Ixlavik.OrderCreatedCallback.OrderCreatedResult r = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                        r.orderid = orderId;
                        r.identifier = productId;
                        r.extra = field(result, "extral_info");
                        r.orderCreatedTime = System.currentTimeMillis();
                        String method = field(result, "purchase_cb_2_method_id");
                        r.methodId = method != null ? Integer.parseInt(method) : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                        ((Ixlavik.OrderCreatedCallback) callback).onOrderCreated(r);
                    }
                    return;
                }
                if (status == PluginResult.Status.OK) {
                    callback.onPurchaseSucceeded(orderId);
                } else {
                    callback.onPurchaseFailed(productId, orderId);
                }
                if (callback instanceof Ixlavik.PurchaseCallback2) {
                    Ixlavik.PurchaseCallback2.PurchaseResult r = new Ixlavik.PurchaseCallback2.PurchaseResult();
                    r.code = status == PluginResult.Status.OK ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS
                            : status == PluginResult.Status.CANCEL ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_CANCELD
                            : Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED;
                    String method = field(result, "purchase_cb_2_method_id");
                    r.methodId = method != null ? Integer.parseInt(method) : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                    r.methodType = "true".equals(field(result, "purchase_cb_2_is_third_party"))
                            ? Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_THIRD_PARTY_PAY
                            : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_SMS_PAY;
                    r.message = result.getMessage();
                    r.orderid = orderId;
                    r.identifier = productId;
                    ((Ixlavik.PurchaseCallback2) callback).onPurchaseCompleted(r);
                }
            }
        });
    }
}

/** A subscription query or close: OK as onPurchaseSucceeded(message), else onPurchaseFailed. */
abstract class SubscriptionAnswerTask extends PurchaseTask {
    SubscriptionAnswerTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity) {
        super(callback, productId, activity);
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (result.getStatus() == PluginResult.Status.OK) {
                    callback.onPurchaseSucceeded(result.getMessage());
                } else {
                    callback.onPurchaseFailed(productId, result.getMessage());
                }
            }
        });
    }
}

/**
 * An online charge: the order goes to ChargeCallback.onOrderCreated, and every final result
 * closes the charge page (onChargePageFinished). With a known method id the page opens on that
 * method; otherwise the centre chooses.
 */
abstract class ChargeTask extends IxlavikTask {
    final Ixlavik.ChargeCallback callback;
    final String extra;
    final String serverId;
    String identifier;

    ChargeTask(Ixlavik.ChargeCallback callback, String extra, String serverId) {
        this.callback = callback;
        this.extra = extra;
        this.serverId = serverId;
    }

    void charge(String productId, float price, String desc, int methodId) {
        PaymentPlugin pp = PaymentPlugin.getInstance();
        identifier = productId;
        if (identifier == null) {
            Item item = pp.findItemByProductType(Ixlavik.Product.TYPE_ONLINE_CHARGE);
            identifier = item != null ? item.product.identifier : null;
        }
        if (price < 0) {
            Item item = pp.findItemByIdentifier(identifier);
            price = item != null ? item.product.price : 0;
        }
        Activity activity = IxlavikCache.get().getCurrentActivity();
        if (pp.getMethod(methodId) != null) {
            pp.purchaseProduct(activity, methodId, identifier, price, desc, extra, serverId, this);
        } else {
            pp.purchaseProduct(activity, identifier, price, desc, extra, serverId, null, methodId, this);
        }
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        if (callback == null) {
            return;
        }
        final String orderId = field(result, "purchase_cb_2_orderId") != null
                ? field(result, "purchase_cb_2_orderId") : field(result, "order_id");
        onMain(new Runnable() {
            @Override
            public void run() {
                if (orderId != null && (result.getStatus() == PluginResult.Status.CREATED_ORDER
                        || result.getStatus() == PluginResult.Status.OK)) {
                    callback.onOrderCreated(orderId, identifier, extra);
                }
                if (result.getStatus() != PluginResult.Status.CREATED_ORDER) {
                    callback.onChargePageFinished();
                }
            }
        });
    }
}

/** Redeem results: OK as onRedeemSucceed(gift JSON), anything else as onRedeemFail. */
abstract class RedeemTask extends IxlavikTask {
    final Ixlavik.RedeemListener listener;

    RedeemTask(Ixlavik.RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        if (listener == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (result.getStatus() == PluginResult.Status.OK) {
                    listener.onRedeemSucceed(result.getMessage());
                } else {
                    listener.onRedeemFail(result.getMessage());
                }
            }
        });
    }
}

/** The exit confirmation, on the main thread. */
class ExitTask extends IxlavikTask {
    final Ixlavik.ExitCallback callback;
    final Activity activity;

    ExitTask(Ixlavik.ExitCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        final PaymentPlugin pp = PaymentPlugin.getInstance();
        onMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(pp.getString("exit_title"))
                        .setMessage(pp.getString("exit_message"))
                        .setPositiveButton(pp.getString("exit_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmed();
                            }
                        })
                        .setNegativeButton(pp.getString("exit_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null) {
                                    callback.onExitCanceled();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    void confirmed() {
        if (callback != null) {
            callback.onExitConfirmed();
        }
    }
}

/** initialize: cache the settings, start the plugins, notify the OnAppInitListeners, then the game. */
class Ixlavik$1 extends IxlavikTask {
    private final Activity activity;
    private final IxlavikSettings settings;
    private final Ixlavik.IxlavikInterface listener;

    Ixlavik$1(Activity activity, IxlavikSettings settings, Ixlavik.IxlavikInterface listener) {
        this.activity = activity;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        IxlavikCache cache = IxlavikCache.get(activity);
        if (settings != null) {
            cache.put("consumer_key", settings.consumerKey);
            cache.put("consumer_secret", settings.consumerSecret);
            cache.put("channel_id", settings.channelId);
        }
        Ixlavik.initDatabase2NewVersion(activity);
        payment();
        Ixlavik.sHasInitializingDone = true;
        Ixlavik.processOnAppInitListener(activity);
        if (listener != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSdkInitializeCompleted();
                }
            });
        }
    }
}

/** setAccountInfo: the user has logged in. */
class Ixlavik$2 extends IxlavikTask {
    Ixlavik$2(IxlavikAccount account) {
    }

    @Override
    public void run() {
        payment().onUserLogin();
    }
}

class Ixlavik$3 extends IxlavikTask {
    private final Context context;
    private final Class<? extends DynamicPaymentPlugin> plugin;
    private final PaymentMethod method;

    Ixlavik$3(Context context, Class<? extends DynamicPaymentPlugin> plugin, PaymentMethod method) {
        this.context = context;
        this.plugin = plugin;
        this.method = method;
    }

    @Override
    public void run() {
        payment().registerPaymentPlugin(context, plugin, method);
    }
}

/** getPredictPayment: the method JSON, or the 404 error when there is none. */
class Ixlavik$4 extends ListenerTask {
    static final String NOT_FOUND = "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}";

    Ixlavik$4(Ixlavik.PaymentListener listener) {
        super(listener);
    }

    String predict() {
        return payment().getPredictPayment();
    }

    @Override
    public void run() {
        String s = predict();
        answer(s != null && s.length() > 0, s != null && s.length() > 0 ? s : NOT_FOUND);
    }
}

class Ixlavik$8 extends Ixlavik$4 {
    private final String productId;

    Ixlavik$8(String productId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.productId = productId;
    }

    @Override
    String predict() {
        return payment().getPredictPayment(productId);
    }
}

/** isSupportSms: "true" or "false". */
class Ixlavik$5 extends ListenerTask {
    private final String productId;

    Ixlavik$5(String productId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.productId = productId;
    }

    @Override
    public void run() {
        answer(true, String.valueOf(payment().isSupportSms(productId)));
    }
}

class Ixlavik$6 extends ListenerTask {
    private final Context context;
    private final int paymentId;

    Ixlavik$6(Context context, int paymentId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.context = context;
        this.paymentId = paymentId;
    }

    @Override
    public void run() {
        payment().isAvailablePayment(context, paymentId, this);
    }
}

class Ixlavik$7 extends ListenerTask {
    private final Context context;

    Ixlavik$7(Context context, Ixlavik.PaymentListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void run() {
        payment().getPayPreInfo(context, this);
    }
}

/** Runs on the main thread: one OnAppInitListener. */
class Ixlavik$9 extends IxlavikTask {
    private final PluginInterface listener;
    private final Activity activity;

    Ixlavik$9(PluginInterface listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnAppInitListener) listener).onAppInit(activity);
    }
}

class Ixlavik$10 extends IxlavikTask {
    private final boolean once;

    Ixlavik$10(boolean once) {
        this.once = once;
    }

    @Override
    public void run() {
        payment().setCharegeOnce(once);
    }
}

/** purchaseProduct(activity, id, extra, methodId): the payment centre chooses the method. */
class Ixlavik$11 extends PurchaseTask {
    private final String extra;
    private final int methodId;

    Ixlavik$11(Ixlavik.PurchaseCallback callback, String productId, Activity activity, String extra, int methodId) {
        super(callback, productId, activity);
        this.extra = extra;
        this.methodId = methodId;
    }

    @Override
    public void run() {
        payment().purchaseProduct(activity, productId, catalogPrice(), null, extra, null, null, methodId, this);
    }
}

class Ixlavik$12 extends PurchaseTask {
    private final int methodId;
    private final float discount;

    Ixlavik$12(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int methodId, float discount) {
        super(callback, productId, activity);
        this.methodId = methodId;
        this.discount = discount;
    }

    @Override
    public void run() {
        payment().purchaseProduct(activity, productId, methodId, discount, this);
    }
}

class Ixlavik$13 extends PurchaseTask {
    private final int methodId;
    private final String extra;

    Ixlavik$13(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int methodId, String extra) {
        super(callback, productId, activity);
        this.methodId = methodId;
        this.extra = extra;
    }

    @Override
    public void run() {
        payment().purchaseProduct(activity, productId, methodId, extra, this);
    }
}

class Ixlavik$14 extends ChargeTask {
    private final String productId;
    private final float price;
    private final String name;
    private final int methodId;

    Ixlavik$14(Ixlavik.ChargeCallback callback, String extra, String serverId, String productId, float price, String name, int methodId) {
        super(callback, extra, serverId);
        this.productId = productId;
        this.price = price;
        this.name = name;
        this.methodId = methodId;
    }

    @Override
    public void run() {
        charge(productId, price, name, methodId);
    }
}

/** The online charge product, at the given price. */
class Ixlavik$15 extends Ixlavik$14 {
    Ixlavik$15(Ixlavik.ChargeCallback callback, String extra, String serverId, int methodId, float price, String name) {
        super(callback, extra, serverId, null, price, name, methodId);
    }
}

/** As $14, with the game's original order JSON as the centre's description. */
class Ixlavik$16 extends Ixlavik$14 {
    Ixlavik$16(Ixlavik.ChargeCallback callback, String extra, String serverId, String productId, float price, String name,
               String originalJson, int methodId) {
        super(callback, extra, serverId, productId, price, originalJson, methodId);
    }
}

/** showExit: the Telecom exit dialog when the CT method's plugin and its SDK are there, else the SDK's own. */
class Ixlavik$17 extends ExitTask {
    Ixlavik$17(Ixlavik.ExitCallback callback, Activity activity) {
        super(callback, activity);
    }

    @Override
    public void run() {
        PaymentMethod ct = PaymentPlugin.getInstance().getMethod(7);
        PluginManager manager = PluginManager.getInstance(activity);
        final CTPaymentInterface plugin = ct != null && manager.isInstalled(ct.pluginName)
                ? (CTPaymentInterface) manager.getPlugin(ct.pluginName) : null;
        if (plugin == null || !plugin.isEnabled()) {
            super.run();
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                plugin.showExit(activity, Ixlavik$17.this);
            }
        });
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            confirmed();
        } else if (callback != null) {
            callback.onExitCanceled();
        }
    }
}

class Ixlavik$18 extends Ixlavik$15 {
    Ixlavik$18(Ixlavik.ChargeCallback callback, float price, String name, String extra, String serverId, int methodId) {
        super(callback, extra, serverId, methodId, price, name);
    }
}

/** showChargePage without a price: the online charge product's own price. */
class Ixlavik$19 extends Ixlavik$15 {
    Ixlavik$19(Ixlavik.ChargeCallback callback, String extra, String serverId, int methodId) {
        super(callback, extra, serverId, methodId, -1, null);
    }
}

class Ixlavik$20 extends IxlavikTask {
    private final Ixlavik.IxlavikCallBack callBack;

    Ixlavik$20(Ixlavik.IxlavikCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        payment().getGivensListForProduct(this);
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (result.getStatus() == PluginResult.Status.OK) {
                    callBack.onSucceeded(result.getMessage());
                } else {
                    callBack.onFailed(result.getMessage());
                }
            }
        });
    }
}

/** isOwnProudct's handler: the server reply, passed through to the PaymentListener. */
class Ixlavik$21 extends ListenerTask {
    Ixlavik$21(Ixlavik.PaymentListener listener) {
        super(listener);
    }

    @Override
    public void run() {
    }
}

class Ixlavik$22 extends IxlavikTask {
    private final Activity activity;

    Ixlavik$22(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IxlavikCache.get(activity);
    }
}

class Ixlavik$23 extends RedeemTask {
    private final Activity activity;

    Ixlavik$23(Ixlavik.RedeemListener listener, Activity activity) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void run() {
        payment().showRedeemView(activity, this);
    }
}

class Ixlavik$24 extends RedeemTask {
    private final Activity activity;
    private final String productId;
    private final String serverId;

    Ixlavik$24(Ixlavik.RedeemListener listener, Activity activity, String productId, String serverId) {
        super(listener);
        this.activity = activity;
        this.productId = productId;
        this.serverId = serverId;
    }

    @Override
    public void run() {
        payment().showRedeemView(activity, productId, serverId, this);
    }
}

class Ixlavik$25 extends RedeemTask {
    private final Activity activity;
    private final String code;

    Ixlavik$25(Ixlavik.RedeemListener listener, Activity activity, String code) {
        super(listener);
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        payment().getRedeemResult(activity, this, code);
    }
}

class Ixlavik$26 extends IxlavikTask {
    private final String version;

    Ixlavik$26(String version) {
        this.version = version;
    }

    @Override
    public void run() {
        payment().setCustomVersion(version);
    }
}

class Ixlavik$27 extends IxlavikTask {
    private final Activity activity;

    Ixlavik$27(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        payment().onResume(activity);
    }
}

class Ixlavik$28 extends IxlavikTask {
    private final Activity activity;

    Ixlavik$28(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        payment().onPause(activity);
    }
}

/** getProductInfoByIdentifier: the catalogue product as an Ixlavik.Product. */
class Ixlavik$29 extends IxlavikTask {
    private final Ixlavik.ProductListener listener;
    private final String identifier;

    Ixlavik$29(Ixlavik.ProductListener listener, String identifier) {
        this.listener = listener;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        payment().getProductInfoByIdentifier(identifier, this);
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (result.getStatus() == PluginResult.Status.OK
                        && result.getRawMessage() instanceof Ixlavik.Product) {
                    listener.onGetProductInfoSuccessed((Ixlavik.Product) result.getRawMessage());
                } else {
                    listener.onGetProductInfoFail(result.getMessage());
                }
            }
        });
    }
}

class Ixlavik$30 extends ListenerTask {
    private final int methodId;

    Ixlavik$30(Ixlavik.PaymentListener listener, int methodId) {
        super(listener);
        this.methodId = methodId;
    }

    @Override
    public void run() {
        payment().thirdPayAgreementQuery(methodId, this);
    }
}

class Ixlavik$31 extends ListenerTask {
    private final int methodId;
    private final String url;
    private final String params;

    Ixlavik$31(Ixlavik.PaymentListener listener, int methodId, String url, String params) {
        super(listener);
        this.methodId = methodId;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        payment().thirdPayAgreementSign(methodId, url, params, this);
    }
}

class Ixlavik$32 extends ListenerTask {
    private final int methodId;
    private final String ackData;

    Ixlavik$32(Ixlavik.PaymentListener listener, int methodId, String ackData) {
        super(listener);
        this.methodId = methodId;
        this.ackData = ackData;
    }

    @Override
    public void run() {
        payment().thirdPaySignAckVerify(methodId, ackData, this);
    }
}

class Ixlavik$33 extends ListenerTask {
    private final int methodId;

    Ixlavik$33(Ixlavik.PaymentListener listener, int methodId) {
        super(listener);
        this.methodId = methodId;
    }

    @Override
    public void run() {
        payment().thirdPayAgreementunsign(methodId, this);
    }
}

class Ixlavik$35 extends PurchaseTask {
    private final HashMap<String, Object> data;

    Ixlavik$35(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        payment().subscriptionOnlineProduct(activity, data, this);
    }
}

class Ixlavik$36 extends SubscriptionAnswerTask {
    private final HashMap<String, Object> data;

    Ixlavik$36(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        payment().subscriptionOnlineQuery(activity, data, this);
    }
}

class Ixlavik$37 extends SubscriptionAnswerTask {
    private final HashMap<String, Object> data;

    Ixlavik$37(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        payment().subscriptionOnlineClose(activity, data, this);
    }
}

class Ixlavik$38 extends PurchaseTask {
    private final int flag;

    Ixlavik$38(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        payment().subscriptionProduct(activity, productId, flag, this);
    }
}

class Ixlavik$39 extends SubscriptionAnswerTask {
    private final int flag;

    Ixlavik$39(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        payment().subscriptionQuery(activity, productId, flag, this);
    }
}

class Ixlavik$40 extends SubscriptionAnswerTask {
    private final int flag;

    Ixlavik$40(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        payment().subscriptionClose(activity, productId, flag, this);
    }
}

class Ixlavik$41 extends PurchaseTask {
    private final String extra;

    Ixlavik$41(Ixlavik.PurchaseCallback callback, String productId, Activity activity, String extra) {
        super(callback, productId, activity);
        this.extra = extra;
    }

    @Override
    public void run() {
        payment().purchaseProductWithThirdPay(activity, productId, catalogPrice(), null, extra, null, 0, this);
    }
}

/** The operator's exit screen without a callback: confirming finishes the activity. */
class Ixlavik$42 extends ExitTask {
    Ixlavik$42(Activity activity) {
        super(null, activity);
    }

    @Override
    void confirmed() {
        activity.finish();
    }
}

class Ixlavik$43 extends ExitTask {
    Ixlavik$43(Ixlavik.ExitCallback callback, Activity activity) {
        super(callback, activity);
    }
}
