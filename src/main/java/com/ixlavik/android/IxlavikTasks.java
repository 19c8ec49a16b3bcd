/*
 * Turns Ixlavik calls into small Runnable tasks for the "payment" plugin, many of which pass
 * themselves to the plugin as its PluginResultHandler. A task's run looks the plugin up and calls
 * one method with its stored arguments, and the plugin later answers through onHandlePluginResult.
 * The handler families (ListenerTask, PurchaseTask, SubscriptionAnswerTask, ChargeTask, RedeemTask
 * and the exit tasks) turn PluginResult statuses and JSON fields into the game's callbacks, each
 * posted to Ixlavik.sMainHandler. Shared state lives outside the tasks, in IxlavikCache, the
 * PaymentPlugin catalogue and the Ixlavik.sHasInitializingDone flag.
 */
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
 * from the Ixlavik method that posts them, or from the result they answer.
 */

/** Base of the tasks: the payment plugin, and posting to the main thread. */
abstract class IxlavikTask implements Runnable, PluginResultHandler {
    /**
     * The plugin is looked up on every call rather than kept in a field, so a task uses whatever
     * PluginManager holds under "payment" when it runs. That plugin must be a
     * PaymentFrameworkInterface for the cast to succeed.
     */
    static PaymentFrameworkInterface payment() {
        return (PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment");
    }

    /**
     * Posting means a game callback runs later on sMainHandler's thread, after the plugin call
     * that produced it has returned, and not inside that call.
     */
    static void onMain(Runnable r) {
        Ixlavik.sMainHandler.post(r);
    }

    /**
     * The default ignores results. ExitTask, SdkInitializeTask and the plain setter tasks keep
     * this no-op.
     */
    @Override
    public void onHandlePluginResult(PluginResult result) {
    }

    /**
     * Reads one member of a JsonObject raw message as a string. A raw message of any other type, a
     * missing key or a JSON null each give null. Example: raw {"order_id":"A1"} with key
     * "order_id" gives "A1", while a plain String raw message gives null.
     */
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
    /**
     * May be null; answer then drops every result, so the task runs only for its side effect.
     */
    final Ixlavik.PaymentListener listener;

    ListenerTask(Ixlavik.PaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the query tasks that answer straight from run (PredictPaymentTask,
     * SmsSupportQueryTask) and by the plugin result path below. The data reaches the listener
     * unchanged.
     */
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

    /**
     * Only Status.OK counts as success. Every other status, CANCEL included, reaches onFail with
     * the plugin's message.
     */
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
    /**
     * May also be a PurchaseCallback2 or an OrderCreatedCallback; the handler picks the extra
     * calls with instanceof.
     */
    final Ixlavik.PurchaseCallback callback;
    final String productId;
    final Activity activity;

    PurchaseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity) {
        this.callback = callback;
        this.productId = productId;
        this.activity = activity;
    }

    /**
     * Returns the price of productId in the PaymentPlugin catalogue, or 0 when no item has that
     * identifier. The plain purchase and third-pay tasks send this value as the price.
     */
    float catalogPrice() {
        Item item = PaymentPlugin.getInstance().findItemByIdentifier(productId);
        return item != null ? item.product.price : 0;
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        // Without a callback, the result is dropped, including an order-created notice.
        if (callback == null) {
            return;
        }
        // Resolved before posting: purchase_cb_2_orderId wins, order_id is the fallback, and if
        // both are missing the id is null. Example: raw {"order_id":"77"} gives "77".
        final String orderId = field(result, "purchase_cb_2_orderId") != null
                ? field(result, "purchase_cb_2_orderId") : field(result, "order_id");
        onMain(new Runnable() {
            @Override
            public void run() {
                PluginResult.Status status = result.getStatus();
                // CREATED_ORDER is an intermediate notice that only an OrderCreatedCallback hears.
                // The return keeps it from also counting as a success or a failure.
                if (status == PluginResult.Status.CREATED_ORDER) {
                    if (callback instanceof Ixlavik.OrderCreatedCallback) {
                        Ixlavik.OrderCreatedCallback.OrderCreatedResult r = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                        r.orderid = orderId;
                        r.identifier = productId;
                        r.extra = field(result, "extral_info");
                        // Stamped when the main thread runs this post, not when the plugin
                        // answered.
                        r.orderCreatedTime = System.currentTimeMillis();
                        String method = field(result, "purchase_cb_2_method_id");
                        // A missing purchase_cb_2_method_id gives METHOD_ID_INVALID; a present one
                        // is parsed as a decimal int.
                        r.methodId = method != null ? Integer.parseInt(method) : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                        ((Ixlavik.OrderCreatedCallback) callback).onOrderCreated(r);
                    }
                    return;
                }
                // Every final status other than OK, cancels and errors alike, takes the failure
                // call with the product id and the order id, which may be null.
                if (status == PluginResult.Status.OK) {
                    callback.onPurchaseSucceeded(orderId);
                } else {
                    callback.onPurchaseFailed(productId, orderId);
                }
                // A PurchaseCallback2 hears the result twice: first the call above, then
                // onPurchaseCompleted with the detailed result.
                if (callback instanceof Ixlavik.PurchaseCallback2) {
                    Ixlavik.PurchaseCallback2.PurchaseResult r = new Ixlavik.PurchaseCallback2.PurchaseResult();
                    // OK maps to CODE_SUCCESS, CANCEL to CODE_CANCELD, and any other status to
                    // CODE_FAILED.
                    r.code = status == PluginResult.Status.OK ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS
                            : status == PluginResult.Status.CANCEL ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_CANCELD
                            : Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED;
                    String method = field(result, "purchase_cb_2_method_id");
                    r.methodId = method != null ? Integer.parseInt(method) : Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                    // Only the exact text "true" marks a third-party pay; a missing field or any
                    // other value counts as SMS pay.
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

    /**
     * Replaces the purchase handling: there is no order id lookup and no CREATED_ORDER case, and
     * the plugin's message fills the argument slot. Example: OK with "active" calls
     * onPurchaseSucceeded("active").
     */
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
    /**
     * Not final, because charge sets it when the task runs and the result handler reads it later
     * on the main thread to report the order's product.
     */
    String identifier;

    ChargeTask(Ixlavik.ChargeCallback callback, String extra, String serverId) {
        this.callback = callback;
        this.extra = extra;
        this.serverId = serverId;
    }

    /**
     * Fills the gaps before purchasing: a null productId becomes the catalogue's online charge
     * product, and a negative price becomes that item's price. Example: ShowChargePageTask passes
     * null and -1, so both come from the TYPE_ONLINE_CHARGE item, with price 0 if no item is
     * found.
     */
    void charge(String productId, float price, String desc, int methodId) {
        PaymentPlugin pp = PaymentPlugin.getInstance();
        identifier = productId;
        if (identifier == null) {
            Item item = pp.findItemByProductType(Ixlavik.Product.TYPE_ONLINE_CHARGE);
            identifier = item != null ? item.product.identifier : null;
        }
        // Only a negative price means "use the catalogue"; 0 or any positive price is sent as
        // given.
        if (price < 0) {
            Item item = pp.findItemByIdentifier(identifier);
            price = item != null ? item.product.price : 0;
        }
        // The activity is the one IxlavikCache reports as current at run time, since charge tasks
        // are not given one.
        Activity activity = IxlavikCache.get().getCurrentActivity();
        // If getMethod finds a configured method, the overload that takes the method id first is
        // used. Otherwise the general overload gets null and the raw methodId.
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
        // Uses the same order id lookup as PurchaseTask: purchase_cb_2_orderId, else order_id.
        final String orderId = field(result, "purchase_cb_2_orderId") != null
                ? field(result, "purchase_cb_2_orderId") : field(result, "order_id");
        onMain(new Runnable() {
            @Override
            public void run() {
                // Needs a non-null order id together with CREATED_ORDER or OK. If the plugin
                // reports both for one order, onOrderCreated runs for each, and an OK without an
                // order id only closes the page.
                if (orderId != null && (result.getStatus() == PluginResult.Status.CREATED_ORDER
                        || result.getStatus() == PluginResult.Status.OK)) {
                    callback.onOrderCreated(orderId, identifier, extra);
                }
                // CREATED_ORDER leaves the page open; any other status, cancels and errors
                // included, closes it.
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
        // A null listener drops the result.
        if (listener == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                // OK passes the plugin's message to onRedeemSucceed; any other status passes it to
                // onRedeemFail.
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
    /**
     * May be null; cancel and confirm then tell no one, unless a subclass overrides confirmed.
     */
    final Ixlavik.ExitCallback callback;
    final Activity activity;

    ExitTask(Ixlavik.ExitCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The plugin is fetched when the task runs, and only the dialog work is posted, because
        // the AlertDialog is built and shown on the main thread.
        final PaymentPlugin pp = PaymentPlugin.getInstance();
        onMain(new Runnable() {
            @Override
            public void run() {
                // The title, message and button texts come from PaymentPlugin.getString with the
                // exit_* keys.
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
                                // Cancelling rather than dismissing runs the OnCancelListener
                                // below, so the negative button and the back key both end in the
                                // same onExitCanceled.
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

    /**
     * Hook for the confirm path: ShowExitTask calls it on an OK result, and ShowCmExitFinishTask
     * replaces it to finish the activity.
     */
    void confirmed() {
        if (callback != null) {
            callback.onExitConfirmed();
        }
    }
}

/** initialize: cache the settings, start the plugins, notify the OnAppInitListeners, then the game. */
class SdkInitializeTask extends IxlavikTask {
    private final Activity activity;
    private final IxlavikSettings settings;
    private final Ixlavik.IxlavikInterface listener;

    SdkInitializeTask(Activity activity, IxlavikSettings settings, Ixlavik.IxlavikInterface listener) {
        this.activity = activity;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The cache is taken from the activity passed in, and the settings are copied into it
        // under fixed keys before anything else starts.
        IxlavikCache cache = IxlavikCache.get(activity);
        // With null settings nothing is written, and whatever the cache already held for these
        // keys stays.
        if (settings != null) {
            cache.put("consumer_key", settings.consumerKey);
            cache.put("consumer_secret", settings.consumerSecret);
            cache.put("channel_id", settings.channelId);
        }
        // The order matters: the database is set up first, then payment() is called and its return
        // value discarded, so only the lookup's side effects count.
        Ixlavik.initDatabase2NewVersion(activity);
        payment();
        // The flag is set before processOnAppInitListener runs, so code reached from there sees
        // initialization as done.
        Ixlavik.sHasInitializingDone = true;
        Ixlavik.processOnAppInitListener(activity);
        // The game's listener is told last, and on the main thread.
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
class SetAccountInfoTask extends IxlavikTask {
    SetAccountInfoTask(IxlavikAccount account) {
    }

    @Override
    public void run() {
        // Only tells the payment plugin that a user has logged in.
        payment().onUserLogin();
    }
}

/**
 * Registers a DynamicPaymentPlugin class for one PaymentMethod with the payment plugin; no result
 * is reported back.
 */
class RegisterPaymentPluginTask extends IxlavikTask {
    private final Context context;
    private final Class<? extends DynamicPaymentPlugin> plugin;
    private final PaymentMethod method;

    RegisterPaymentPluginTask(Context context, Class<? extends DynamicPaymentPlugin> plugin, PaymentMethod method) {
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
class PredictPaymentTask extends ListenerTask {
    /**
     * JSON text with error_code 404 and error_msg, sent through onFail when no method is
     * predicted.
     */
    static final String NOT_FOUND = "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}";

    PredictPaymentTask(Ixlavik.PaymentListener listener) {
        super(listener);
    }

    /**
     * Hook: the general prediction here, and the per-product one in ProductPredictPaymentTask.
     */
    String predict() {
        return payment().getPredictPayment();
    }

    @Override
    public void run() {
        String s = predict();
        // Answers directly, without a plugin callback: non-empty text succeeds with itself, while
        // null or "" fails with NOT_FOUND.
        answer(s != null && s.length() > 0, s != null && s.length() > 0 ? s : NOT_FOUND);
    }
}

class ProductPredictPaymentTask extends PredictPaymentTask {
    private final String productId;

    ProductPredictPaymentTask(String productId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.productId = productId;
    }

    @Override
    String predict() {
        // Asks for the prediction for this one product instead of the general one.
        return payment().getPredictPayment(productId);
    }
}

/** isSupportSms: "true" or "false". */
class SmsSupportQueryTask extends ListenerTask {
    private final String productId;

    SmsSupportQueryTask(String productId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.productId = productId;
    }

    @Override
    public void run() {
        // Always a success answer carrying "true" or "false", so a product without SMS support
        // still reaches onSuccess("false").
        answer(true, String.valueOf(payment().isSupportSms(productId)));
    }
}

class AvailablePaymentQueryTask extends ListenerTask {
    private final Context context;
    private final int paymentId;

    AvailablePaymentQueryTask(Context context, int paymentId, Ixlavik.PaymentListener listener) {
        super(listener);
        this.context = context;
        this.paymentId = paymentId;
    }

    @Override
    public void run() {
        // This task is the handler, so the plugin's answer reaches the listener through
        // ListenerTask.onHandlePluginResult.
        payment().isAvailablePayment(context, paymentId, this);
    }
}

class PayPreInfoTask extends ListenerTask {
    private final Context context;

    PayPreInfoTask(Context context, Ixlavik.PaymentListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void run() {
        // Same route as the payment availability query: the answer goes through ListenerTask's
        // handler.
        payment().getPayPreInfo(context, this);
    }
}

/** Runs on the main thread: one OnAppInitListener. */
class NotifyAppInitListenerTask extends IxlavikTask {
    /**
     * Stored as a PluginInterface but cast when run, so it must also implement OnAppInitListener.
     */
    private final PluginInterface listener;
    private final Activity activity;

    NotifyAppInitListenerTask(PluginInterface listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnAppInitListener) listener).onAppInit(activity);
    }
}

class SetChargeOnceTask extends IxlavikTask {
    private final boolean once;

    SetChargeOnceTask(boolean once) {
        this.once = once;
    }

    @Override
    public void run() {
        // Passes the flag straight to the payment plugin's setCharegeOnce.
        payment().setCharegeOnce(once);
    }
}

/** purchaseProduct(activity, id, extra, methodId): the payment centre chooses the method. */
class PurchaseProductTask extends PurchaseTask {
    private final String extra;
    private final int methodId;

    PurchaseProductTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, String extra, int methodId) {
        super(callback, productId, activity);
        this.extra = extra;
        this.methodId = methodId;
    }

    @Override
    public void run() {
        // The price comes from catalogPrice, so an unknown product goes out at 0; the description
        // and server id are null.
        payment().purchaseProduct(activity, productId, catalogPrice(), null, extra, null, null, methodId, this);
    }
}

class DiscountPurchaseTask extends PurchaseTask {
    private final int methodId;
    private final float discount;

    DiscountPurchaseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int methodId, float discount) {
        super(callback, productId, activity);
        this.methodId = methodId;
        this.discount = discount;
    }

    @Override
    public void run() {
        // Passes the method id and the discount to the plugin's discount overload.
        payment().purchaseProduct(activity, productId, methodId, discount, this);
    }
}

class SelectedMethodPurchaseTask extends PurchaseTask {
    private final int methodId;
    private final String extra;

    SelectedMethodPurchaseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int methodId, String extra) {
        super(callback, productId, activity);
        this.methodId = methodId;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Sends the chosen method and extra to the plugin's method-specific overload.
        payment().purchaseProduct(activity, productId, methodId, extra, this);
    }
}

class ProductChargeTask extends ChargeTask {
    private final String productId;
    private final float price;
    private final String name;
    private final int methodId;

    ProductChargeTask(Ixlavik.ChargeCallback callback, String extra, String serverId, String productId, float price, String name, int methodId) {
        super(callback, extra, serverId);
        this.productId = productId;
        this.price = price;
        this.name = name;
        this.methodId = methodId;
    }

    @Override
    public void run() {
        // Hands the stored arguments to ChargeTask.charge, which may replace a null product id or
        // a negative price.
        charge(productId, price, name, methodId);
    }
}

/** The online charge product, at the given price. */
class OnlineChargeProductTask extends ProductChargeTask {
    OnlineChargeProductTask(Ixlavik.ChargeCallback callback, String extra, String serverId, int methodId, float price, String name) {
        // A null product id makes charge use the online charge product.
        super(callback, extra, serverId, null, price, name, methodId);
    }
}

/** As ProductChargeTask, with the game's original order JSON as the centre's description. */
class OriginalOrderChargeTask extends ProductChargeTask {
    OriginalOrderChargeTask(Ixlavik.ChargeCallback callback, String extra, String serverId, String productId, float price, String name,
               String originalJson, int methodId) {
        // originalJson goes into the name slot, so it becomes the description the centre receives.
        super(callback, extra, serverId, productId, price, originalJson, methodId);
    }
}

/** showExit: the Telecom exit dialog when the CT method's plugin and its SDK are there, else the SDK's own. */
class ShowExitTask extends ExitTask {
    ShowExitTask(Ixlavik.ExitCallback callback, Activity activity) {
        super(callback, activity);
    }

    @Override
    public void run() {
        // Method 7 must exist, its plugin must be installed, and that plugin must report itself
        // enabled; if any check fails, ExitTask's own dialog runs instead.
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
                // This task is the plugin's handler, so the plugin's exit screen answers through
                // onHandlePluginResult below.
                plugin.showExit(activity, ShowExitTask.this);
            }
        });
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // OK confirms the exit; any other status counts as cancelled, which is reported only when
        // a callback exists.
        if (result.getStatus() == PluginResult.Status.OK) {
            confirmed();
        } else if (callback != null) {
            callback.onExitCanceled();
        }
    }
}

class ShowPricedChargePageTask extends OnlineChargeProductTask {
    ShowPricedChargePageTask(Ixlavik.ChargeCallback callback, float price, String name, String extra, String serverId, int methodId) {
        // Charges the online charge product at the given price and name.
        super(callback, extra, serverId, methodId, price, name);
    }
}

/** showChargePage without a price: the online charge product's own price. */
class ShowChargePageTask extends OnlineChargeProductTask {
    ShowChargePageTask(Ixlavik.ChargeCallback callback, String extra, String serverId, int methodId) {
        // -1 is charge's sign to take the catalogue price, and no name is given.
        super(callback, extra, serverId, methodId, -1, null);
    }
}

class GivensListTask extends IxlavikTask {
    private final Ixlavik.IxlavikCallBack callBack;

    GivensListTask(Ixlavik.IxlavikCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // This task handles the answer itself, below.
        payment().getGivensListForProduct(this);
    }

    @Override
    public void onHandlePluginResult(final PluginResult result) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // OK sends the message to onSucceeded and anything else to onFailed, both on the
                // main thread.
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
class OwnProductResultHandler extends ListenerTask {
    OwnProductResultHandler(Ixlavik.PaymentListener listener) {
        super(listener);
    }

    /**
     * run does nothing; the class acts only through ListenerTask's result handling when handed to
     * the plugin.
     */
    @Override
    public void run() {
    }
}

class SetCurrentActivityTask extends IxlavikTask {
    private final Activity activity;

    SetCurrentActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only calls IxlavikCache.get with the activity and discards what it returns.
        IxlavikCache.get(activity);
    }
}

class RedeemViewRequestTask extends RedeemTask {
    private final Activity activity;

    RedeemViewRequestTask(Ixlavik.RedeemListener listener, Activity activity) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void run() {
        // Redeem view results come back through RedeemTask's handler.
        payment().showRedeemView(activity, this);
    }
}

class PlayerRedeemViewRequestTask extends RedeemTask {
    private final Activity activity;
    private final String productId;
    private final String serverId;

    PlayerRedeemViewRequestTask(Ixlavik.RedeemListener listener, Activity activity, String productId, String serverId) {
        super(listener);
        this.activity = activity;
        this.productId = productId;
        this.serverId = serverId;
    }

    @Override
    public void run() {
        // Shows the same view, tied to a product id and a server id.
        payment().showRedeemView(activity, productId, serverId, this);
    }
}

class RedeemResultRequestTask extends RedeemTask {
    private final Activity activity;
    private final String code;

    RedeemResultRequestTask(Ixlavik.RedeemListener listener, Activity activity, String code) {
        super(listener);
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        // Asks for the result of one redeem code; in this call the handler comes before the code.
        payment().getRedeemResult(activity, this, code);
    }
}

class SetCustomVersionTask extends IxlavikTask {
    private final String version;

    SetCustomVersionTask(String version) {
        this.version = version;
    }

    @Override
    public void run() {
        // Passes the version text to the payment plugin unchanged.
        payment().setCustomVersion(version);
    }
}

class PaymentResumeTask extends IxlavikTask {
    private final Activity activity;

    PaymentResumeTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Forwards the activity's resume to the payment plugin.
        payment().onResume(activity);
    }
}

class PaymentPauseTask extends IxlavikTask {
    private final Activity activity;

    PaymentPauseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Forwards the activity's pause to the payment plugin.
        payment().onPause(activity);
    }
}

/** getProductInfoByIdentifier: the catalogue product as an Ixlavik.Product. */
class ProductInfoTask extends IxlavikTask {
    private final Ixlavik.ProductListener listener;
    private final String identifier;

    ProductInfoTask(Ixlavik.ProductListener listener, String identifier) {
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
                // Success needs both OK and a raw message that is an Ixlavik.Product. An OK with
                // anything else goes to onGetProductInfoFail with the message.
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

class ThirdPayAgreementQueryTask extends ListenerTask {
    private final int methodId;

    ThirdPayAgreementQueryTask(Ixlavik.PaymentListener listener, int methodId) {
        super(listener);
        this.methodId = methodId;
    }

    @Override
    public void run() {
        // Agreement queries, signing, ack checks and unsigning all answer through ListenerTask's
        // handler.
        payment().thirdPayAgreementQuery(methodId, this);
    }
}

class ThirdPayAgreementSignTask extends ListenerTask {
    private final int methodId;
    private final String url;
    private final String params;

    ThirdPayAgreementSignTask(Ixlavik.PaymentListener listener, int methodId, String url, String params) {
        super(listener);
        this.methodId = methodId;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        // The url and params are passed as given.
        payment().thirdPayAgreementSign(methodId, url, params, this);
    }
}

class ThirdPaySignAckVerifyTask extends ListenerTask {
    private final int methodId;
    private final String ackData;

    ThirdPaySignAckVerifyTask(Ixlavik.PaymentListener listener, int methodId, String ackData) {
        super(listener);
        this.methodId = methodId;
        this.ackData = ackData;
    }

    @Override
    public void run() {
        payment().thirdPaySignAckVerify(methodId, ackData, this);
    }
}

class ThirdPayAgreementUnsignTask extends ListenerTask {
    private final int methodId;

    ThirdPayAgreementUnsignTask(Ixlavik.PaymentListener listener, int methodId) {
        super(listener);
        this.methodId = methodId;
    }

    @Override
    public void run() {
        payment().thirdPayAgreementunsign(methodId, this);
    }
}

class OnlineSubscriptionTask extends PurchaseTask {
    private final HashMap<String, Object> data;

    OnlineSubscriptionTask(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        // The product id comes from the data map's product_id entry. Null data gives a null
        // product id, which the result callbacks then report.
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        // Results take PurchaseTask's path, so an order-created notice is handled here, unlike in
        // the query and close tasks.
        payment().subscriptionOnlineProduct(activity, data, this);
    }
}

class OnlineSubscriptionQueryTask extends SubscriptionAnswerTask {
    private final HashMap<String, Object> data;

    OnlineSubscriptionQueryTask(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        // Query answers use SubscriptionAnswerTask, where the message itself is the success value.
        payment().subscriptionOnlineQuery(activity, data, this);
    }
}

class OnlineSubscriptionCloseTask extends SubscriptionAnswerTask {
    private final HashMap<String, Object> data;

    OnlineSubscriptionCloseTask(Ixlavik.PurchaseCallback callback, Activity activity, HashMap<String, Object> data) {
        super(callback, data == null ? null : (String) data.get("product_id"), activity);
        this.data = data;
    }

    @Override
    public void run() {
        payment().subscriptionOnlineClose(activity, data, this);
    }
}

class SubscriptionTask extends PurchaseTask {
    private final int flag;

    SubscriptionTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        // The flag is passed through to the plugin unchanged.
        payment().subscriptionProduct(activity, productId, flag, this);
    }
}

class SubscriptionQueryTask extends SubscriptionAnswerTask {
    private final int flag;

    SubscriptionQueryTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        payment().subscriptionQuery(activity, productId, flag, this);
    }
}

class SubscriptionCloseTask extends SubscriptionAnswerTask {
    private final int flag;

    SubscriptionCloseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, int flag) {
        super(callback, productId, activity);
        this.flag = flag;
    }

    @Override
    public void run() {
        payment().subscriptionClose(activity, productId, flag, this);
    }
}

class ThirdPayPurchaseTask extends PurchaseTask {
    private final String extra;

    ThirdPayPurchaseTask(Ixlavik.PurchaseCallback callback, String productId, Activity activity, String extra) {
        super(callback, productId, activity);
        this.extra = extra;
    }

    @Override
    public void run() {
        // Uses the same catalogue price as PurchaseProductTask, sent through the third-party
        // overload with extra; the other slots are fixed.
        payment().purchaseProductWithThirdPay(activity, productId, catalogPrice(), null, extra, null, 0, this);
    }
}

/** The operator's exit screen without a callback: confirming finishes the activity. */
class ShowCmExitFinishTask extends ExitTask {
    ShowCmExitFinishTask(Activity activity) {
        // There is no callback, so cancelling the dialog reports nothing.
        super(null, activity);
    }

    @Override
    void confirmed() {
        // Confirming finishes the given activity instead of calling a callback.
        activity.finish();
    }
}

class ShowCmExitTask extends ExitTask {
    ShowCmExitTask(Ixlavik.ExitCallback callback, Activity activity) {
        // Behaves as ExitTask does, with the SDK's own dialog and the given callback.
        super(callback, activity);
    }
}
