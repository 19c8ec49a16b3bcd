/*
 * Acts as the process-wide payment front end: a lazily created singleton that, once onInitialize
 * has built its managers, database and purchase queue, resolves a product identifier to an Item,
 * picks a PaymentMethod from the methods MethodsSyncer reports as supported, and starts
 * IxlavikActivity with the transaction id, method and a show type in Intent extras. Each purchase
 * entry point refuses to start while payFinished is false and files the caller's handler in
 * purchaseQueue under a fresh transaction id. onTransactionFinished later looks that handler up by
 * the same id, records a paid order, marks the item purchased and clears payFinished. Plugin APK
 * files are verified, loaded and registered as extra methods on a background handler thread during
 * initialization. Subscription, agreement and query calls forward to background HTTP requests
 * through RequestExecutor or to the installed ThirdPayPaymentAbstract plugin.
 */
package com.ixlavik.android.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.frame.bean.DeviceChecker;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.Ixlavik.Product;
import com.ixlavik.android.frame.methodcontrol.ThirdPartPayManager;
import com.ixlavik.android.frame.preinfo.PayPreInfoManager;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.db.DatabaseEngine;
import com.ixlavik.lib.dyload.ApkInfoReader;
import com.ixlavik.lib.dyload.DexPluginLoader;
import com.ixlavik.lib.dyload.LoadedPlugin;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PayChannelStore;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginEntry;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.BasePlugin;
import com.ixlavik.lib.plugin.interfaces.CTPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.CmccPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.utils.DyPluginVerifier;
import com.ixlavik.lib.utils.FileUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtils;
import com.ixlavik.lib.utils.SimCardUtil;
import com.wf.plugin.API.PluginAPI;
import com.yj.YJPay;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;

/**
 * getApplicationContext, post and makeToast are called unqualified and are not defined here, so
 * they come from the PaymentFrameAbstract hierarchy. OnAppInitListener supplies the onAppInit hook
 * that starts the optional vendor SDKs.
 */
public class PaymentPlugin extends PaymentFrameAbstract implements OnAppInitListener {
    private static final int initialPayState = 1;

    public static final String lastMethodIdKey = "last_method_id", lastPaymentPriceKey = "last_payment_price";

    /**
     * Show-type codes run consecutively from 1 to 6: sms 1, third party 2, price list 3, no center
     * 4, redeem 5, fast user 6. The purchase paths write one of them into the "show_type" extra.
     * purchaseProductFastUser writes the literal 6, the same value as fastUserShowType.
     */
    public static final int smsShowType = 1;
    public static final int thirdPartyShowType = smsShowType + 1;
    public static final int priceListShowType = thirdPartyShowType + 1;
    public static final int noCenterShowType = priceListShowType + 1;
    public static final int redeemShowType = noCenterShowType + 1;
    public static final int fastUserShowType = redeemShowType + 1;

    /**
     * A second numbering used for the same "show_type" extra. directShowType is 1, the same value
     * as smsShowType, so a direct launch and an sms launch carry identical extras.
     */
    public static final int directShowType = 1;
    public static final int twiceShowType = directShowType + 1;

    /**
     * onTransactionFinished compares the reported transaction id with this value. A non-OK status
     * for it ends the app through destroyActivitiesAndExit(-1L) before purchaseQueue is touched.
     * The value is negative, far from the ids enqueuePurchase hands out, which start at 10001.
     */
    public static final int exitTransactionId = -211901085;

    private static final String TAG = "PaymentPlugin";

    /**
     * volatile is what makes the double-checked locking in getInstance correct under the Java
     * memory model. Without it, another thread could see a non-null reference before the
     * constructor's writes are visible.
     */
    private static volatile PaymentPlugin instance;

    /**
     * A zero-length array serves only as the monitor for the second check in getInstance.
     */
    private static final byte[] instanceLock = new byte[0];

    /**
     * Static, so it outlives any single initialization. The first onInitialize creates it on a
     * HandlerThread named dy_load_thread, and later calls reuse the same looper.
     */
    private static Handler dyLoadHandler = null;
    /**
     * Incremented before each use, so the first transaction id is 10001. It is static but only
     * changed inside the synchronized enqueuePurchase, which locks the single instance.
     */
    private static int transactionCounter = 10000;
    /**
     * Set only after YJPay.init returns without throwing. A failed attempt therefore leaves it
     * false and the next yjPayInit call tries again.
     */
    private static boolean yjInited = false;

    /**
     * Set by initwfSDK only on success and checked by onAppInit, so a failed initialization is
     * attempted again at the next app init.
     */
    private static boolean wfSdkInited = false;
    /**
     * 数据库引擎
     */
    private DatabaseEngine database;
    /**
     * 支付道具管理器
     */
    private ItemManager itemManager;

    /**
     * 支付方式管理器
     */
    private MethodManager methodManager;

    /**
     * Holds the pass-through string of the latest purchase that reached the launch step.
     * onTransactionFinished copies it into order_details as "extral_info", substituting an empty
     * string when it is null.
     */
    private String extraInfo;
    /**
     * 礼包数据同步
     */
    private GivensSyncer givensSyncer;

    /**
     * 资源管理器
     */
    private ResourceManager resourceManager;

    /**
     * Maps a transaction id to the caller's result handler. It is created in onInitialize, so
     * enqueuePurchase, and with it every purchase entry point, needs initialization to have
     * finished first.
     */
    private PurchaseQueue purchaseQueue;
    /**
     * The package part of the chosen plugin entry's class name. For an entry class "a.b.PayPlugin"
     * it becomes "a.b". The purchase paths set it to null when no single method was picked, for
     * example when a price list is shown.
     */
    private String curPackageName;
    /**
     * Subscription flows map request type 2 to subscriptionMethodId, and type 1 or any unlisted
     * type to defaultMethodId. getsubscriptionbyHistory can return either one, or 31.
     */
    private int subscriptionMethodId = 236;
    private int defaultMethodId = 157;

    /**
     * Written only by setCharegeOnce and read back by getChargeOnce. No purchase path in this
     * class consults it.
     */
    private boolean chargeOnce = true;

    /**
     * Allows one purchase at a time. Each entry point returns silently, without calling the
     * handler, while this is false. It sets the flag false before validating, every early exit
     * sets it back to true, and onTransactionFinished resets it whatever the outcome.
     */
    private boolean payFinished = true;

    /**
     * onAppInit starts LySdkInitTask only while this is false. It is package-private rather than
     * private, so other classes in the package can read or write it.
     */
    boolean lySdkInited = false;

    /**
     * Only getInstance constructs the object. All managers stay null until the framework calls
     * onInitialize.
     */
    private PaymentPlugin() {
    }

    /**
     * Sends a POST to "close_alipay_deduction" in the background and turns the raw string reply
     * into a PluginResult. An empty reply gives ERROR, a reply containing "成功" gives OK, and any
     * other reply gives ERROR with the text appended. The caller's handler may be null, in which
     * case the result is dropped.
     */
    private void alipaysubscriptionClose(HashMap<String, Object> params, final PluginResultHandler handler) {
        RequestExecutor.makeRequestInBackground("POST",
                "close_alipay_deduction", params, 1052929, String.class, new PluginResultHandler() {
					@Override
					public void onHandlePluginResult(PluginResult result) {
						// The request asks for String.class, so the raw message is cast straight
						// to String.
						final String response = (String) result.getRawMessage();
						if (DebugConfig.DEBUG)
							Log.i(TAG, "result=" + response);
						PluginResult pr;
						if (TextUtils.isEmpty(response)) {
							pr = new PluginResult(PluginResult.Status.ERROR, "关闭接口异常!");
						} else {
							// Success is a substring test: any reply that contains the success
							// word is treated as OK, whatever else it says.
							if (response.contains("成功")) {
								pr = new PluginResult(PluginResult.Status.OK, "关闭接口成功!");
							} else {
								pr = new PluginResult(PluginResult.Status.ERROR,"关闭接口返回异常:" + response);
							}
						}
						if (handler != null) {
							handler.onHandlePluginResult(pr);
						}
					}
				});
    }

    /**
     * Synchronized so concurrent callers can't get the same id. The counter is incremented before
     * queuing, so the returned id is the one stored in purchaseQueue and put into the Intent.
     * onTransactionFinished later reads that id back to find the handler.
     */
    private synchronized int enqueuePurchase(String identifier, PluginResultHandler handler) {
        transactionCounter++;
        purchaseQueue.enqueue(transactionCounter, identifier, handler);
        return transactionCounter;
    }

    /**
     * 获取单实例
     */
    public static PaymentPlugin getInstance() {
        // First check without the lock, so calls after creation don't synchronize. The second
        // check inside the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PaymentPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * Maps ThirdPartPayManager.chooseMethod's pick for the item onto the two subscription methods.
     * Tracing: a pick of 31 or defaultMethodId (157) returns 157, and a pick of
     * subscriptionMethodId (236) returns 236. Any other pick, including -1, leaves the initial 31,
     * and the subscription caller then looks up method 31.
     */
    private int getsubscriptionbyHistory(Item item) {
        int methodId = 31;
        ArrayList<PaymentMethod> methods = new MethodsSyncer(item).getSupportedMethods();
        int chosenId = ThirdPartPayManager.chooseMethod(methods, item);
        if (chosenId == 31 || chosenId == defaultMethodId) {
            methodId = defaultMethodId;
        } else if (chosenId == subscriptionMethodId) {
            methodId = subscriptionMethodId;
        }
        return methodId;
    }

    /**
     * Adds the pay-version properties to the cached "p_meta" map. It needs a current activity in
     * IxlavikCache, because readPayVersion opens the asset through it.
     */
    private void initRequestPayMate() {

        // The version map is merged with putAll, so its keys overwrite same-named keys already in
        // "p_meta". A freshly created map is stored back, so the cache holds the entry afterwards
        // even when it was missing.
        Map<String, String> versionMap = readPayVersion(IxlavikCache.get().getCurrentActivity());
        Map<String, String> pmMap = (Map<String, String>) IxlavikCache.get().get("p_meta");
        if (null == pmMap) {
            pmMap = new HashMap<String, String>();
        }

        pmMap.putAll(versionMap);

        IxlavikCache.get().put("p_meta", pmMap);

    }

    /**
     * Catches Throwable, so a missing SDK class (which raises an Error rather than an Exception)
     * or a failed initialize call only logs. wfSdkInited then stays false.
     */
    private void initwfSDK(Activity activity) {
        try {
            LogUtil.i(TAG, "init wfsdk start");
            PluginAPI.initialize(activity);
            wfSdkInited = true;
            LogUtil.i(TAG, "init wfsdk success");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.i(TAG, "init wfsdk fail");
        }
    }

    /**
     * Installs the helper by reflection, so the app still runs without that class on the
     * classpath. The Context is cast to Application. Passing an Activity raises
     * ClassCastException, which the Exception catch turns into a log line.
     */
    private void mmhelper(Context activity) {
        Log.d(TAG, "YJSDK init MM Helper install start");
        Class mmb_helper;
        try {
            mmb_helper = Class.forName("com.secneo.mmb.Helper");
            Method install = mmb_helper.getMethod("install", Application.class);
            install.invoke(mmb_helper, (Application) activity);
            Log.i(TAG, "YJSDK init MM Helper install end  ");
        } catch (Exception e) {
            Log.e(TAG, "YJSDK init MM Helper install fail");
            e.printStackTrace();
        }
    }

    /**
     * A static hook for the host's Application creation that runs before any instance exists. Each
     * optional plugin class is looked up by name and its static onApplicationCreate(Context) is
     * invoked. Each lookup has its own try, so an absent first plugin doesn't stop the second.
     */
    public static void onApplicationCreate(final Context context) {

        Log.i(TAG, "onApplicationCreate  PaymentPlugin");

        try {
            Class<?> mCmcc = Class.forName("com.ixlavik.android.cm.CmccPlugin");
            Method ma = mCmcc.getDeclaredMethod("onApplicationCreate", Context.class);
            // invoke with a null receiver works only because the target method is expected to be
            // static. An instance method would raise an exception here, which the catch below
            // swallows.
            ma.invoke(null, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> mSmsMmPlugin = Class.forName("com.ixlavik.android.mm.SmsMmPlugin");
            Method ma = mSmsMmPlugin.getDeclaredMethod("onApplicationCreate", Context.class);
            ma.invoke(null, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls a static install(Application, Context) on an optional class by reflection.
     * ClassNotFoundException, NoSuchMethodException and exceptions thrown inside install all end
     * in the Throwable catch, so without that library this hook does nothing.
     */
    public static void onAttachBaseContext(final Application application, final Context context) {

        Log.i(TAG, "onAttachBaseContext  PaymentPlugin");

        try {
            Class<?> unicomUnipay = Class.forName("com.unicom.shield.unipay");
            Method ma = unicomUnipay.getDeclaredMethod("install", Application.class,Context.class);
            ma.invoke(null, application, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a POST to "alipay_query_deduction" and reports the reply with the same empty,
     * success-word and other rule as alipaysubscriptionClose, messages included.
     */
    private void quertAlipaysubscription(HashMap<String, Object> params, final PluginResultHandler handler) {

        RequestExecutor.makeRequestInBackground("POST",
                "alipay_query_deduction", params, 1052929, String.class, new PluginResultHandler() {
				    @Override
				    public void onHandlePluginResult(PluginResult result) {
					    final String response = (String) result.getRawMessage();
					    if (DebugConfig.DEBUG)
						    Log.i(TAG, "result=" + response);

					    PluginResult pr;
					    if (TextUtils.isEmpty(response)) {
						    pr = new PluginResult(PluginResult.Status.ERROR, "关闭接口异常!");
					    } else {
						    if (response.contains("成功")) {
							    pr = new PluginResult(PluginResult.Status.OK, "关闭接口成功!");
						    } else {
							    pr = new PluginResult(PluginResult.Status.ERROR,"关闭接口返回异常:" + response);
						    }
					    }
					    if (handler != null) {
						    handler.onHandlePluginResult(pr);
					    }
				    }
			    });
    }

    /**
     * Sends a GET to "get_wx_sub_record" and maps the reply with the same three-way rule as the
     * other subscription helpers. A null handler drops the result.
     */
    private void quertWechatsubscription(HashMap<String, Object> params, final PluginResultHandler handler) {
        RequestExecutor.makeRequestInBackground("GET",
                "get_wx_sub_record", params, 1052929, String.class, new PluginResultHandler() {
				    @Override
				    public void onHandlePluginResult(PluginResult result) {
					    String response = (String) result.getRawMessage();
					    if (DebugConfig.DEBUG)
						    Log.i(TAG, "result=" + response);

					    PluginResult pr;
					    if (TextUtils.isEmpty(response)) {
						    pr = new PluginResult(PluginResult.Status.ERROR, "关闭接口异常!");
					    } else {
						    if (response.contains("成功")) {
							    pr = new PluginResult(PluginResult.Status.OK, "关闭接口成功!");
						    } else {
							    pr = new PluginResult(PluginResult.Status.ERROR,"关闭接口返回异常:" + response);
						    }
					    }
					    if (handler != null) {
						    handler.onHandlePluginResult(pr);
					    }
				    }

			    });
    }

    /**
     * Reads the bundled version asset and returns its key/value pairs. The intended format is a
     * JSON array whose elements are each hex-decoded, RSA-decrypted with the public key from
     * PayChannelStore, concatenated in order, URL-decoded and parsed as Properties. On any failure
     * along that path the raw asset text is parsed as Properties instead. For example, an asset
     * holding "a=1" and "b=2" on two lines is not JSON, so the fallback yields {a=1, b=2}.
     */
    private Map<String, String> readPayVersion(Activity activity) {
        PayChannelStore payChannelStore = PayChannelStore.getInstance(activity);
        String ixlavik_config_str = payChannelStore.readAssetString("ixlavik/resouce/ixlavikVersion_config.dat");
        Map<String, String> ixlavikConfigMap = new HashMap<String, String>();

        // An empty asset returns an empty map, so initRequestPayMate's putAll adds nothing.
        if (!ixlavik_config_str.equals("")) {
            try {
                JSONArray array = new JSONArray(ixlavik_config_str);
                //获取公钥
                String publicKeyhex = payChannelStore.getValue("publicKey");

                // The map is filled only after the whole decode succeeds, so when the catch runs
                // the map is still empty and the fallback starts clean.
                StringBuilder xmlBuilder = new StringBuilder(2048);

                int arlength = array.length();

                com.ixlavik.codec.binary.HexDecoder hexDecode = new com.ixlavik.codec.binary.HexDecoder();

                for (int i = 0; i < arlength; i++) {

                    String encodeStr = array.getString(i);

                    // Each array element is an independent ciphertext. Its plaintext is appended
                    // to the builder, so the element order in the asset is the order of the final
                    // text.
                    byte[] deencodeBytes = hexDecode.decode(encodeStr);

                    deencodeBytes = RsaUtils.decryptByPublicKey(deencodeBytes, publicKeyhex);

                    // new String(byte[]) decodes with the platform default charset.
                    xmlBuilder.append(new String(deencodeBytes));
                }

                String xml = xmlBuilder.toString();

                // The one-argument URLDecoder.decode uses the platform default encoding. It turns
                // %XX sequences into characters and '+' into a space.
                xml = URLDecoder.decode(xml);
                if (DebugConfig.DEBUG) {
                    Log.i("RSA", "ixlavik/ixlavikVersion_config.dat: " + xml);
                }

                ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                Properties p = new Properties();
                // Properties.load(InputStream) reads "key=value" lines and ignores lines that
                // start with '#' or '!'.
                p.load(inputStream);

                //将Properties转换成Map
                for (Object obj : p.keySet()) {
                    String key1 = String.valueOf(obj);
                    ixlavikConfigMap.put(key1, String.valueOf(p.get(key1)));
                }

            } catch (Exception e) {
                try {

                    // The fallback covers a plain-text asset as well as a failure anywhere in the
                    // decode steps: invalid JSON, bad hex, or decryption errors.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(ixlavik_config_str.getBytes());
                    Properties p = new Properties();
                    p.load(inputStream);


                    for (Object obj : p.keySet()) {
                        String key1 = String.valueOf(obj);
                        ixlavikConfigMap.put(key1, String.valueOf(p.get(key1)));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return ixlavikConfigMap;
    }

    /**
     * Finds signed payment plugin APK files in the app's private "plugin" directory, loads each
     * one, and hands those exposing a static getPaymentMethod to registerPaymentPlugins. It then
     * syncs the server plugin configuration. onInitialize posts DyloadRegisterTask to
     * dy_load_thread with this instance and the context.
     */
    final void registerDyloadApk(final Context context) {

        String gameType = IxlavikCache.get().getConfig("game_type");
        // A game type of "1" skips everything here, the server config sync included.
        if ("1".equals(gameType)) {
            LogUtil.d(TAG, "Online game, Ignore dyload");
        } else {
            // The directory is created when missing, so a fresh install reaches listFiles with an
            // empty directory rather than a missing one.
            final String pluginDir = getApplicationContext().getFilesDir() + File.separator + "plugin";
            File dir = new File(pluginDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // listFiles returns null when the path isn't a readable directory and an empty array
            // for an empty one. Both lead to the "no plugin" log and skip registration. The server
            // config sync still runs in either case.
            File[] files = new File(pluginDir).listFiles();
            if (files == null || files.length == 0) {
                LogUtil.d(TAG, "无可用插件");
            } else {

                ArrayList<DynamicPluginInfo> allPlugin = new ArrayList<DynamicPluginInfo>();
                // One try wraps the whole scan. A Throwable from any single file, such as a null
                // PackageInfo, stops the remaining files, but the plugins already collected are
                // still registered below.
                try {
                    for (File pluginFile : files) {
                        // A file whose signature doesn't match is deleted from disk, so it isn't
                        // checked again on the next start.
                        if (!DyPluginVerifier.getInstance(getApplicationContext()).isSameSignature(pluginFile.getAbsolutePath())) {
                            LogUtil.i(TAG, "delete no same sign plugin:" + pluginFile.getAbsolutePath());
                            //签名不一致删除错误插件
                            pluginFile.delete();
                        } else {
                            LogUtil.i(TAG, "load plugin:" + pluginFile.getAbsolutePath());

                            DynamicPluginInfo info = new DynamicPluginInfo();
                            info.filePath = pluginFile.getAbsolutePath();

                            //预先获取PackageInfo
                            info.packageInfo = ApkInfoReader.getPackageInfo(context, info.filePath);

                            //读取包中的类名
                            if (info.packageInfo.activities != null && info.packageInfo.activities.length > 0) {
                                info.activityClassName = info.packageInfo.activities[0].name;//取第一个Activity
                            }
                            if (info.packageInfo.services != null && info.packageInfo.services.length > 0) {
                                info.serviceClassName = info.packageInfo.services[0].name;//取第一个Service
                            }
                            // The dex is loaded before the class check. A file whose class lookup
                            // returns null is logged and skipped without being deleted.
                            LoadedPlugin pluginConfig = DexPluginLoader.getInstance(context).load(info.filePath);
                            Class pluginClass = DexPluginLoader.findPluginClass(pluginConfig.classLoader, info.packageInfo.versionName);
                            if (null == pluginClass) {
                                LogUtil.d(TAG, "不是合法的动态支付插件");
                            } else {
                                info.pluginClass = pluginClass;
                                info.pluginConfig = pluginConfig;
                                try {
                                    // getPaymentMethod is looked up as a public no-argument method
                                    // and invoked with a null receiver, so it has to be static. A
                                    // missing method, a non-static one or a result that isn't a
                                    // PaymentMethod lands in the inner catch, which skips only
                                    // this file.
                                    Method method = pluginClass.getMethod("getPaymentMethod");
                                    if (null == method) {
                                        LogUtil.d(TAG, "不是合法的动态支付插件");
                                    } else {
                                        info.paymentMethod = (PaymentMethod) method.invoke(null, (Object[]) null);
                                        allPlugin.add(info);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.d(TAG, "不是合法的动态支付插件:" + e.getMessage());
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "动态加载异常");
                    e.printStackTrace();
                }

                // Reached whenever the directory listed at least one file, even if every file was
                // rejected. With an empty list the method still flags MethodsSyncer as changed and
                // reloads it.
                registerPaymentPlugins(context, allPlugin);

            }

            // Runs whenever the game type isn't "1", whether or not any plugin file was found. The
            // following log shows the configuration as it stands right after the sync call
            // returns.
            DyPluginVerifier.getInstance(getApplicationContext()).syncServerPluginConfig();

            LogUtil.i(TAG, "serverPluginConfig = " + DyPluginVerifier.getInstance(getApplicationContext()).getServerPluginConfig());
        }
    }

    /**
     * Registration follows list order. A plugin whose method id or entry class is already known is
     * skipped, and the rest are still registered before setPluginsChanged and reload.
     */
    private void registerPaymentPlugins(final Context context, final ArrayList<DynamicPluginInfo> allPlugin) {


        // Plugins are checked in list order, and each added method makes later duplicates fail the
        // getMethod test. For example, two files that both declare method id 300 register only the
        // first. A plugin with a new id but an entry class name PluginManager already knows is
        // also skipped, and its method is not added.
        for (int i = 0; i < allPlugin.size(); i++) {
            DynamicPluginInfo info = allPlugin.get(i);
            if (null != getMethod(info.paymentMethod.methodId)) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "动态注册【" + info.paymentMethod.pluginName + "】,插件已经存在");
                }

                continue;
            }

            PluginEntry pe = PluginManager.getInstance(context).findEntryByClassName(info.pluginClass.getName());
            if (null == pe) {
                // 把该插件的类名（全名）注册至已安装插件名单
                final PluginEntry entry = new PluginEntry();
                entry.className = info.pluginClass.getName();
                entry.name = info.paymentMethod.pluginName;
                // Every dynamically registered entry gets the fixed version "1.0", whatever the
                // APK's own versionName is.
                entry.version = "1.0";

                entry.description = info.paymentMethod.description;
                PluginManager.getInstance(context).registerEntry(entry);
                // addMethod makes getMethod find this id from now on. addFlag adds the method's
                // flag to MethodsSyncer's set, so both the method and its flag are known before
                // the reload below.
                this.methodManager.addMethod(info.paymentMethod);
                MethodsSyncer.addFlag(info.paymentMethod.flag);
            } else {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "动态注册PluginEntry【" + pe.name + "】,插件已经存在");
                }

                continue;
            }
        }

        // Marking plugins changed before reload makes MethodsSyncer rebuild its method data and
        // include the methods added above.
        MethodsSyncer.setPluginsChanged(true);

        MethodsSyncer.reload(context);

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "动态注册完成");
        }
    }

    /**
     * Sends the locally stored help version, the game type and the SDK version to
     * "paymentprofile/help". An OK reply is saved as ixlavik_help.html, which getHelpContent then
     * prefers over the bundled asset, and "1" is written to the version file.
     */
    private void requestHelpContent() {
        final Context context = getApplicationContext();
        String version = null;

        File verFile = context.getFileStreamPath("pay_help_version");
        version = FileUtils.readFile(verFile);
        if (!TextUtils.isEmpty(version)) {
            try {
                // The parse only checks that the stored text is a number; its value is discarded.
                // A non-numeric or empty version file is replaced by "1". A numeric one is sent
                // unchanged, for example "3" stays "3".
                Integer.parseInt(version);
            } catch (Exception e) {
                if (DebugConfig.DEBUG)
                    e.printStackTrace();
                version = "1";
            }
        } else {
            version = "1";
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        RequestExecutor.makeRequestInBackground("GET", "paymentprofile/help", params,
                1048832, null, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        // A non-OK result returns here and leaves any previously saved help page
                        // and version file untouched.
                        if (pr.getStatus() != PluginResult.Status.OK) {
                            return;
                        }
                        File filePath = context.getFileStreamPath("ixlavik_help.html");
                        File verPath = context.getFileStreamPath("pay_help_version");
                        // The raw message is cast to String, so this handler expects the reply
                        // body as text.
                        FileUtils.writeFile(filePath, (String) pr.getRawMessage());
                        FileUtils.writeFile(verPath, "1");
                    }
                });
    }

    /**
     * Copies the cached "user_id" into the "ixlavik_p" preferences. commit writes synchronously on
     * the calling thread. If the cached id is null, SharedPreferences treats putString with a null
     * value as a removal of the key.
     */
    private static void savePlayerId() {
        SharedPreferences shp = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        shp.edit().putString("ixlavik_playerid", (String) IxlavikCache.get().get("user_id")).commit();
    }

    /**
     * Sends a GET to "cancel_wx_sub_record" and maps the reply with the same empty, success-word
     * and other rule as the Alipay close helper.
     */
    private void wechatsubscriptionClose(HashMap<String, Object> params, final PluginResultHandler handler) {
        RequestExecutor.makeRequestInBackground("GET",
                "cancel_wx_sub_record", params, 1052929, String.class, new PluginResultHandler() {
				    @Override
				    public void onHandlePluginResult(PluginResult result) {
					    final String response = (String) result.getRawMessage();
					    if (DebugConfig.DEBUG)
						    Log.i(TAG, "result=" + response);
					    PluginResult pr;
					    if (TextUtils.isEmpty(response)) {
						    pr = new PluginResult(PluginResult.Status.ERROR, "关闭接口异常!");
					    } else {
						    if (response.contains("成功")) {
							    pr = new PluginResult(PluginResult.Status.OK, "关闭接口成功!");
						    } else {
							    pr = new PluginResult(PluginResult.Status.ERROR,"关闭接口返回异常:" + response);
						    }
					    }
					    if (handler != null) {
						    handler.onHandlePluginResult(pr);
					    }
				    }
			    });
    }

    /**
     * Initializes YJPay once per process with a fixed channel list and a YJInitCallback bound to
     * this instance. The thread name is logged because this method may be called from a thread
     * other than the main one.
     */
    final void yjPayInit(final Activity context) {

        LogUtil.d(TAG, "YJSDK init start in thread =" + Thread.currentThread().getName());

        if (!yjInited) {
            try {
                YJPay.init(context, "ANDGAME&UNIPAY&EGAME", new YJInitCallback(this));

                yjInited = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "YJSDK init fail:" + e.getMessage());
            }
        }
    }

    /**
     * 查找支付道具
     *
     * @param identifier 道具标识
     * @return 查找到的支付道具（未找到时返回null）
     */
    public Item findItemByIdentifier(String identifier) {
        // Returns null before onInitialize has created itemManager and for a null or empty
        // identifier. TextUtils.isEmpty alone already covers null.
        if (itemManager == null || identifier == null || TextUtils.isEmpty(identifier)) {
            return null;
        }

        return itemManager.findByIdentifier(identifier);
    }

    /**
     * Index 0 is the fallback item used by getPayConfig, getPredictPayment, hasPaymentMethod and
     * isSupportSms when no identifier is given.
     */
    public Item findItemByIndex(int index) {
        if (itemManager != null) {
            return itemManager.findByIndex(index);
        }

        return null;
    }

    public Item findItemByProductType(int productType) {
        if (itemManager != null) {
            return itemManager.findByProductType(productType);
        }

        return null;
    }

    public boolean getChargeOnce() {
        return chargeOnce;
    }

    public String getCurPackageName() {
        return curPackageName;
    }

    /**
     * givensSyncer is created in onInitialize, so this and the two givens methods below need
     * initialization to have finished.
     */
    public String getCurrentGivensId() {
        return givensSyncer.getGivensId();
    }

    @Override
    public String getGivensForProduct(String productID) {
        return givensSyncer.getGivensForProduct(productID);
    }

    @Override
    public void getGivensListForProduct(PluginResultHandler handler) {
        givensSyncer.getGivensListForProduct(handler);
    }

    /**
     * 取得支付数据库引擎
     */
    public DatabaseEngine getHandler() {
        return database;
    }

    /**
     * Prefers the help page saved by requestHelpContent and otherwise reads the bundled asset as
     * UTF-8. When the asset can't be opened or read, the empty string set beforehand is returned.
     */
    public String getHelpContent() {
        final File filePath = getApplicationContext().getFileStreamPath("ixlavik_help.html");
        String s;

        if (filePath.exists()) {
            s = FileUtils.readFile(filePath);
        } else {
            s = "";
            try {
                InputStream raw = getApplicationContext().getAssets().open("ixlavik/resouce/ixlavik_help.html");
                s = FileUtils.readStream(raw, "UTF-8");
            } catch (Exception e) {

            }
        }

        return s;
    }

    /**
     * 获取所有可用支付道具
     *
     * @return 所有支付道具
     */
    public ArrayList<Item> getItems() {
        // Unlike the find methods, this doesn't check itemManager for null and so needs
        // onInitialize to have run.
        return itemManager.getItems();
    }

    /**
     * 取得支付方式
     */
    public PaymentMethod getMethod(int methodId) {
        // Returns null for an id methodManager doesn't know. The purchase paths treat that null as
        // "method does not exist", and registerPaymentPlugin treats a non-null result as "already
        // registered".
        return methodManager.getMethod(methodId);
    }

    /**
     * 获取所有支付方式
     */
    public ArrayList<PaymentMethod> getMethods() {
        return methodManager.getMethods();
    }

    @Override
    public Map<String, Object> getPayConfig(int methodId) {
        // The config comes from the first item's payConfig, keyed by the method's payConfigKey,
        // whatever product is being bought. When the method, the item or its config is missing, a
        // new empty map is returned, so callers never receive null.
        final PaymentMethod method = getMethod(methodId);
        final Item item = findItemByIndex(0);
        Map<String, Object> map = null;

        if (item != null && item.payConfig != null && method != null) {
            map = item.payConfig.get(method.payConfigKey);
        }

        if (map == null) {
            map = new HashMap<String, Object>();
        }

        return map;
    }

    @Override
    public void getPayPreInfo(Context context, PluginResultHandler handler) {
        // When no pre-info JSON is cached, this starts a fetch and immediately reports ERROR with
        // the localized "payment_data_is_null" text. The caller has to ask again later. When JSON
        // is present, it is returned as the OK message.
        PayPreInfoManager.getInstance();
        String json = PayPreInfoManager.getPreInfoJson();
        if (TextUtils.isEmpty(json)) {
            PayPreInfoManager.getInstance().request(context);
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("payment_data_is_null")));
            return;
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, json));
            return;
        }
    }

    @Override
    public String getPredictPayment() {
        return getPredictPayment(null);
    }

    /**
     * 预测道具将使用的支付方式（优先级最高者）
     */
    @Override
    public String getPredictPayment(String identifier) {
        // Result template. For a method with id 12 and description "Card" it becomes
        // {"method_id":"12","name":"Card"}. The description fills the name field. An empty string
        // means no prediction: the item is missing, it has no supported methods, or a pay-list
        // item has an empty payConfig or no method flagged showIfPayListAllowed.
        String supportInfo = "{\"method_id\":\"%s\",\"name\":\"%s\"}";
        LogUtil.d(TAG, "getPredictPaymentId");

        Item item = null;
        if (TextUtils.isEmpty(identifier)) {
            item = findItemByIndex(0);
        } else {

            item = findItemByIdentifier(identifier);
        }

        if (item == null) {
            LogUtil.d(TAG, "Item is empty");
            supportInfo = "";
        } else {
            MethodsSyncer syncer = new MethodsSyncer(item);
            ArrayList<PaymentMethod> methods = syncer.getSupportedMethods();
            if (0 == methods.size()) {
                LogUtil.d(TAG, "getSupportedMethods is 0");
                supportInfo = "";
            } else {
                PaymentMethod curPm = null;
                // Pay-list items consider only methods flagged showIfPayListAllowed. Other items
                // consider every supported method.
                if (item.allowPayList) {
                    if (item.payConfig == null || item.payConfig.size() == 0) {
                        LogUtil.d(TAG, "payConfig is empty");
                        return "";
                    }
                    ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                    for (PaymentMethod pm : methods) {
                        if (pm.showIfPayListAllowed) {
                            pmListMethod.add(pm);
                        }
                    }
                    if (pmListMethod.isEmpty()) {
                        LogUtil.d(TAG, "showIfPayListAllowed is empty");
                        return "";

                    }
                    // Picks the highest priority. The strict less-than keeps the earliest of equal
                    // priorities: priorities [3, 5, 5] select index 1, not index 2.
                    curPm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (curPm.priority < tmp.priority) {
                            curPm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + curPm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + curPm.pluginName);
                    }
                } else {
                    // The list has at least one element here because the size check above returned
                    // early on zero.
                    curPm = methods.get(0);
                    for (int i = 1; i < methods.size(); ++i) {
                        PaymentMethod tmp = methods.get(i);
                        if (curPm.priority < tmp.priority) {
                            curPm = tmp;
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + curPm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + curPm.pluginName);

                    }
                }

                if (curPm != null) {
                    supportInfo = String.format(supportInfo, curPm.methodId, curPm.description);
                } else {
                    LogUtil.d(TAG, "curPm is 0");
                    supportInfo = "";
                }
            }

        }
        return supportInfo;
    }

    /**
     * 根据道具标识获取道具详细信息
     *
     * @param identifier 道具标识
     */
    @Override
    public void getProductInfoByIdentifier(String identifier, PluginResultHandler handler) {
        // Reports the item's Product through PluginResult.from when found, and ERROR otherwise. A
        // null handler means the result is computed and dropped.
        Item item = findItemByIdentifier(identifier);
        Product product = item != null ? item.product : null;
        PluginResult result = null;
        if (product != null) {
            result = PluginResult.from(product);
        } else {
            result = new PluginResult(PluginResult.Status.ERROR, "getProductInfoByIdentifier is error");
        }

        if (handler != null) {
            handler.onHandlePluginResult(result);
        }

    }

    @Override
    public void getRedeemResult(final Activity activity, final PluginResultHandler handler, final String redeemCode) {

        // The redeem lookup runs as a RedeemResultTask passed to the inherited post, not on the
        // calling stack.
        post(new RedeemResultTask(this, activity, redeemCode, handler));
    }

    /**
     * 根据资源项标识取得文本内容
     *
     * @param resId 资源项标识
     * @return 资源文本内容
     */
    public String getString(String resId) {
        // resourceManager is built in onInitialize. Every user-facing error text in the purchase
        // paths comes through here, so those paths need initialization first.
        return resourceManager.getString(resId);
    }

    @Override
    public float getTotalPaidAmount() {
        double totalPaid = 0;
        // Sums every row onTransactionFinished has inserted for OK payments. With no rows SUM
        // yields SQL NULL, and a failed read is caught so the total stays 0. The result is
        // narrowed to float, which keeps only about seven significant digits.
        final Cursor cursor = database.rawQuery("SELECT SUM(_amount_paid) FROM p_paid_records", (String[]) null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                try {
                    totalPaid = cursor.getDouble(0);
                } catch (Exception e) {
                    // pass
                }
            }

            cursor.close();
        }

        return (float) totalPaid;
    }

    @Override
    public boolean hasPaymentMethod(String identifier) {
        // Returns false for a missing item and for zero supported methods, and true for more than
        // two. With exactly two methods the answer is false only when MethodsSyncer's global
        // supported flags equal 536871040. With exactly one it is false when that method's flag is
        // 536870912 or 128. 536871040 is the sum 536870912 + 128.
        LogUtil.d(TAG, "hasPaymentMethod idf:" + identifier);

        Item item = null;
        if (TextUtils.isEmpty(identifier)) {
            item = findItemByIndex(0);
        } else {

            item = findItemByIdentifier(identifier);
        }

        if (item == null) {
            LogUtil.d(TAG, "Item is empty");
            return false;
        } else {
            MethodsSyncer syncer = new MethodsSyncer(item);
            ArrayList<PaymentMethod> sub = syncer.getSupportedMethods();
            Log.i(TAG, "hasPaymentMethod list size:" + sub.size());
            // The flags come from a static MethodsSyncer call, so they describe the supported set
            // as a whole rather than this item's two methods.
            long flag = MethodsSyncer.getSupportedFlags();
            Log.i(TAG, "hasPaymentMethod is  =" + flag);
            if (sub != null && sub.size() == 2) {
                if (flag == 536871040L) {
                    Log.i(TAG, "hasPaymentMethod  is redeem and  channel");
                    return false;
                } else {
                    return true;
                }

            } else if (sub != null && sub.size() == 1) {
                Log.i(TAG, "hasPaymentMethod = " + sub.get(0).pluginName);
                Log.i(TAG, "hasPaymentMethod flag = " + sub.get(0).flag);
                if (sub.get(0).flag == 536870912L || sub.get(0).flag == 128) {
                    return false;
                } else {
                    return true;
                }
            } else if (sub != null && sub.size() > 0) {
                return true;
            } else {
                return false;
            }


        }

    }

    @Override
    public void isAvailablePayment(Context context, int methodId, PluginResultHandler handler) {
        // Both replies are prepared up front as JSON like {"method_id":"5","is_enable":"false"}.
        // An installed plugin yields status OK whether it is enabled or not, so the caller has to
        // read is_enable. ERROR is returned only for an unknown method or a failed plugin lookup.
        String enableJson = String.format("{\"method_id\":\"%s\",\"is_enable\":\"%s\"}", methodId, "true");
        String disableJson = String.format("{\"method_id\":\"%s\",\"is_enable\":\"%s\"}", methodId, "false");
        final PaymentMethod method = getMethod(methodId);
        if (method == null && handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, disableJson));
        } else {
            final PaymentInterface pay_plugin;
            try {
                pay_plugin = (PaymentInterface) PluginManager.getInstance(context).getPlugin(method.pluginName);
            } catch (Exception e) {
                Log.e(TAG, "plugin [" + method.pluginName + "]  dont install!!!");
                e.printStackTrace();
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, disableJson));
                return;
            }

            if (pay_plugin.isEnabled()) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, enableJson));
            } else {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, disableJson));
            }
        }

    }

    @Override
    public boolean isNeedCTPayConfirm() {
        boolean isNeedCTPayConfirm = false;
        PaymentMethod pm;
        CTPaymentInterface ctPay = null;
        // Looks only at the method registered under id 7. It reports false unless that method
        // exists and its plugin is installed, in which case the plugin's own isNeedPayConfirm
        // decides.
        pm = getMethod(7);
        if (pm != null) {
            if (PluginManager.getInstance(null).isInstalled(pm.pluginName)) {
                ctPay = (CTPaymentInterface) PluginManager.getInstance(null).getPlugin(pm.pluginName);
                isNeedCTPayConfirm = ctPay.isNeedPayConfirm();
            }
        }
        LogUtil.i(TAG, "isNeedCTPayConfirm = " + isNeedCTPayConfirm);
        return isNeedCTPayConfirm;
    }

    @Override
    public void isOwnProudct(String userId, String identify, final PluginResultHandler handler) {
        // An empty userId falls back to the cached "user_id", so a caller may pass null for the
        // current player.
        if (TextUtils.isEmpty(userId)) {
            userId = (String) IxlavikCache.get().get("user_id");
        }

        final Item item = findItemByIdentifier(identify);
        // The handler is called without a null check on every path, so callers have to supply one.
        if (item == null || item.product == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "product does not exist"));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_version", SimCardUtil.getGameVersion(IxlavikCache.get().getApplicationContext()));
        params.put("sdk_ver", IxlavikCache.get().getConfig("sdk_version"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("game_id", (String) IxlavikCache.get().get("game_id"));
        params.put("player_id", userId);
        params.put("product_id", item.product.id);

        // Queries "product_had_paid" for this player and product, and passes the server's
        // PluginResult to the caller unchanged.
        RequestExecutor.makeRequestInBackground("GET", "product_had_paid", params, 1048577, null, new PluginResultHandler() {
		    @Override
		    public void onHandlePluginResult(final PluginResult result) {
			    handler.onHandlePluginResult(result);
		    }
	    });

    }

    @Override
    public boolean isProductPurchased(String identifier) {
        try {
            // Checks first whether the "pay_cm" plugin reports the item's "cm" payConfig cmCode as
            // activated. Any Throwable, such as a missing plugin or a failed cast, is caught and
            // falls through to the local purchase record below.
            CmccPaymentInterface cmccPlugin = (CmccPaymentInterface) PluginManager.getInstance(null).getPlugin("pay_cm");
            Item item = itemManager.findByIdentifier(identifier);
            if (item != null && item.payConfig != null) {
                HashMap<String, Object> payconfig = item.payConfig.get("cm");
                if (payconfig != null) {
                    String cmCode = (String) payconfig.get("cmCode");
                    // An empty or missing cmCode skips the plugin check rather than counting as
                    // purchased.
                    if (cmCode != null && !cmCode.equals("") && cmccPlugin.getActivateFlag(cmCode) ) {
                        return true;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        // 查询指定道具状态（已购买/未购买）
        return itemManager.isPurchased(identifier);
    }

    @Override
    public boolean isSmsUser(String productId) {
        // Decides whether the method a purchase would use is a non-third-party one, based on the
        // pay type. Types 0 and 2 take chooseMethod's pick, or the highest-priority method when
        // that id is unknown. Types 1 and 3 take the highest-priority method, type 4 is always
        // false, and any other type is true. For example, type 1 with an sms method at priority 8
        // and a third-party one at 5 returns true.
        int payType = ThirdPartPayManager.resolvePayType(productId);
        final Item item = findItemByIdentifier(productId);

        MethodsSyncer syncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = syncer.getSupportedMethods();

        boolean isshowSms = false;
        switch (payType) {
            case 0:
            case 2: {
                int chosenId = ThirdPartPayManager.chooseMethod(methods, item);
                PaymentMethod method = null;
                PaymentMethod pm = getMethod(chosenId);
                // A pick that getMethod doesn't know (such as -1) falls back to the top-priority
                // method. With an empty list, method stays null and the result is false.
                if (pm == null && methods.size() > 0) {
                    method = methods.get(0);
                    for (int i = 1; i < methods.size(); ++i) {
                        PaymentMethod tmp = methods.get(i);
                        if (method.priority < tmp.priority) {
                            method = tmp;
                        }
                    }
                } else {
                    method = pm;
                }

                if (method != null) {
                    LogUtil.i(TAG, "methodid = " + method.pluginName);
                } else {
                    LogUtil.i(TAG, "methodid = null");
                }
                if ((ThirdPartPayManager.isMobileNetwork() || ThirdPartPayManager.isPayAvailable())
                        && ThirdPartPayManager.isMobileNetwork()) {
                    ThirdPartPayManager.isPayAvailable();
                }

                isshowSms = method != null && !method.isThirdPartPay;
            }
            break;


            case 3:
            case 1: {
                // An empty list gives a null method, and the loop doesn't run because its start
                // index 1 is not below size 0.
                PaymentMethod method = methods.isEmpty() ? null : methods.get(0);
                for (int i = 1; i < methods.size(); ++i) {
                    PaymentMethod tmp = methods.get(i);
                    if (method.priority < tmp.priority) {
                        method = tmp;
                    }
                }

                isshowSms = method != null && !method.isThirdPartPay;
            }
            break;

            case 4:
                isshowSms = false;
                break;

            default:
                isshowSms = true;
                break;
        }
        return isshowSms;
    }

    /**
     * 道具支持的支付方式中是否有需要SIM卡或短信过滤的方式
     *
     * @param productId
     * @return
     */
    @Override
    public boolean isSupportSms(String productId) {
        // Returns true as soon as any supported method needs SIM or SMS filtering. A missing item
        // or an empty method list yields false.
        boolean isExistSms = false;

        LogUtil.d(TAG, "isSupportSms");

        Item item = null;
        if (TextUtils.isEmpty(productId)) {
            item = findItemByIndex(0);
        } else {

            item = findItemByIdentifier(productId);
        }

        if (item == null) {
            LogUtil.d(TAG, "Item is empty");
        } else {
            MethodsSyncer syncer = new MethodsSyncer(item);
            ArrayList<PaymentMethod> methodIds = syncer.getSupportedMethods();

            if (0 == methodIds.size()) {
                LogUtil.d(TAG, "getSupportedMethods is 0");
            } else {
                for (int i = 0; i < methodIds.size(); i++) {
                    PaymentMethod pMethodActivity = methodIds.get(i);
                    if (pMethodActivity.needSimFilter || pMethodActivity.needSmsFilter) {
                        isExistSms = true;
                        break;
                    }
                }
            }
        }

        return isExistSms;
    }

    /**
     * Only methodManager is updated here. Unlike registration, this doesn't mark MethodsSyncer
     * changed or reload it.
     */
    public void modifyPaymentMethod(PaymentMethod pm) {
        methodManager.updateMethod(pm);
    }

    @Override
    public void onAppInit(final Activity context) {
        // Each flag must be exactly "true", case included. The Ly SDK starts on a new thread of
        // its own, while the wf SDK initializes synchronously on the caller's thread.
        String isLYsdk = IxlavikCache.get().getConfig("is_lysdk");
        LogUtil.d(TAG, "onAppinit" + " isYJinit:" + lySdkInited + ",isLySdk:" + isLYsdk);
        if (isLYsdk != null && "true".equals(isLYsdk) && !lySdkInited) {
            Thread initThread = new Thread(new LySdkInitTask(this, context));
            initThread.start();
        }
        String isWfsdk = IxlavikCache.get().getConfig("is_wfsdk");
        if (isWfsdk != null && "true".equals(isWfsdk) && !wfSdkInited) {
            initwfSDK(context);
        }
    }

    @Override
    protected void onInitialize(Context context) {
        // Creation order matters for the later steps. initRequestPayMate needs a current activity
        // already in IxlavikCache. purchaseQueue is created near the end, so no purchase can start
        // until this method returns. The dynamic registration task is posted last, after
        // methodManager exists, because registerPaymentPlugins adds methods to it.
        methodManager = new MethodManager(context);

        initRequestPayMate();
        MethodsSyncer.initFlags();
        MethodsSyncer.initPriorities();
        MethodsSyncer.initFilters();
        resourceManager = new ResourceManager(context);
        // getString reads from this manager, and each purchase error message depends on it.
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.commit();

        // Opens the database holding p_paid_records, which onTransactionFinished writes and
        // getTotalPaidAmount sums. PayReporter.reportPending also receives it at login.
        database = new PaymentDbOpener(context).open();
        com.ixlavik.android.frame.sms.SmsConfig.init();

        com.ixlavik.android.frame.sms.SmsMonitor.getInstance().start();

        // The item catalogue is loaded here from local data. onUserLogin later calls syncItems to
        // refresh it.
        itemManager = new ItemManager(this);
        itemManager.load();

        givensSyncer = new GivensSyncer(context);
        purchaseQueue = new PurchaseQueue();

        PaymentBootstrap.start();

        // The handler thread is created only once per process. A repeated onInitialize reuses it
        // but still posts another registration task.
        if (dyLoadHandler == null) {
            HandlerThread thread = new HandlerThread("dy_load_thread");
            thread.start();
            dyLoadHandler = new Handler(thread.getLooper());
        }

        dyLoadHandler.post(new DyloadRegisterTask(this, context));


    }

    @Override
    public void onPause(final Activity activity) {
        // Each plugin implementing OnPauseListener gets its own PauseTask through post. The
        // instanceof test skips anything getPlugins returns that doesn't implement the listener.
        for (BasePlugin pe : PluginManager.getInstance(null)
                .getPlugins(OnPauseListener.class)) {
            if (pe instanceof OnPauseListener) {
                post(new PauseTask(this, pe, activity));
            }
        }
    }

    @Override
    public void onResume(final Activity activity) {
        // Same pattern as onPause: one ResumeTask is posted for each plugin implementing
        // OnResumeListener.
        for (BasePlugin pe : PluginManager.getInstance(null)
                .getPlugins(OnResumeListener.class)) {
            if (pe instanceof OnResumeListener) {
                post(new ResumeTask(this, pe, activity));
            }
        }
    }

    /**
     * 支付事务完成
     */
    public void onTransactionFinished(PaymentInterface paymentPlugin,
                                      Bundle responseBundle, PluginResult pr, int methodId) {
        // These values come from the Bundle the plugin built. Bundle getters return 0, 0f, false
        // or null for missing keys, so a bundle without "transaction_id" looks up id 0.
        final int transactionId = responseBundle.getInt("transaction_id");
        final int method = responseBundle.getInt("method");
        final String identifier = responseBundle.getString("identifier");
        final float price = responseBundle.getFloat("price");
        final boolean isThirdParty = responseBundle.getBoolean("is_third_party");
        final PluginResult.Status status = pr.getStatus();
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "end transaction [id=" + transactionId + ", method="
                    + method + ", identifier=" + identifier + ", status="
                    + status + "]");
        }

        // For the exit transaction a non-OK result exits immediately, skipping the handler lookup,
        // the reporting and the reset of payFinished.
        if (exitTransactionId == transactionId && status != PluginResult.Status.OK) {
            IxlavikCache.get().destroyActivitiesAndExit(-1L);

            return;
        }

        PluginResultHandler resultHandler = null;
        // CREATED_ORDER is the only status that reads the handler without removing it. The same
        // transaction id can therefore be reported again later with a final status and still reach
        // the caller, while OK, WAIT and failures remove the entry.
        if (status == PluginResult.Status.OK) {

            resultHandler = purchaseQueue.remove(transactionId);

            // 处理成功支付
            final Bundle orderDetails = responseBundle.getBundle("order_details");
            // An OK result must carry "order_details". A missing bundle makes this line throw
            // before anything is recorded.
            orderDetails.putString("product_id", responseBundle.getString("product_id"));
            orderDetails.putString("extral_info", this.extraInfo != null ? this.extraInfo : "");

            if (orderDetails.containsKey("sms_statue")) {
                // The "sms_statue" value has to be an integer string; parseInt throws on anything
                // else.
                com.ixlavik.android.frame.sms.SmsStatistics.record(Integer.parseInt(orderDetails.getString("sms_statue")), method, price);
            }

            // 记录支付信息
            final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            // The date is stored as local time in "yyyy-MM-dd HH:mm:ss" form, with the method id
            // and price. getTotalPaidAmount sums these rows.
            database.execSQL(
                    "INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)",
                    new Object[]{date, Integer.valueOf(method),
                            Float.valueOf(price)});

            // 更新为已购买道具
            itemManager.markPurchased(identifier);
            // The item is marked purchased locally and the givens syncer notified before the
            // payment report is sent.
            givensSyncer.onProductPurchased(identifier);

            PayReporter.report(responseBundle, paymentPlugin);
        } else if (status == PluginResult.Status.WAIT) {
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "wait server callback~");
            }
            resultHandler = purchaseQueue.remove(transactionId);
        } else if (status == PluginResult.Status.CREATED_ORDER) {
            resultHandler = purchaseQueue.get(transactionId);
        } else {
            // 处理支付失败
            resultHandler = purchaseQueue.remove(transactionId);
        }

        if (resultHandler != null) {
            final PluginResult.Status cbStatus = pr.getStatus();
            final String Msg = pr.getMessage();
            final String orderid = responseBundle.getString("order_id");
            PluginResult result = new PluginResult();
            result.setStatus(cbStatus);
            result.setMessage(Msg);
            final Object responseObj = pr.getRawMessage();

            final int messageType = pr.getMessageType();

            // A String reply is wrapped in a new JsonObject. For method 12 and reply "ok" it
            // becomes {"purchase_cb_2_method_id":12, "purchase_cb_2_orderId":<order id>,
            // "purchase_cb_2_is_third_party":false, "purchase_cb_2_str":"ok"}, and the message
            // type is set to 2.
            if (responseObj instanceof String) {
                final JsonObject responseJO = new JsonObject();
                responseJO.addProperty("purchase_cb_2_method_id", method);
                responseJO.addProperty("purchase_cb_2_orderId", orderid);
                responseJO.addProperty("purchase_cb_2_is_third_party", isThirdParty);
                responseJO.addProperty("purchase_cb_2_str", (String) responseObj);
                result.setRawMessage(responseJO);
                result.setMessageType(2);
            } else if (responseObj instanceof JsonObject) {


                // A JsonObject reply gets the same three properties added to the plugin's own
                // object in place, without "purchase_cb_2_str". Any other raw type passes through
                // with its original message type.
                final JsonObject responseJO = (JsonObject) pr.getRawMessage();
                responseJO.addProperty("purchase_cb_2_method_id", method);
                responseJO.addProperty("purchase_cb_2_orderId", orderid);
                responseJO.addProperty("purchase_cb_2_is_third_party", isThirdParty);
                result.setRawMessage(responseJO);
                result.setMessageType(2);
            } else {
                result.setRawMessage(responseObj);
                result.setMessageType(messageType);
            }

            resultHandler.onHandlePluginResult(result);

            String codeMsg = responseBundle.getString("third_status_code");
            LogUtil.i(TAG, "orderId = " + orderid);
            LogUtil.i(TAG, "third_status_code = " + codeMsg);

            // The pay-result statistic is sent only when the order id is present and isn't the
            // literal text "null".
            if(!TextUtils.isEmpty(orderid) && !orderid.equals("null")) {
                com.ixlavik.lib.statistics.Count.onActionReportPayResult(orderid, pr.getStatus().toString(), codeMsg);
            }


        }
        // Reset for every status, CREATED_ORDER included, and whether or not a handler was found,
        // so a new purchase can start while an order is still pending.
        payFinished = true;
        LogUtil.d(TAG, "onTransactionFinished isPayFinish :" + payFinished);

        LogUtil.i(TAG, "method = " + method + "  state = " + status.toString() + " price = " + price);

        ThirdPartPayManager.recordPayResult("" + method, status);
    }

    /**
     * 登录成功通知事件
     */
    @Override
    public void onUserLogin() {
        if (DebugConfig.DEBUG)
            Log.i(TAG, "onUserLogin");

        // Login refreshes pay pre-info, items, the device check, login sync and any pending
        // payment reports, using the database opened in onInitialize.
        PayPreInfoManager.getInstance().request(IxlavikCache.get().getApplicationContext());

        // 同步道具数据
        itemManager.syncItems();

        DeviceChecker.getInstance().check(getApplicationContext());

        UserLoginSyncer.sync();

        PayReporter.reportPending(database, getApplicationContext());

        // The third-party prefetches run only when ThirdPartPayManager reports support for them.
        // The online-pay detection request below runs after every login.
        if (ThirdPartPayManager.isLedouWechatOrAlipaySupported()) {
            ThirdPartPayManager.initAlipayFastLimit2();
            ThirdPartPayManager.queryThirdPayAgreement();
            ThirdPartPayManager.requestPayDiscount();
            ThirdPartPayManager.requestShowTimes();
            ThirdPartPayManager.requestCashierPlans();
        }
        ThirdPartPayManager.requestOnlinePayDetected();

        com.ixlavik.android.frame.methodcontrol.MethodSwitchConfig.getInstance().request();
        // Saved last, after the cached "user_id" set for this login has been used by the requests
        // above.
        savePlayerId();

    }

    /**
     * 用指定的支付方式进入支付界面购买道具（单个支付道具）
     *
     * @param activity        上下文
     * @param methodId        支付方式
     * @param identifier      道具标识
     * @param price
     * @param descOnline      特别说明
     * @param extraInfo       透传参数
     * @param serverId        服务器Id
     * @param handler         支付结果回调
     */
    @Override
    public void purchaseProduct(Activity activity, int methodId, String identifier, float price, String descOnline,
                                String extraInfo, String serverId, PluginResultHandler handler) {
        // Buys with a method the caller names, skipping method selection. After the in-flight,
        // item and ownership checks, an unknown or uninstalled method is reported as ERROR.
        // Otherwise the activity opens with show type 1, the caller's price, "isDirect" set and
        // fallback method 31.
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        // The transaction id is taken before validation, so even a request rejected below consumes
        // an id.
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // An already owned item reports OK, not ERROR, with the "product_already_owned" text.
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        PaymentMethod pm = getMethod(methodId);
        // 检查是否下载支付插件
        boolean installed = pm != null && PluginManager.getInstance(activity).isInstalled(pm.pluginName);
        if (pm == null || !installed) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + methodId + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        } else {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            // Keeps everything before the last dot of the entry class name. For "a.b.PayPlugin"
            // this gives "a.b".
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        }


        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("extral_info", this.extraInfo);
        intent.putExtra("desc_online", descOnline);

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 1);
        intent.putExtra("price", price);
        intent.putExtra("isDirect", true);
        intent.putExtra("alternate_method_id", 31);
        getApplicationContext().startActivity(intent);

    }

    /**
     * 智能支付方式支付
     *
     * @param activity
     * @param productId
     * @param price
     * @param handler
     */
    @Override
    public void purchaseProduct(Activity activity, String productId, float price, String descOnline, String serverId,
                                String roleId, int ctype, PluginResultHandler handler) {


        // Routes to a purchase flow by the pay type ThirdPartPayManager resolves for the product.
        // Case 0 logs and falls through into default, so types 0 and any unlisted value use the
        // nine-argument purchaseProduct. Types 1 and 3 use purchaseProductOld, 2
        // purchaseProductNoCenter, 4 purchaseProductTwice and 5 purchaseProductFastUser. Each call
        // passes null as extraInfo, so onTransactionFinished later reports it as an empty string.
        int payProgram = ThirdPartPayManager.resolvePayType(productId);
        LogUtil.i(TAG, "third_pay_program_config = " + payProgram);
        switch (payProgram) {
            case 0:
                LogUtil.i(TAG, "purchaseProduct in third center");
            default:
                purchaseProduct(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
            case 1:
                LogUtil.i(TAG, "purchaseProduct in sms first");
                purchaseProductOld(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
            case 2:
                LogUtil.i(TAG, "purchaseProduct in no center");
                purchaseProductNoCenter(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
            case 3:
                purchaseProductOld(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
            case 4:
                purchaseProductTwice(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
            case 5:
                purchaseProductFastUser(activity, productId, price, descOnline, serverId, roleId, null, ctype, handler);
                break;
        }
    }

    /**
     * 进入支付界面购买道具（单个支付道具）
     *
     * @param activity        上下文
     * @param identifier      道具标识
     * @param methodId        支付方式
     * @param price           折扣
     * @param handler         支付结果回调
     */
    @Override
    public void purchaseProduct(Activity activity, String identifier, int methodId, float price,
                                PluginResultHandler handler) {
        // Here price is a discount rather than an amount. The Intent's "price" is the product's
        // own price, and the parameter becomes "customDiscount".
        LogUtil.d(TAG, "purchaseProduct select method id =" + methodId);
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        PaymentMethod pm = getMethod(methodId);
        // 检查是否下载支付插件
        PluginManager pg = PluginManager.getInstance(activity);
        if (pm == null || !pg.isInstalled(pm.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + methodId + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        } else {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            // Same derivation as in the other purchase paths: the package is the entry class name
            // up to its last dot.
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        }

        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 1);
        intent.putExtra("price", item.product.price);
        // Going through a String gives the decimal a person would expect. 0.8f becomes "0.8" and
        // then 0.8, whereas widening the float directly gives 0.800000011920929.
        intent.putExtra("customDiscount", Double.parseDouble("" + price));
        getApplicationContext().startActivity(intent);

    }

    /**
     * 进入支付界面购买道具（单个支付道具）
     *
     * @param activity              上下文
     * @param identifier            道具标识
     * @param methodId              支付方式
     * @param extraInfo           透传参数
     * @param handler               支付结果回调
     */
    @Override
    public void purchaseProduct(Activity activity, String identifier, int methodId, String extraInfo,
                                PluginResultHandler handler) {
        // Buys with an explicit method and passes extraInfo to the activity only through the
        // Intent. Unlike the other entry points, it leaves the extraInfo field unchanged.
        LogUtil.d(TAG, "purchaseProduct select method id =" + methodId);
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        PaymentMethod pm = getMethod(methodId);
        // 检查是否下载支付插件
        PluginManager pg = PluginManager.getInstance(activity);
        if (pm == null || !pg.isInstalled(pm.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + methodId + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        } else {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        }

        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 1);
        // The amount sent is the product's own price, since this overload takes no price argument.
        intent.putExtra("price", item.product.price);
        intent.putExtra("extral_info", extraInfo);

        getApplicationContext().startActivity(intent);

    }

    /**
     * 进入支付界面购买道具（单个支付道具）
     * @param activity  上下文
     * @param identifier 道具标识
     * @param price
     * @param descOnline 同步在线参数
     * @param extraInfo
     * @param serverId 服务器Id
     * @param roleId  角色id
     * @param ctype   计费方式
     * @param handler   支付结果回调
     */
    @Override
    public void purchaseProduct(Activity activity, final String identifier, final float price, final String descOnline, final String extraInfo, final String serverId, final String roleId, final int ctype, final PluginResultHandler handler) {

        // The main automatic flow. It gathers the item's supported methods, rejects purchases that
        // have none, then picks one method or a list to show from the pay-list flag, the network
        // state and ThirdPartPayManager's choice. The outcome goes to IxlavikActivity as "method",
        // "show_type", "customDiscount" and an optional "methods" list.
        LogUtil.d(TAG, "purchaseProduct select method id2 =");
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        MethodsSyncer methodsSyncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supportedPaymentList = methodsSyncer.getSupportedMethods();
        // The rejection below applies only when the device is on a mobile network or a pay channel
        // is available and no method is supported. Carrier builds get "carrier_pay_out_limit".
        // Others are rejected when the cached "supported_p_list" is 0 or the item doesn't allow a
        // pay list. A pay-list item with a non-zero list continues with zero methods.
        int methodsCount = supportedPaymentList.size();

        //没有可用的支付方式
        if ((ThirdPartPayManager.isMobileNetwork() || ThirdPartPayManager.isPayAvailable()) && methodsCount == 0) {
            //运营商版本
            if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
            else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0
                    || (!item.allowPayList)) {

                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }

        PaymentMethod pm = null;
        ArrayList<SelectMeThod> smTmpList = null;

        int showType;
        double customDiscount = 1;
        // Pay-list items show the third-party screen when payConfig is empty or no method is
        // flagged showIfPayListAllowed. Otherwise the highest-priority flagged method is launched
        // directly.
        if (item.allowPayList) {
            if (item.payConfig == null || item.payConfig.size() == 0) {
                showType = thirdPartyShowType;
            } else {
                ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                for (PaymentMethod method : supportedPaymentList) {
                    if (method.showIfPayListAllowed) {

                        pmListMethod.add(method);
                    }
                }
                if (pmListMethod.isEmpty()) {
                    showType = thirdPartyShowType;
                } else {
                    showType = directShowType;
                    pm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (pm.priority < tmp.priority) {
                            pm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }
                }
            }
        } else if (!ThirdPartPayManager.isMobileNetwork() && !ThirdPartPayManager.isPayAvailable()) {
            // Neither a mobile network nor a pay channel is available, so the item's selectable
            // methods are shown as a price list with no method preselected.
            smTmpList = ThirdPartPayManager.getSelectMethods(item);
            showType = priceListShowType;
        } else if (ThirdPartPayManager.isMobileNetwork() && !ThirdPartPayManager.isPayAvailable()) {
            // The list is non-empty here. allowPayList is false in this and the following
            // branches, so an empty list under a mobile network or an available channel would
            // already have been rejected by the check above.
            pm = supportedPaymentList.get(0);
            for (int i = 1; i < supportedPaymentList.size(); ++i) {
                PaymentMethod tmp = supportedPaymentList.get(i);
                if (pm.priority < tmp.priority) {
                    pm = tmp;
                }
            }
            ThirdPartPayManager.sourceKind = 1;
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
            }

            showType = directShowType;
        } else {
            // chooseMethod's pick is located in the list. The loop doesn't break, so with
            // duplicate ids the last match wins. The pick is shown with the full select list under
            // noCenterShowType, and its product rate becomes the discount.
            int chosens1 = ThirdPartPayManager.chooseMethod(supportedPaymentList, item);
            if (chosens1 != -1) {
                int pos = 0;
                for (; pos < supportedPaymentList.size(); ++pos) {
                    final PaymentMethod p = supportedPaymentList.get(pos);
                    if (p.methodId == chosens1) {
                        pm = p;
                    }
                }
                smTmpList = ThirdPartPayManager.buildSelectMethods(supportedPaymentList, item);
                showType = noCenterShowType;
                customDiscount = ThirdPartPayManager.getProductRate(pm.methodId, item.product.id);

                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                    Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                }
            } else if (ThirdPartPayManager.hasThirdPartMethod(supportedPaymentList)) {
                // With third-party methods present, a select list of exactly one entry launches
                // that method directly with its product rate. A longer list shows a price list
                // with no method preselected.
                smTmpList = ThirdPartPayManager.buildSelectMethods(supportedPaymentList, item);
                if (smTmpList.size() == 1) {
                    SelectMeThod method = smTmpList.get(0);
                    for (PaymentMethod tmp : supportedPaymentList) {
                        if (tmp.methodId == method.methodid) {
                            pm = tmp;
                            customDiscount = ThirdPartPayManager.getProductRate(tmp.methodId, item.product.id);
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }

                    showType = directShowType;
                } else {
                    showType = priceListShowType;
                }
            } else {
                // Without third-party methods, the highest-priority supported method is launched
                // directly. Equal priorities keep the earliest one.
                pm = supportedPaymentList.get(0);
                for (int i = 1; i < supportedPaymentList.size(); ++i) {
                    PaymentMethod tmp = supportedPaymentList.get(i);
                    if (pm.priority < tmp.priority) {
                        pm = tmp;
                    }
                }
                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                    Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                }

                showType = directShowType;
            }
        }

        // 检查是否下载支付插件
        if (pm != null) {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        } else {
            // No method was chosen, for example for a price list or the third-party screen, so no
            // plugin package is recorded.
            curPackageName = null;
        }

        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", extraInfo);

        intent.putExtra("desc_online", descOnline);

        // "methods_count" is 1 even when a list of several methods is attached.
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        intent.putExtra("customDiscount", customDiscount);
        intent.putParcelableArrayListExtra("methods", smTmpList);
        getApplicationContext().startActivity(intent);

    }

    /**
     * 极速支付（支付宝或微信）
     */
    public void purchaseProductFastUser(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                        String serverId, final Object roleId, int ctype, PluginResultHandler handler) {
        // The fast-pay flow. With both fast-user checks true, the method with the higher priority
        // between 157 and 236 wins, and a tie goes to 157: priorities 4 and 4 pick 157, 3 and 5
        // pick 236. With only one check true, its id is used. With neither, 157 is used. The
        // chosen method must be installed and enabled, and the activity opens with show type 6.
        Log.i(TAG, "purchaseProductFastUser");

        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        //判断是否满足极速支付
        int methodId = 157;//默认支付宝
        if (ThirdPartPayManager.isAlipayFastUser() && ThirdPartPayManager.isWechatFastUser()) {
            PaymentMethod pm = getMethod(157);
            PaymentMethod pm1 = getMethod(236);

            // When both fast-user checks pass but either method is unregistered, the generic
            // "payment_pay_method_no_exist" text is reported before any priority comparison.
            if (pm == null || pm1 == null) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method_no_exist"));

                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
                return;
            }

            if (pm.priority >= pm1.priority) {
                methodId = 157;
            } else {
                methodId = 236;
            }
        } else if (ThirdPartPayManager.isAlipayFastUser()) {
            methodId = 157;
        } else if (ThirdPartPayManager.isWechatFastUser()) {
            methodId = 236;
        } else {
            methodId = 157;
        }


        PaymentMethod pm = getMethod(methodId);
        PluginManager pg = PluginManager.getInstance(activity);
        if (pm == null || !pg.isInstalled(pm.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + methodId + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        }

        AbstractPaymentPlugin pay_plugin = (AbstractPaymentPlugin) pg.getPlugin(pm.pluginName);
        // A plugin that is installed but not enabled is reported with
        // "payment_pay_method_no_available". In this exit the flag is cleared before the handler
        // runs.
        if (!pay_plugin.isEnabled()) {
            LogUtil.i(TAG, "method = " + methodId + "支付方式不可用");
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method_no_available"));
            payFinished = true;
            if (handler != null)
                handler.onHandlePluginResult(result);
            return;
        }

        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 6);
        intent.putExtra("price", item.product.price);

        getApplicationContext().startActivity(intent);


    }

    /**
     * Follows the main automatic flow with three differences. The mobile-only branch sets
     * sourceKind 12. The third-party list branch also requires that no direct method is present,
     * and sets sourceKind 11 when it shows a price list. After selection, any chosen
     * non-third-party method sets sourceKind to 12.
     */
    public void purchaseProductNoCenter(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                        String serverId, String roleId, int ctype, PluginResultHandler handler) {


        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        MethodsSyncer methodsSyncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supportedPaymentList = methodsSyncer.getSupportedMethods();
        int methodsCount = supportedPaymentList.size();

        //没有可用的支付方式
        if ((ThirdPartPayManager.isMobileNetwork() || ThirdPartPayManager.isPayAvailable()) && methodsCount == 0) {
            //运营商版本
            if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
            else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0
                    || (!item.allowPayList)) {

                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }

        PaymentMethod pm = null;
        ArrayList<SelectMeThod> smTmpList = null;

        int showType;
        double customDiscount = 1;
        if (item.allowPayList) {
            if (item.payConfig == null || item.payConfig.size() == 0) {
                showType = thirdPartyShowType;
            } else {
                ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                for (PaymentMethod method : supportedPaymentList) {
                    if (method.showIfPayListAllowed) {

                        pmListMethod.add(method);
                    }
                }
                if (pmListMethod.isEmpty()) {
                    showType = thirdPartyShowType;
                } else {
                    showType = directShowType;
                    pm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (pm.priority < tmp.priority) {
                            pm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }
                }
            }
        } else if (!ThirdPartPayManager.isMobileNetwork() && !ThirdPartPayManager.isPayAvailable()) {
            smTmpList = ThirdPartPayManager.getSelectMethods(item);
            showType = priceListShowType;
        } else if (ThirdPartPayManager.isMobileNetwork() && !ThirdPartPayManager.isPayAvailable()) {
            // The list is non-empty here for the same reason as in the main flow: allowPayList is
            // false, so an empty list was rejected above.
            pm = supportedPaymentList.get(0);
            for (int i = 1; i < supportedPaymentList.size(); ++i) {
                PaymentMethod tmp = supportedPaymentList.get(i);
                if (pm.priority < tmp.priority) {
                    pm = tmp;
                }
            }
            ThirdPartPayManager.sourceKind = 12;
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
            }

            showType = directShowType;
        } else {
            int chosens1 = ThirdPartPayManager.chooseMethod(supportedPaymentList, item);
            if (chosens1 != -1) {
                int pos = 0;
                for (; pos < supportedPaymentList.size(); ++pos) {
                    final PaymentMethod p = supportedPaymentList.get(pos);
                    if (p.methodId == chosens1) {
                        pm = p;
                    }
                }
                smTmpList = ThirdPartPayManager.buildSelectMethods(supportedPaymentList, item);
                showType = noCenterShowType;
                customDiscount = ThirdPartPayManager.getProductRate(pm.methodId, item.product.id);

                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                    Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                }
            } else if (ThirdPartPayManager.hasThirdPartMethod(supportedPaymentList) && !ThirdPartPayManager.hasDirectMethod(supportedPaymentList)) {
                smTmpList = ThirdPartPayManager.buildSelectMethods(supportedPaymentList, item);
                if (smTmpList.size() == 1) {
                    SelectMeThod method = smTmpList.get(0);
                    for (PaymentMethod tmp : supportedPaymentList) {
                        if (tmp.methodId == method.methodid) {
                            pm = tmp;
                            customDiscount = ThirdPartPayManager.getProductRate(tmp.methodId, item.product.id);
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }

                    showType = directShowType;
                } else {
                    ThirdPartPayManager.sourceKind = 11;
                    showType = priceListShowType;
                }
            } else {
                pm = supportedPaymentList.get(0);
                for (int i = 1; i < supportedPaymentList.size(); ++i) {
                    PaymentMethod tmp = supportedPaymentList.get(i);
                    if (pm.priority < tmp.priority) {
                        pm = tmp;
                    }
                }
                if (DebugConfig.DEBUG) {
                    Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                    Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                }

                showType = directShowType;
            }
        }

        // 检查是否下载支付插件
        if (pm != null) {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        } else {
            curPackageName = null;
        }

        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
            // This overrides any earlier sourceKind whenever a direct method was chosen, even one
            // chosen through the select-list branch.
            if (!pm.isThirdPartPay) {
                ThirdPartPayManager.sourceKind = 12;
            }
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", extraInfo);

        intent.putExtra("desc_online", descOnline);

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        intent.putExtra("customDiscount", customDiscount);
        intent.putParcelableArrayListExtra("methods", smTmpList);
        getApplicationContext().startActivity(intent);

    }

    /**
     * 按优先级选择支付方式
     *
     * @param activity
     * @param identifier
     * @param price
     * @param descOnline
     * @param handler
     * @param ctype
     */
    public void purchaseProductOld(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                   String serverId, String roleId, int ctype, PluginResultHandler handler) {


        // Picks by priority alone. Unlike the automatic flows, the empty-list rejection here
        // doesn't depend on network state, and no discount or method list is attached. sourceKind
        // is set to 10 on every launch.
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        MethodsSyncer methodsSyncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supportedPaymentList = methodsSyncer.getSupportedMethods();
        int methodsCount = supportedPaymentList.size();

        //没有可用的支付方式
        if (methodsCount == 0) {
            //运营商版本
            if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
            else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0
                    || (!item.allowPayList)) {

                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }

        PaymentMethod pm = null;
        int showType;
        if (item.allowPayList) {
            if (item.payConfig == null || item.payConfig.size() == 0) {

                showType = thirdPartyShowType;
            } else {
                ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                for (PaymentMethod method : supportedPaymentList) {
                    if (method.showIfPayListAllowed) {
                        pmListMethod.add(method);
                    }

                }
                if (pmListMethod.isEmpty()) {
                    showType = thirdPartyShowType;

                } else {
                    showType = directShowType;
                    pm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (pm.priority < tmp.priority) {
                            pm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }

                }

            }

        } else {
            // An empty list can't reach this branch: with zero methods, either the carrier check
            // or the "!allowPayList" check returned above.
            pm = supportedPaymentList.get(0);
            for (int i = 1; i < supportedPaymentList.size(); ++i) {
                PaymentMethod tmp = supportedPaymentList.get(i);
                if (pm.priority < tmp.priority) {
                    pm = tmp;
                }
            }
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
            }
            showType = directShowType;
        }

        // 检查是否下载支付插件
        if (pm != null) {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        } else {
            curPackageName = null;
        }

        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }
        ThirdPartPayManager.sourceKind = 10;

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", extraInfo);

        intent.putExtra("desc_online", descOnline);

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        getApplicationContext().startActivity(intent);

    }

    /**
     * 可切换支付方式的支付逻辑
     *
     * @param activity
     * @param identifier
     * @param price
     * @param descOnline
     * @param handler
     * @param ctype
     */
    public void purchaseProductTwice(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                     String serverId, String roleId, int ctype, PluginResultHandler handler) {


        // A priority-based flow that can offer a switch to another method. Pay-list items without
        // payConfig or without a flagged method leave pm null and get the third-party screen. When
        // MethodSwitchConfig enables switching for this identifier and the method's flag, the
        // redeem show type is used and the first and switch method ids come from
        // MethodSwitchHelper.
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        MethodsSyncer methodsSyncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supportedPaymentList = methodsSyncer.getSupportedMethods();
        int methodsCount = supportedPaymentList.size();

        //没有可用的支付方式
        if (methodsCount == 0) {
            //运营商版本
            if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
            else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0
                    || (!item.allowPayList)) {

                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }

        PaymentMethod pm = null;
        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                for (PaymentMethod method : supportedPaymentList) {
                    if (method.showIfPayListAllowed) {
                        pmListMethod.add(method);
                    }

                }
                if (!pmListMethod.isEmpty()) {
                    pm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (pm.priority < tmp.priority) {
                            pm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }

                }

            }

        } else {
            // Non-empty here for the same reason as in purchaseProductOld: zero methods with
            // allowPayList false were rejected above.
            pm = supportedPaymentList.get(0);
            for (int i = 1; i < supportedPaymentList.size(); ++i) {
                PaymentMethod tmp = supportedPaymentList.get(i);
                if (pm.priority < tmp.priority) {
                    pm = tmp;
                }
            }
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
            }
        }

        // 检查是否下载支付插件
        if (pm != null) {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        } else {
            curPackageName = null;
        }

        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        int showType;
        if (pm != null && com.ixlavik.android.frame.methodcontrol.MethodSwitchConfig.getInstance().isSwitchEnabled(identifier, pm.flag)) {
            showType = redeemShowType;
            // When the chosen method is the one MethodSwitchHelper lists first, the "method" extra
            // is replaced by the switch method id. Either way "first_methodid" tells the activity
            // which method comes first.
            int tempId = com.ixlavik.android.frame.methodcontrol.MethodSwitchHelper.getFirstMethodId(supportedPaymentList);
            if(tempId == pm.methodId){
                intent.putExtra("method", com.ixlavik.android.frame.methodcontrol.MethodSwitchHelper.getSwitchMethodId(supportedPaymentList));
            }
            intent.putExtra("first_methodid", tempId);
        } else if (pm == null) {
            showType = thirdPartyShowType;
        } else {
            showType = directShowType;
        }


        ThirdPartPayManager.sourceKind = 10;

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", extraInfo);

        intent.putExtra("desc_online", descOnline);

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        getApplicationContext().startActivity(intent);

    }

    /**
     * Same as purchaseProductOld, except that the candidate methods come from getThirdPartyMethods
     * rather than getSupportedMethods. No "role_id" extra is sent.
     */
    @Override
    public void purchaseProductWithThirdPay(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                            String serverId, int ctype, PluginResultHandler handler) {
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        Log.i(TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(TAG, "identifier=" + identifier);
        int transactionId = enqueuePurchase(identifier, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }

        MethodsSyncer methodsSyncer = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supportedPaymentList = methodsSyncer.getThirdPartyMethods();
        int methodsCount = supportedPaymentList.size();

        //没有可用的支付方式
        if (methodsCount == 0) {
            //运营商版本
            if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
            else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0
                    || (!item.allowPayList)) {

                PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (handler != null)
                    handler.onHandlePluginResult(result);
                payFinished = true;
                LogUtil.d(TAG, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }

        PaymentMethod pm = null;
        int showType;
        if (item.allowPayList) {
            if (item.payConfig == null || item.payConfig.size() == 0) {

                showType = thirdPartyShowType;
            } else {
                ArrayList<PaymentMethod> pmListMethod = new ArrayList<PaymentMethod>();
                for (PaymentMethod method : supportedPaymentList) {
                    if (method.showIfPayListAllowed) {
                        pmListMethod.add(method);
                    }

                }
                if (pmListMethod.isEmpty()) {
                    showType = thirdPartyShowType;

                } else {
                    showType = directShowType;
                    pm = pmListMethod.get(0);
                    for (int i = 1; i < pmListMethod.size(); ++i) {
                        PaymentMethod tmp = pmListMethod.get(i);
                        if (pm.priority < tmp.priority) {
                            pm = tmp;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                        Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
                    }

                }

            }

        } else {
            // Non-empty here: zero third-party methods with allowPayList false were rejected
            // above.
            pm = supportedPaymentList.get(0);
            for (int i = 1; i < supportedPaymentList.size(); ++i) {
                PaymentMethod tmp = supportedPaymentList.get(i);
                if (pm.priority < tmp.priority) {
                    pm = tmp;
                }
            }
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "enter pay...methodId=" + pm.methodId);
                Log.i(TAG, "enter pay...method->plugin=" + pm.pluginName);
            }
            showType = directShowType;
        }

        // 检查是否下载支付插件
        if (pm != null) {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        } else {
            curPackageName = null;
        }

        this.extraInfo = extraInfo;
        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }
        ThirdPartPayManager.sourceKind = 10;

        intent.putExtra("server_id", serverId);
        intent.putExtra("extral_info", extraInfo);

        intent.putExtra("desc_online", descOnline);

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        getApplicationContext().startActivity(intent);

    }

    /**
     * 注册动态插件
     */
    @Override
    public void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> klass, PaymentMethod method) {
        // Registers a plugin class supplied by the host. Unlike registerPaymentPlugins, it checks
        // only the method id, not the entry class name. A known id returns before the
        // MethodsSyncer reload, so a duplicate call changes nothing.
        if (null != getMethod(method.methodId)) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "动态注册【" + method.pluginName + "】,插件已经存在");
            }

            return;
        } else {
            // 把该插件的类名（全名）注册至已安装插件名单
            final PluginEntry entry = new PluginEntry();
            entry.className = klass.getName();
            entry.name = method.pluginName;
            entry.version = "1.0";

            entry.description = method.description;
            // The entry, the method and its flag are all recorded before the reload, so the reload
            // sees the new method.
            PluginManager.getInstance(context).registerEntry(entry);
            this.methodManager.addMethod(method);
            MethodsSyncer.addFlag(method.flag);
        }

        MethodsSyncer.setPluginsChanged(true);

        MethodsSyncer.reload(context);

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "动态注册【" + method.pluginName + "】成功");
        }
    }

    @Override
    public void setCharegeOnce(boolean charegeOnceFlag) {
        // Only stores the flag read back by getChargeOnce; no purchase path here consults it.
        this.chargeOnce = charegeOnceFlag;
    }

    @Override
    public void setCustomVersion(String version) {
        // Stored in IxlavikCache under "custom_version_key" for other parts of the SDK to read.
        IxlavikCache.get().put("custom_version_key", version);
    }

    @Override
    public void showRedeemView(final Activity activity, final PluginResultHandler handler) {

        // The redeem view is opened from a ShowRedeemViewTask passed to the inherited post. The
        // product-specific overload below uses ShowProductRedeemViewTask.
        post(new ShowRedeemViewTask(this, activity, handler));
    }

    @Override
    public void showRedeemView(final Activity activity, final String productID, final String serverId, final PluginResultHandler handler) {

        post(new ShowProductRedeemViewTask(this, activity, productID, serverId, handler));
    }

    @Override
    public void subscriptionClose(Activity context, String indentify, int type, final PluginResultHandler handler) {
        // The identifier has to resolve to an item, since its product id is read without a null
        // check. Type 1 routes to the Alipay close request and every other type to the WeChat one.
        HashMap<String, Object> params = new HashMap<String, Object>();
        Item item = findItemByIdentifier(indentify);
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        params.put("game_id", IxlavikCache.get().get("game_id"));

        params.put("product_id", item.product.id);
        if (type == 1) {//type alipay
            alipaysubscriptionClose(params, handler);
        } else {        //wechat
            wechatsubscriptionClose(params, handler);
        }

    }

    @Override
    public void subscriptionOnlineClose(final Activity context, final HashMap<String, Object> params, final PluginResultHandler
            handler) {

        HashMap<String, Object> mparams = new HashMap<String, Object>();
        mparams.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        mparams.put("player_id", IxlavikCache.get().get("user_id"));
        mparams.put("game_id", IxlavikCache.get().get("game_id"));

        // Only "type" is read from params. parseInt throws NumberFormatException when it is
        // missing or not a number. Unlike subscriptionClose, no product id is sent.
        int type = Integer.parseInt((String) params.get("type"));
        if (type == 1) {//type alipay
            alipaysubscriptionClose(mparams, handler);
        } else {        //wechat
            wechatsubscriptionClose(mparams, handler);
        }

    }

    @Override
    public void subscriptionOnlineProduct(final Activity activity, final HashMap<String, Object> params, final
    PluginResultHandler handler) {

        // "type" and the other values come from params as Strings. A missing or non-numeric type
        // throws NumberFormatException before the in-flight check.
        int type = Integer.parseInt((String) params.get("type"));

        final String price = (String) params.get("price");
        final String extrainfo = (String) params.get("extral_info");
        final String desc = (String) params.get("desc");
        final String serverId = (String) params.get("server_id");

        final String wxplanid = (String) params.get("wxplan_id");

        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        // The product is a fixed identifier, not one supplied by the caller.
        int transactionId = enqueuePurchase("com.idreamsky.online.charge.product.1409536810446", handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + "com.idreamsky.online.charge.product.1409536810446");
        }
        final Item item = findItemByIdentifier("com.idreamsky.online.charge.product.1409536810446");
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }
        // Type 3 uses getsubscriptionbyHistory, type 2 subscriptionMethodId, and type 1 or any
        // other value defaultMethodId.
        int method_id = defaultMethodId;
        if (type == 3) {                   //history record
            method_id = getsubscriptionbyHistory(item);
        } else if (type == 1) {            //alipay
            method_id = defaultMethodId;
        } else if (type == 2) {            //wechat
            method_id = subscriptionMethodId;
        }

        PaymentMethod pm = getMethod(method_id);
        // 检查是否下载支付插件
        PluginManager pg = PluginManager.getInstance(activity);
        if (pm == null || !pg.isInstalled(pm.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + method_id + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        } else {
            PluginEntry pe = PluginManager.getInstance(activity).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        }

        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 1);
        // This path passes price as the String read from params, while the other purchase paths
        // pass a float.
        intent.putExtra("price", price);
        intent.putExtra("subscription", true);

        intent.putExtra("isDirect", true);
        intent.putExtra("extral_info", extrainfo);
        intent.putExtra("server_id", serverId);
        intent.putExtra("desc_online", desc);
        intent.putExtra("wxplanid", wxplanid);

        getApplicationContext().startActivity(intent);


    }

    @Override
    public void subscriptionOnlineQuery(Activity context, HashMap<String, Object> params, PluginResultHandler
            handler) {
        // Only "type" is read from params. Type 1 queries the Alipay record and any other value
        // the WeChat record, without a product id.
        HashMap<String, Object> mparams = new HashMap<String, Object>();
        mparams.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        mparams.put("player_id", IxlavikCache.get().get("user_id"));
        mparams.put("game_id", IxlavikCache.get().get("game_id"));

        int type = Integer.parseInt((String) params.get("type"));
        if (type == 1) {
            quertAlipaysubscription(mparams, handler);
        } else {
            quertWechatsubscription(mparams, handler);
        }
    }

    @Override
    public void subscriptionProduct(Activity context, String indentify, int type, final PluginResultHandler handler) {
        LogUtil.d(TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        int transactionId = enqueuePurchase(indentify, handler);
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "begin transaction " + transactionId + ", identifier=" + indentify);
        }
        final Item item = findItemByIdentifier(indentify);
        if (item == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "isOwned isPayFinish:" + payFinished);
            return;
        }
        int method_id = defaultMethodId;
        if (type == 3) {
            method_id = getsubscriptionbyHistory(item);
        } else if (type == 1) {
            method_id = defaultMethodId;
        } else if (type == 2) {
            method_id = subscriptionMethodId;
        }
        PaymentMethod pm = getMethod(method_id);

        // 检查是否下载支付插件
        PluginManager pg = PluginManager.getInstance(context);
        if (pm == null || !pg.isInstalled(pm.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("payment_pay_method")
                    + method_id + getString("payment_no_exist"));

            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            LogUtil.d(TAG, "not Payment isPayFinish:" + payFinished);
            return;
        } else {
            PluginEntry pe = PluginManager.getInstance(context).getEntry(pm.pluginName);
            curPackageName = pe.className.substring(0, pe.className.lastIndexOf("."));
        }

        // 启动SDK中心
        Intent intent = new Intent(getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (pm != null) {
            intent.putExtra("method", pm.methodId);
        }

        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 1);
        intent.putExtra("price", item.product.price);
        intent.putExtra("subscription", true);

        intent.putExtra("wxplanid", "10714");
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void subscriptionQuery(Activity context, String indentify, int type, final PluginResultHandler handler) {
        // The identifier has to resolve to an item, since its product id is read directly. Type 1
        // queries the Alipay record and any other type the WeChat one.
        final Item item = findItemByIdentifier(indentify);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("product_id", item.product.id);
        if (type == 1) {//type alipay
            quertAlipaysubscription(params, handler);
        } else {        //wechat
            quertWechatsubscription(params, handler);
        }
    }

    @Override
    public void thirdPayAgreementQuery(final int methodId, final PluginResultHandler handler) {
        LogUtil.i(TAG, "thirdPayAgreementQuery");
        final PaymentMethod pm = getMethod(methodId);

        if (pm == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance(null).isInstalled(pm.pluginName)) {
            ((ThirdPayPaymentAbstract) (PluginManager.getInstance(null).getPlugin(pm.pluginName))).thirdPayAgreementQuery(handler);
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + pm.pluginName));
        }
    }

    @Override
    public void thirdPayAgreementSign(final int methodId, String url, String params, final PluginResultHandler handler) {
        // Passes url and params to the plugin's sign call. The wrapping handler forwards the
        // plugin's result only when the caller supplied a handler, while the error paths above
        // require one.
        final PaymentMethod pm = getMethod(methodId);

        if (pm == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance(null).isInstalled(pm.pluginName)) {
            ((ThirdPayPaymentAbstract) (PluginManager.getInstance(null).getPlugin(pm.pluginName))).thirdPayAgreementSign(url, params, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (handler != null)
                        handler.onHandlePluginResult(result);
                }
            });
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + pm.pluginName));
        }
    }

    @Override
    public void thirdPayAgreementunsign(final int methodId, final PluginResultHandler handler) {
        // Same lookup and error handling as the sign call, for the plugin's unsign operation.
        final PaymentMethod pm = getMethod(methodId);

        if (pm == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance(null).isInstalled(pm.pluginName)) {
            ((ThirdPayPaymentAbstract) (PluginManager.getInstance(null).getPlugin(pm.pluginName))).thirdPayAgreementunsign(new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (handler != null)
                        handler.onHandlePluginResult(result);
                }
            });
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + pm.pluginName));
        }
    }

    @Override
    public void thirdPaySignAckVerify(final int methodId, String param, final PluginResultHandler handler) {
        // Passes the parameter to the plugin's sign-acknowledgement check, with the same lookup,
        // error replies and null-tolerant forwarding as the other agreement calls.
        final PaymentMethod pm = getMethod(methodId);

        if (pm == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance(null).isInstalled(pm.pluginName)) {
            ((ThirdPayPaymentAbstract) (PluginManager.getInstance(null).getPlugin(pm.pluginName))).thirdPaySignAckVerify(param, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (handler != null)
                        handler.onHandlePluginResult(result);
                }
            });
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + pm.pluginName));
        }
    }

    /**
     * Per-file record built by registerDyloadApk. filePath and packageInfo are set first,
     * pluginClass and pluginConfig once a plugin class is found, and paymentMethod last. Only
     * records that reached paymentMethod are added to the list passed to registerPaymentPlugins.
     */
    public static final class DynamicPluginInfo {
        public String filePath;
        /**
         * Set from the APK's first declared activity, or left null when it declares none.
         */
        public String activityClassName;
        /**
         * Set from the APK's first declared service, or left null when it declares none.
         */
        public String serviceClassName;
        /**
         * The class DexPluginLoader.findPluginClass returned for this file. Its name becomes the
         * PluginEntry className during registration.
         */
        public Class pluginClass;
        public LoadedPlugin pluginConfig;
        public PackageInfo packageInfo;

        /**
         * The result of the plugin's static getPaymentMethod. Its methodId decides duplicate
         * skipping during registration, and its name, description and flag fill the registered
         * entry.
         */
        public PaymentMethod paymentMethod;

    }
}
