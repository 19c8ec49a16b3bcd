/*
 * Bridges a Unity game to a channel SDK on Android. Unity calls public methods on the single
 * instance, most of which hand the call to Whale, Extend or the "pay" plugin, and most answers
 * return to Unity through UnitySendMessage on the object named at init. init must run first: it
 * captures the current Unity activity, stores the message target and sets _isInited, and nearly
 * every other method returns early until then. A background thread started by init turns the SDK's
 * asynchronous init and login answers into OnInitOK and OnUserLogin messages. Purchases pass
 * charge point rules loaded by getMultiChargePointConfig, which filters them by the pay method
 * that getPredictPayment stores, and end in OnPurchaseOK or OnPurchaseFail.
 */
package com.velbeza.unityledou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChargeListener;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.util.DeviceInfo;
import com.unity3d.player.UnityPlayer;
import com.uu.gsd.sdk.GsdSdkPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all bridge state in one lazily created instance, so the listeners registered in init and
 * the charge point maps filled by the config call are shared by every later Unity call.
 */
public class UnityLeDouPlugin {
    /**
     * Set to true at the start of init and never reset; the guards at the top of the methods
     * depend on it because _unityPlayerActivity and _msgManager are assigned only inside init.
     */
    public boolean _isInited;
    final static String TAG = "UnityLeDouPlugin";
    final static String _version = "1.0";
    /**
     * Volatile so that a thread calling instance() sees a fully built object once another thread
     * has assigned it.
     */
    private static volatile UnityLeDouPlugin _instance;
    /**
     * Name of the Unity GameObject passed as the first argument of every UnitySendMessage call;
     * null until init runs.
     */
    private String _msgManager;
    /**
     * Taken from UnityPlayer.currentActivity during init; used as the context for SDK calls and
     * for posting work to the UI thread.
     */
    private Activity _unityPlayerActivity;
    /**
     * True only when init received debugMode 1; logMsg writes nothing otherwise.
     */
    private boolean _debugMode;

    /**
     * Stays 0 until getPredictPayment parses a method_id; the config parser skips charge point
     * entries whose pay_type differs from it, so getPredictPayment has to finish before
     * getMultiChargePointConfig for those entries to count.
     */
    private int _payMethodId;
    /**
     * Set true by an open config entry with empty prop_val and func_val 0, set false by a closed
     * one; the last such entry in the array decides, and purchaseProduct's first check reads it.
     */
    private boolean _closeAllPurchase;
    /**
     * Same scheme as _closeAllPurchase but for func_val 1; purchaseProduct's second check reads it
     * to choose between a direct purchase and the confirm dialog.
     */
    private boolean _openAllPurchaseConfirm;
    /**
     * Maps a prop_val to a bitmask holding bit (1 << func_val) for each open entry; bits are only
     * ORed in, so a repeated config call can add marks but never clears them.
     */
    private Map<String, Integer> _chargePointConfigOpen = new HashMap<String, Integer>();
    /**
     * Counterpart of the open map for entries with is_open false, built the same way;
     * purchaseProduct reads bits 0 and 1 of both maps.
     */
    private Map<String, Integer> _chargePointConfigClose = new HashMap<String, Integer>();

    /**
     * The SDK's init and login listeners that init sets write these; the thread started in init
     * polls them.
     */
    public int _ledouInitState = InitState.NOT_INIT;
    /**
     * Written by the login listener registered in init; the init thread waits while it is
     * NOT_LOGIN or LOGIN_ING.
     */
    public int _ledouLoginState = LoginState.NOT_LOGIN;
    /**
     * Set from the channel user id on a successful login and sent to Unity as the OnUserLogin
     * payload.
     */
    public String _userLoginId = "0";

    /**
     * Ordered values: the init thread's loop relies on NOT_INIT and INIT_ING being below INIT_OK
     * and INIT_FAIL, so "<= INIT_ING" means still waiting.
     */
    public static class InitState {
        public static int NOT_INIT = 0;
        public static int INIT_ING = 1;
        public static int INIT_OK = 2;
        public static int INIT_FAIL = 3;
    }

    /**
     * Ordered like InitState, so "<= LOGIN_ING" in the init thread means no login result has
     * arrived yet.
     */
    public static class LoginState {
        public static int NOT_LOGIN = 0;
        public static int LOGIN_ING = 1;
        public static int LOGIN_OK = 2;
        public static int LOGIN_FAIL = 3;
    }

    /**
     * Private so the only instance comes from instance().
     */
    private UnityLeDouPlugin() {
    }

    /**
     * Double-checked lazy creation: the outer null check skips the lock after the first call, and
     * the inner check stops a second thread that waited on the lock from creating another
     * instance.
     */
    public static UnityLeDouPlugin instance() {
        if (_instance == null) {
            synchronized (UnityLeDouPlugin.class) {
                if (_instance == null) {
                    _instance = new UnityLeDouPlugin();
                }
            }
        }
        return _instance;
    }

    public static String getVersion() {
        return _version;
    }

    /**
     * Writes to the Android log under TAG only in debug mode, so the many call-site messages cost
     * only a boolean check in release.
     */
    public void logMsg(final String message) {
        if (_debugMode)
            Log.i(TAG, message);
    }

    public void toastMsg(final String message) {
        // Returns before init because _unityPlayerActivity is still null and runOnUiThread would
        // throw.
        if (!_isInited)
            return;

        // Toast must be shown from the UI thread, while Unity may call this from its own thread.
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(_unityPlayerActivity, message,
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Starts the SDK and registers its listeners; a second call returns at once, so the arguments
     * of a later call are ignored. appId and appKey are not passed on here.
     */
    public void init(final String appId, final String appKey,
                     final String msgManager, final int debugMode) {
        if (_isInited)
            return;

        // Set before anything else so that a repeated init returns immediately even while this one
        // is still in progress.
        _isInited = true;
        _unityPlayerActivity = UnityPlayer.currentActivity;
        _msgManager = msgManager;
        // Only the exact value 1 turns on logging; any other number leaves it off.
        _debugMode = (debugMode == 1);

        logMsg("init");

        // The SDK's init and login answers set the states that the thread below waits on
        _ledouInitState = InitState.INIT_ING;
        // Registered before Whale.initialize is posted below, so the answer of initialize cannot
        // arrive before a listener exists.
        Whale.setInitListener(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String response) {
                _ledouInitState = InitState.INIT_OK;
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                _ledouInitState = InitState.INIT_FAIL;
            }
        });
        // Login results come from this listener whether login is started by the SDK itself or by
        // login360.
        Whale.setWhaleLoginListener(new Whale.WhaleLoginListener() {
            @Override
            public void onLoginSuccess(Whale.UserInfo userinfo) {
                // Stored before the state changes so the init thread, which polls the state, reads
                // the new id when it sends OnUserLogin.
                _userLoginId = userinfo.channelUserId;
                _ledouLoginState = LoginState.LOGIN_OK;
            }

            @Override
            public void onLoginFailed(int errorCode, String errorInfo) {
                _ledouLoginState = LoginState.LOGIN_FAIL;
            }

            // Cancel and logout leave the login state as it is, so after a cancel the init thread
            // keeps polling until a later success or failure.
            @Override
            public void onCancel() {
            }

            @Override
            public void onLoginOut() {
            }
        });
        // Whale.initialize runs on the UI thread; its result reaches the listener above and the
        // polling thread below.
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Whale.initialize(_unityPlayerActivity);
            }
        });

        // Waits for the SDK init (and then login) state to settle before notifying Unity
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Polls every 100 ms: NOT_INIT (0) and INIT_ING (1) keep the loop going,
                    // INIT_OK (2) or INIT_FAIL (3) end it.
                    while (_ledouInitState <= InitState.INIT_ING)
                        Thread.sleep(100);

                    // On INIT_FAIL the thread ends without telling Unity anything and without
                    // waiting for login.
                    if (_ledouInitState == InitState.INIT_OK) {
                        logMsg("OnInitOK");
                        UnityPlayer.UnitySendMessage(_msgManager, "OnInitOK",
                                "");
                        // Same polling for login; on LOGIN_FAIL the thread ends and only OnInitOK
                        // has been sent.
                        while (_ledouLoginState <= LoginState.LOGIN_ING)
                            Thread.sleep(100);

                        if (_ledouLoginState == LoginState.LOGIN_OK) {
                            logMsg("OnUserLogin: " + _userLoginId);
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnUserLogin", _userLoginId);
                        }
                    }
                } catch (Exception e) {
                    // Covers an interrupted sleep; the thread ends without sending any further
                    // message.
                    e.printStackTrace();
                    logMsg("Thread exception");
                }
            }
        }

        ).start();
    }

    /**
     * Asks the SDK for the charge point rules and fills _chargePointConfigOpen,
     * _chargePointConfigClose and the two global flags that purchaseProduct reads; nothing is sent
     * to Unity.
     */
    public void getMultiChargePointConfig() {
        logMsg("getMultiChargePointConfig");
        if (!_isInited)
            return;

        // The answer arrives asynchronously, so a purchaseProduct call made before it sees empty
        // maps and the default flags.
        Extend.getMultiChargePointConfig(_unityPlayerActivity, null,
                new Whale.WhaleCallBack() {

                    @Override
                    public void onSucceeded(String result) {
                        try {
                            logMsg("getMultiChargePointConfig onSucceeded: " + result);
                            // Expects an object whose "result" key holds an array of entries with
                            // func_val, prop_val, is_open and pay_type; a missing key throws
                            // JSONException and stops the loop, keeping what earlier entries
                            // already set.
                            JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int func_val = jsonObject.getInt("func_val");
                                String prop_val = jsonObject.getString("prop_val");
                                boolean is_open = jsonObject.getBoolean("is_open");
                                String pay_type = jsonObject.getString("pay_type");

                                // An empty pay_type applies the entry to every pay method; a
                                // non-empty one must equal _payMethodId, for example "3" is kept
                                // only when getPredictPayment stored 3.
                                if (pay_type != null && pay_type.length() != 0) {
                                    int payType = Integer.parseInt(pay_type);

                                    if (payType != _payMethodId)
                                        continue;
                                }

                                // Entries with a prop_val mark that charge point in a map; entries
                                // with an empty prop_val change the global flags instead.
                                if (is_open) {
                                    if (prop_val != null && prop_val.length() != 0) {
                                        // Example: entries for "gold" with func_val 0 and then 1,
                                        // both open, give 0 | 1 = 1 and then 1 | 2 = 3.
                                        int openInfo = _chargePointConfigOpen.containsKey(prop_val) ?
                                                _chargePointConfigOpen.get(prop_val) : 0;
                                        _chargePointConfigOpen.put(prop_val, openInfo | (1 << func_val));
                                    } else {
                                        // Only func_val 0 and 1 have a global meaning; other
                                        // values with an empty prop_val change nothing.
                                        if (func_val == 0)
                                            _closeAllPurchase = true;
                                        else if (func_val == 1)
                                            _openAllPurchaseConfirm = true;
                                    }
                                } else { // !is_open == closed
                                    // Builds the closed map the same way as the open one; a closed
                                    // entry with func_val 1 for "gold" stores 2.
                                    if (prop_val != null && prop_val.length() != 0) {
                                        int closeInfo = _chargePointConfigClose.containsKey(prop_val) ?
                                                _chargePointConfigClose.get(prop_val) : 0;
                                        _chargePointConfigClose.put(prop_val, closeInfo | (1 << func_val));
                                    } else {
                                        // A closed global entry turns the matching flag off, so
                                        // the order of entries in the array decides the final flag
                                        // value.
                                        if (func_val == 0)
                                            _closeAllPurchase = false;
                                        else if (func_val == 1)
                                            _openAllPurchaseConfirm = false;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed request leaves all charge point state as it was and sends nothing
                    // to Unity.
                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
    }

    /**
     * Fetches the predicted pay method and reports it to Unity as OnPredictPayment with the id as
     * text.
     */
    public void getPredictPayment() {
        logMsg("getPredictPayment");
        if (!_isInited)
            return;

        Extend.getPredictPayment(_unityPlayerActivity, null,
                new Whale.WhaleCallBack() {

                    @Override
                    public void onSucceeded(String result) {
                        logMsg("getPredictPayment onSucceeded: " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // Stored for the pay_type filter in getMultiChargePointConfig.
                            _payMethodId = json.getInt("method_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally so Unity always gets an answer after a success callback,
                            // even when method_id is missing; it then carries the previous value,
                            // 0 if none was stored.
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnPredictPayment",
                                    Integer.toString(_payMethodId));
                        }

                    }

                    // The failure path sends "0" but leaves _payMethodId unchanged.
                    @Override
                    public void onFailed(int code, String msg) {
                        logMsg("getPredictPayment failed: " + msg);
                        UnityPlayer.UnitySendMessage(_msgManager,
                                "OnPredictPayment", "0");
                    }
                });
    }

    /**
     * Requests a login verification code for the phone number; Unity gets
     * OnGetVerificationCodeResult "1" on success and "0" on failure.
     */
    public void getVerificationCode(String tel) {
        logMsg("getVerificationCode");
        if (!_isInited)
            return;

        // The "login" argument selects the kind of code; loginByPhone below consumes it.
        Extend.getVerificationCode(tel, "login", new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnGetVerificationCodeResult", "1");
            }

            @Override
            public void onFailed(int code, String msg) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnGetVerificationCodeResult", "0");
            }
        });
    }

    /**
     * Logs in with the phone number and the code from getVerificationCode; Unity gets
     * OnLoginByPhoneResult "1" or "0".
     */
    public void loginByPhone(String tel, String verifyCode) {
        logMsg("loginByPhone");
        if (!_isInited)
            return;

        Extend.loginByPhone(tel, verifyCode, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnLoginByPhoneResult", "1");
            }

            @Override
            public void onFailed(int code, String msg) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnLoginByPhoneResult", "0");
            }
        });
    }

    /**
     * Opens the SDK's binding flow on the UI thread and reports OnBindUserInfoResult "1" or "0".
     */
    public void bindUserInfo(final int isBindPhone) {
        logMsg("bindUserInfo");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Maps the flag: isBindPhone 0 passes 2, any other value (1, 5, -1) passes 1;
                    // an exception thrown here is only printed and Unity hears nothing.
                    Extend.bindUserInfo(_unityPlayerActivity, isBindPhone == 0 ? 2 : 1, new Whale.WhaleCallBack() {

                        @Override
                        public void onSucceeded(String result) {
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnBindUserInfoResult", "1");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnBindUserInfoResult", "0");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the current account synchronously and sends its fields to Unity; when there is no
     * account Unity receives no message at all.
     */
    public void getAccount() {
        logMsg("getAccount");
        if (!_isInited)
            return;

        Account account = Extend.getAccount();
        // Extend gives null without a signed-in account or when the user plugin has no getAccount
        if (account == null || account.player == null)
            return;

        String isBindThird = "0";
        // The comparison ignores case and tolerates a null bind_type, which falls through to "0".
        if ("qq".equalsIgnoreCase(account.player.bind_type)) {
            isBindThird = "1";
        } else if ("weixin".equalsIgnoreCase(account.player.bind_type)) {
            isBindThird = "2";
        }
        // Payload is "id|phone|is_auth|bind", for example "123|555|true|2" for a player bound with
        // "weixin"; the field values are joined as their string forms.
        UnityPlayer.UnitySendMessage(_msgManager, "OnGetAccountResult",
                account.player.id + "|" + account.player.phone + "|" + account.player.is_auth
                        + "|" + isBindThird);
    }

    /**
     * Forwards the SDK's user info result string unchanged as OnGetUserInfo.
     */
    public void getUserInfo(final int infoType) {
        logMsg("getUserInfo");
        if (!_isInited)
            return;

        Extend.getUserInfo(_unityPlayerActivity, infoType, null, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                logMsg("getUserInfo onCallback onSucceeded: " + result);
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnGetUserInfo", result);
            }

            // On failure only a log line is written; Unity receives no OnGetUserInfo.
            @Override
            public void onFailed(int code, String msg) {
                logMsg("getUserInfo onCallback failed: " + msg);
            }
        });
    }

    /**
     * Hands the player's game info to the channel's user report (as Whale.reportUserInfo); the
     * report has no answer, so Unity hears none.
     */
    public void postUserInfo(final int infoType, final String serverCode, final int balence, final int vip) {
        logMsg("postUserInfo");
        if (!_isInited)
            return;
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("infoType", infoType);
        info.put("serverCode", serverCode);
        // The parameter is read here under the key "balance".
        info.put("balance", balence);
        info.put("vip", vip);
        Whale.reportUserInfo(_unityPlayerActivity, info, null);
    }

    /**
     * Returns the SDK's sound status, or 0 before init.
     */
    public int getSoundStatus() {
        logMsg("getSoundStatus");
        if (!_isInited)
            return 0;

        return Whale.getSoundStatus(_unityPlayerActivity);
    }

    /**
     * Returns the app's versionCode from the package manager; 0 before init or when the lookup
     * throws.
     */
    public int getVersionCode() {
        logMsg("getVersionCode");
        int versioncode = 0;

        if (!_isInited)
            return 0;

        // Looks up this app's own package, so the lookup fails only in unusual cases, which end in
        // the printed stack trace and a 0 result.
        try {
            versioncode = _unityPlayerActivity.getPackageManager().getPackageInfo(
                    _unityPlayerActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * Decides how a purchase of the identifier goes: a blocking notice, a direct payment, or a
     * confirm dialog first, using bits 0 and 1 of both charge point maps and the two global flags.
     */
    public void purchaseProduct(final String identifier) {
        logMsg("purchaseProduct: " + identifier);
        if (!_isInited)
            return;

        // Bit 0: purchase closed, bit 1: purchase confirmation required
        if (!((_chargePointConfigClose.containsKey(identifier) && (_chargePointConfigClose.get(identifier) & 1) > 0)
                || (!_closeAllPurchase && (!_chargePointConfigOpen.containsKey(identifier)
                || (_chargePointConfigOpen.get(identifier) & 1) <= 0)))) {
            // Reached when the closed map lacks bit 0 for the id and either _closeAllPurchase is
            // true or the open map has bit 0; example: an open entry "gold" with func_val 0 stores
            // 1, so purchaseProduct("gold") shows this notice.
            popupDisablePurchase();
        } else if ((_chargePointConfigClose.containsKey(identifier) && (_chargePointConfigClose.get(identifier) & 2) > 0)
                || (!_openAllPurchaseConfirm && (!_chargePointConfigOpen.containsKey(identifier)
                || (_chargePointConfigOpen.get(identifier) & 2) <= 0))) {
            // Paid without asking when the closed map has bit 1 for the id, or when
            // _openAllPurchaseConfirm is false and the open map lacks bit 1; with empty maps and
            // default flags every purchase takes this path.
            purchaseProductConfirmed(identifier);
        } else {
            // Reached when the open map has bit 1 for the id or _openAllPurchaseConfirm is true,
            // and the closed map lacks bit 1; the dialog then leads to purchaseProductConfirmed or
            // OnPurchaseFail.
            popupComfirmPurchase(identifier);
        }
    }

    /**
     * Pays through the channel for the given account id on the UI thread, without the charge point
     * checks of purchaseProduct.
     */
    public void channelPay(final String accountId) {
        logMsg("channelPay: " + accountId);
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Whale.channelPay(_unityPlayerActivity, accountId,
                        new PayResultListener() {


                            @Override
                            public void onPayNotify(PayResult result) {
                                // Only code 0 counts as paid; OnPurchaseOK echoes the account id,
                                // while OnPurchaseFail carries an empty string.
                                boolean ok = result.code == 0;
                                if (ok) {
                                    logMsg("channelPay ok: " + accountId);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseOK", accountId);
                                } else {
                                    logMsg("channelPay fail: " + accountId + " " + result.code);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseFail", "");
                                }

                            }

                        });
            }
        });
    }

    /**
     * Synchronous check of whether the SDK supports the given charge method id; false before init.
     */
    public boolean isSupportChannel(final String charge_method_id) {
        logMsg("isSupportChannel: " + charge_method_id);
        if (!_isInited)
            return false;

        boolean rtn = Extend.isSupportChannel(charge_method_id);
        logMsg("isSupportChannel result: " + rtn);
        return rtn;
    }

    /**
     * Like channelPay but passes an explicit pay type id to the SDK; the result is reported with
     * the same OnPurchaseOK and OnPurchaseFail messages.
     */
    public void channelPayWithType(final String accountId, final int payTypeId) {
        logMsg("channelPayWithType: " + accountId + ";" + payTypeId);
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // This overload takes the pay type before the account id.
                Whale.channelPay(_unityPlayerActivity, payTypeId, accountId,
                        new PayResultListener() {


                            @Override
                            public void onPayNotify(PayResult result) {
                                boolean ok = result.code == 0;
                                if (ok) {
                                    logMsg("channelPayWithType ok: " + accountId);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseOK", accountId);
                                } else {
                                    logMsg("channelPayWithType fail: " + accountId + " " + result.code);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseFail", "");
                                }

                            }

                        });
            }
        });
    }

    /**
     * Redeems a key code on the UI thread; the SDK's result string goes to OnUseKeycodeOK, a
     * failure sends OnUseKeycodeFail with an empty payload.
     */
    public void useKeycode(final String keycode) {
        logMsg("useKeycode");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The result string is passed on unparsed; Unity has to read it.
                Extend.getRedeemResult(_unityPlayerActivity, keycode,
                        new Whale.WhaleCallBack() {


                            @Override
                            public void onSucceeded(String result) {
                                logMsg("useKeycode ok: " + result);
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnUseKeycodeOK", result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                logMsg("useKeycode fail: " + msg);
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnUseKeycodeFail", "");
                            }

                        });
            }
        });
    }

    /**
     * Tells the player that the charge point is unavailable and ends the purchase with
     * OnPurchaseFail when the player presses the button.
     */
    void popupDisablePurchase() {
        logMsg("popupDisablePurchase");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(_unityPlayerActivity);
                // Not cancelable, so the back key cannot close the dialog; the button is the only
                // way out, which guarantees Unity gets its OnPurchaseFail.
                dialog.setTitle("提示")
                        .setMessage("此计费点暂时被取消！")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // Sent from the button's click, so Unity hears of the
                                        // failure only after the player dismisses the notice.
                                        UnityPlayer.UnitySendMessage(
                                                _msgManager, "OnPurchaseFail", "");
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });

    }

    /**
     * Shows a non-cancelable yes/no dialog on the UI thread; yes pays through
     * purchaseProductConfirmed, no sends OnPurchaseFail, so each dialog produces exactly one
     * purchase outcome.
     */
    void popupComfirmPurchase(final String identifier) {
        logMsg("popupComfirmPurchase");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_unityPlayerActivity);
                String message = "是否确定要购买？";
                // One fixed identifier, compared ignoring case, gets a different prompt text; all
                // other identifiers use the default text.
                if (identifier.equalsIgnoreCase("com.velbeza.fruityrobo.chs.revive")) {
                    message = "是否确定要复活?";
                }
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Bypasses the charge point checks, which purchaseProduct has
                                // already applied before showing this dialog.
                                purchaseProductConfirmed(identifier);
                                dialog.cancel();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancelling reports an empty OnPurchaseFail, the same payload a
                                // failed payment sends.
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnPurchaseFail", "");
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Pays for the identifier through Whale.dskyPay with no further checks; called by
     * purchaseProduct and by the confirm dialog.
     */
    void purchaseProductConfirmed(final String identifier) {
        logMsg("purchaseProduct: " + identifier);
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread because the payment SDK may show its own views.
                Whale.dskyPay(_unityPlayerActivity, identifier,
                        new PayResultListener() {


                            @Override
                            public void onPayNotify(PayResult result) {
                                boolean ok = result.code == 0;
                                if (ok) {
                                    logMsg("purchaseProduct ok: " + identifier);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseOK", identifier);
                                } else {
                                    logMsg("purchaseProduct fail: " + identifier + " " + result.code);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseFail", "");
                                }

                            }

                        });
            }
        });
    }

    /**
     * Overload for purchases described by a JSON string plus an attached pay id and a discount,
     * passed to Extend unchanged; it skips the charge point checks of the identifier overload.
     */
    public void purchaseProduct(final String jsonStr,
                                final int attachedPayId,
                                final float discount) {
        logMsg("purchaseProduct: " + jsonStr);
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The discount is forwarded as given; no range is checked here.
                Extend.purchaseProduct(_unityPlayerActivity, jsonStr, attachedPayId, discount,
                        new PayResultListener() {


                            @Override
                            public void onPayNotify(PayResult result) {
                                if (result.code == 0) {
                                    logMsg("purchaseProduct ok: " + jsonStr);
                                    // The OK message echoes the whole JSON string so Unity can
                                    // tell which purchase finished.
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseOK", jsonStr);
                                } else {
                                    logMsg("purchaseProduct fail: " + jsonStr + " " + result.code);
                                    UnityPlayer.UnitySendMessage(_msgManager,
                                            "OnPurchaseFail", "");
                                }

                            }

                        });
            }
        });
    }

    /**
     * Shows a caller-supplied prompt and, on yes, starts the JSON purchase with methodId as its
     * attached pay id; no sends OnPurchaseFail.
     */
    public void popupPurchaseProduct(final String tipMessage,
                                     final String jsonStr,
                                     final int methodId,
                                     final float discount) {
        logMsg("popupPurchaseProduct");
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_unityPlayerActivity);
                builder.setMessage(tipMessage);
                builder.setCancelable(false);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Calls the JSON overload, which posts again to the UI thread
                                // before paying.
                                purchaseProduct(jsonStr, methodId, discount);
                                dialog.cancel();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnPurchaseFail", "");
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Asks the SDK whether a pay method is usable and reports OnAvailablePayment "1" or "0".
     */
    public void isAvailablePayment(final int methodId) {
        logMsg("isAvailablePayment: " + methodId);
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Extend.isAvailablePayment(_unityPlayerActivity, methodId, new Whale.WhaleCallBack() {

                    @Override
                    public void onSucceeded(String result) {
                        logMsg("isAvailablePayment ok: " + methodId);
                        UnityPlayer.UnitySendMessage(_msgManager,
                                "OnAvailablePayment", "1");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        logMsg("isAvailablePayment fail: " + methodId);
                        UnityPlayer.UnitySendMessage(_msgManager,
                                "OnAvailablePayment", "0");
                    }
                });
            }
        });
    }

    /**
     * Synchronous SDK query; false before init.
     */
    public boolean isOperaterVersion() {
        logMsg("isOperaterVersion");
        if (!_isInited)
            return false;

        return Whale.isOperaterVersion(_unityPlayerActivity);
    }

    /**
     * Checks for a newer app version and forwards the SDK's result string as
     * OnVersionUpdateCheckOK.
     */
    public void versionUpdateCheck() {
        logMsg("versionUpdateCheck");
        if (!_isInited)
            return;
        Extend.versionUpdateCheck(_unityPlayerActivity, null, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                logMsg("versionUpdateCheck onSucceeded");
                UnityPlayer.UnitySendMessage(_msgManager, "OnVersionUpdateCheckOK", result);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed check is only logged; Unity gets no message on this path.
                logMsg("versionUpdateCheck onFailed" + msg);
            }
        });
    }

    /**
     * Starts the SDK's update flow; only failure is reported to Unity, as OnVersionUpdateFailed
     * with the SDK's message.
     */
    public void updateVersion() {
        logMsg("updateVersion");
        if (!_isInited)
            return;
        Extend.updateVersion(_unityPlayerActivity, null, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                logMsg("updateVersion onSucceeded");
            }

            @Override
            public void onFailed(int code, String msg) {
                logMsg("updateVersion onFailed: " + msg);
                UnityPlayer.UnitySendMessage(_msgManager, "OnVersionUpdateFailed", msg);
            }
        });
    }

    /**
     * Works without init because it reads UnityPlayer.currentActivity directly instead of the
     * stored activity.
     */
    public int getSimCardType() {
        logMsg("getSimCardType");
        return DeviceInfo.getSimCardType(UnityPlayer.currentActivity);
    }

    /**
     * Forwards Unity's pause state to the SDK's lifecycle hooks; Unity is expected to call it from
     * its own pause handler.
     */
    public void onApplicationPause(final boolean pause) {
        logMsg("onApplicationPause: " + pause);
        if (!_isInited)
            return;
        // pause false means the game came back to the foreground, so onResume is sent; true sends
        // onPause.
        if (!pause) {
            Whale.onResume(_unityPlayerActivity);
        } else {
            Whale.onPause(_unityPlayerActivity);
        }
    }

    /**
     * Shows the SDK's exit dialog; on confirm the process is ended, on cancel only a log line is
     * written.
     */
    public void exitGame() {
        logMsg("exitGame");
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Whale.showExit(_unityPlayerActivity,
                        new Whale.ExitCallback() {

                            @Override
                            public void onExitConfirmed() {
                                logMsg("onExitConfirmed");
                                logMsg("sleep 500 begin");
                                try {
                                    // Waits half a second before tearing down; an interruption
                                    // ends the wait early and the exit continues.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                logMsg("sleep 500 end");
                                // Finishes the activity first, then kills the process and exits
                                // the VM, so nothing after these calls runs.
                                _unityPlayerActivity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }

                            @Override
                            public void onExitCanceled() {
                                logMsg("onExitCanceled");
                            }
                        });
            }
        });
    }

    /**
     * Shows the same exit dialog as exitGame but leaves shutdown to Unity, which receives
     * OnExitConfirmed after the same 500 ms wait.
     */
    public void exitGameWithoutKillProcess() {
        logMsg("exitGameWithoutKillProcess");
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Whale.showExit(_unityPlayerActivity,
                        new Whale.ExitCallback() {

                            @Override
                            public void onExitConfirmed() {
                                // 用户点击退出游戏，这里不要调用activity.finish()，而是让游戏自行处理退出流程
                                logMsg("onExitConfirmed");
                                logMsg("sleep 500 begin");
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                logMsg("sleep 500 end");
                                // Nothing else is torn down here, so Unity must close the game
                                // itself on this message.
                                UnityPlayer.UnitySendMessage(_msgManager, "OnExitConfirmed", "");
                            }

                            @Override
                            public void onExitCanceled() {
                                logMsg("onExitCanceled");
                            }
                        });
            }
        });
    }

    /**
     * Starts the SDK login on the UI thread; the result reaches the login listener set in init
     * and, the first time, the polling thread there.
     */
    public void login360() {
        logMsg("login360");
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                Whale.login(_unityPlayerActivity);
            }
        });
    }

    /**
     * Submits real name and ID card number to the SDK and reports OnRealNameAuthResult "1" or "0".
     */
    public void realNameAuth(String realName, String cardId) {
        logMsg("realNameAuth");
        if (!_isInited)
            return;

        Extend.realNameAuth(realName, cardId, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnRealNameAuthResult", "1");
            }

            @Override
            public void onFailed(int code, String msg) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnRealNameAuthResult", "0");
            }
        });

    }

    /**
     * The payment SDK's answer to an agreement call, as Unity's message: "1" when it is OK, "0"
     * otherwise.
     */
    private ChargeListener.Notifier agreementResult(final String message) {
        // Success sends "1" whatever data the plugin returns; the message name lets one helper
        // serve all four agreement calls.
        return new ChargeListener.Notifier() {
            @Override
            public void onNotify(Object data) {
                UnityPlayer.UnitySendMessage(_msgManager, message, "1");
            }

            @Override
            public void onError(int code, String msg) {
                logMsg(message + " failed: " + msg);
                UnityPlayer.UnitySendMessage(_msgManager, message, "0");
            }
        };
    }

    /**
     * Looks up the plugin registered as "pay" on each call and casts it to ChargeListener; a
     * plugin of another type makes the cast throw ClassCastException.
     */
    private static ChargeListener payPlugin() {
        return (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
    }

    /**
     * Signs a third-party pay agreement through the pay plugin; the result comes back as
     * OnThirdpayAgreementSignResult "1" or "0".
     */
    public void thirdpayAgreementSign(int payType, String account,
                                      String agreementNo) {
        logMsg("thirdpayAgreementSign");
        if (!_isInited)
            return;
        // Runs on the caller's thread; unlike the Whale pay calls it is not posted to the UI
        // thread.
        payPlugin().thirdpayAgreementSign(payType, account, agreementNo,
                agreementResult("OnThirdpayAgreementSignResult"));
    }

    /**
     * Queries the agreement state for a pay type; Unity receives only "1" or "0", not the returned
     * data.
     */
    public void thirdpayAgreementQuery(int payType) {
        logMsg("thirdpayAgreementQuery");
        if (!_isInited)
            return;
        payPlugin().thirdpayAgreementQuery(payType, agreementResult("OnThirdpayAgreementQueryResult"));
    }

    /**
     * Cancels the agreement for a pay type; the result goes to OnThirdpayAgreementUnsignResult.
     */
    public void thirdpayAgreementUnsign(int payType) {
        logMsg("thirdpayAgreementunsign");
        if (!_isInited)
            return;
        payPlugin().thirdpayAgreementunsign(payType, agreementResult("OnThirdpayAgreementUnsignResult"));
    }

    /**
     * Passes the acknowledgement data on for verification; the result goes to
     * OnThirdpaySignAckVerifyResult.
     */
    public void thirdpaySignAckVerify(int payType, String ackData) {
        logMsg("thirdpaySignAckVerify");
        if (!_isInited)
            return;
        payPlugin().thirdpaySignAckVerify(payType, ackData, agreementResult("OnThirdpaySignAckVerifyResult"));
    }

    /**
     * Asks the SDK whether the questionnaire should be shown; Unity gets
     * OnIsShowQuestionnaireResult "1" or "0".
     */
    public void isShowQuestionnaireView() {
        logMsg("isShowQuestionnaireView");
        if (!_isInited)
            return;
        Extend.isShowQuestionnaireView(_unityPlayerActivity, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnIsShowQuestionnaireResult", "1");
            }

            @Override
            public void onFailed(int code, String msg) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnIsShowQuestionnaireResult", "0");
            }
        });
    }

    /**
     * Opens the questionnaire view on the UI thread and reports how it ended through
     * OnQuestionnaireResult.
     */
    public void showQuestionnaireView() {
        logMsg("showQuestionnaireView");
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Extend.showQuestionnaireView(_unityPlayerActivity, null, new Whale.WhaleCommonListener() {

                        @Override
                        public void onCanceled() {
                            // Three outcomes: "2" for cancel, "1" for success, "0" for failure; an
                            // exception while opening is only printed.
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnQuestionnaireResult", "2");
                        }

                        @Override
                        public void onSucceed(Object arg0) {
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnQuestionnaireResult", "1");
                        }

                        @Override
                        public void onFailed(int arg0, String arg1) {
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnQuestionnaireResult", "0");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Asks Questionnaire whether to show the questionnaire and forwards the boolean as
     * OnShowQuestionnaire "1" or "0".
     */
    public void checkShowQuestionnaire() {
        logMsg("checkShowQuestionnaire");
        if (!_isInited)
            return;

        Questionnaire.isShowQuestionaire(new Questionnaire.QuestionaireListener() {

            @Override
            public void isShowQuestionaire(boolean success) {
                UnityPlayer.UnitySendMessage(_msgManager,
                        "OnShowQuestionnaire", success ? "1" : "0");
            }
        });
    }

    /**
     * Sends a GET to the given URL with eid as its only parameter and forwards the raw response to
     * Unity.
     */
    public void getSkynetOperatingActivityInfo(final String reqURL, final String eid) {
        logMsg("getSkynetOperatingActivityInfo");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("eid", eid);
                    Extend.get(reqURL, paramsMap, new Extend.IxlavikCallback() {
                        @Override
                        public void onReslut(int i, String s) {
                            logMsg("getSkynetOperatingActivity onResp: " + s);
                            // The payload is "eid|response", for example "7|{...}", so Unity can
                            // match answers to requests when several are in flight; the status
                            // code is not passed on.
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnSkynetOperatingActivityInfo", eid + "|" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches an activity list by GET from the given URL and forwards the raw response as
     * OnSkynetOperatingActivityList.
     */
    public void getSkynetOperatingActivityList(final String reqURL, final String param, final String eid) {
        logMsg("getSkynetOperatingActivityList");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    // The eid argument is sent under the key "position".
                    paramsMap.put("position", eid);
                    Extend.get(reqURL, paramsMap, new Extend.IxlavikCallback() {
                        @Override
                        public void onReslut(int i, String s) {
                            logMsg("getSkynetOperatingActivityList onResp: " + s);
                            UnityPlayer.UnitySendMessage(_msgManager,
                                    "OnSkynetOperatingActivityList", s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the operating page; Unity gets what the page answers, or "0" on its error.
     */
    public void showSkynetOperatingActivity(String url) {
        logMsg("showSkynetOperatingActivity");
        if (!_isInited)
            return;
        Extend.showH5View(_unityPlayerActivity, url, null, new Notifier() {
            @Override
            public void onNotify(String data) {
                UnityPlayer.UnitySendMessage(_msgManager, "OnSkynetOperatingActivityResult", data);
            }

            @Override
            public void onError(int code, String msg) {
                logMsg("showSkynetOperatingActivity failed: " + msg);
                UnityPlayer.UnitySendMessage(_msgManager, "OnSkynetOperatingActivityResult", "0");
            }
        });
    }

    /**
     * Returns the SDK's channel id, or an empty string before init.
     */
    public String getChannelId() {
        logMsg("getChannelId");
        if (!_isInited)
            return "";

        return Extend.getChannelId(_unityPlayerActivity);
    }

    /**
     * Reads the device model from android.os.Build; needs no init.
     */
    public String getMobileModel() {
        logMsg("getMobileModel:" + android.os.Build.MODEL);
        return android.os.Build.MODEL;
    }

    /**
     * Fetches the SDK's activity list and forwards it as OnActivityList; a failure sends an empty
     * payload so Unity always gets one answer.
     */
    public void getActivityList() {
        logMsg("getActivityList");
        if (!_isInited)
            return;

        Extend.getActivityList(_unityPlayerActivity, null,
                new Whale.WhaleCallBack() {
                    @Override
                    public void onFailed(int code, String msg) {
                        logMsg("Error getActivityList: " + msg);
                        UnityPlayer.UnitySendMessage(_msgManager,
                                "OnActivityList", "");
                    }

                    @Override
                    public void onSucceeded(String result) {
                        logMsg("getActivityList: " + result);
                        UnityPlayer.UnitySendMessage(_msgManager,
                                "OnActivityList", result);
                    }
                });
    }

    /**
     * Opens an activity page on the UI thread and maps its callbacks to Unity messages.
     */
    public void showActivityView(final int activityId) {
        logMsg("showActivityView: " + activityId);
        if (!_isInited)
            return;
        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Leaving the page sends OnActivityExit, awards and payments send their letter
                // payloads, and failure sends OnActivityFail with the letter; the code and message
                // on failure are only logged.
                Extend.showActivityViewV3(_unityPlayerActivity, activityId,
                        null, new Extend.ActivityH5Callback() {

                            @Override
                            public void returnToGame(String s, int code) {
                                logMsg("showActivityView onExit");
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnActivityExit", "");
                            }

                            @Override
                            public void onPutAwards(String letter) {
                                logMsg("showActivityView onAwards: " + letter);
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnActivityRewards", letter);
                            }

                            @Override
                            public void onPayMoney(String letter) {
                                logMsg("showActivityView onPay: " + letter);
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnActivityPay", letter);
                            }

                            @Override
                            public void onFailed(String letter, int code,
                                                 String message) {
                                logMsg("showActivityView onFail: " + letter + ";" + code + ";" + message);
                                UnityPlayer.UnitySendMessage(_msgManager,
                                        "OnActivityFail", letter);
                            }
                        });
            }
        });
    }

    /**
     * Reports role data through SDK function 140 when the SDK supports it; otherwise it logs and
     * returns, and Unity never receives a result either way.
     */
    public void qiHooUserReport(String type, String roleId, String roleName, int vipLevel, int money,
                                int roleLevel) {
        if (!_isInited)
            return;
        logMsg("qiHooUserReport: " + type + ";" + roleId + ";" + roleName + ";" + vipLevel + ";" + money);

        // 140: QIHOO_USER_INFO_REPORT
        boolean isSupport = Extend.isFunctionSupported(140);
        if (!isSupport) {
            logMsg("QIHOO_USER_INFO_REPORT not supported");
            return;
        }

        // Carries the caller's role fields; the SDK call result is only logged.
        HashMap<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("type", type);
        extraData.put("roleId", roleId);
        extraData.put("roleName", roleName);
        extraData.put("balance", money);
        extraData.put("vip", vipLevel);
        // power and the zone, party, gender, profession and friend fields get fixed values here,
        // since the caller does not provide them.
        extraData.put("power", 0);
        extraData.put("roleLevel", roleLevel);
        extraData.put("zoneId", "1");
        extraData.put("zoneName", "无");
        extraData.put("partyName", "无");
        extraData.put("gender", "无");
        extraData.put("profession", "无");
        extraData.put("friendList", "无");
        Extend.callFunction(_unityPlayerActivity, 140, extraData, new Whale
                .WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                logMsg("qiHooUserReport onSucceeded");
            }

            @Override
            public void onFailed(int arg0, String arg1) {
                logMsg("qiHooUserReport onFailed");

            }
        });
    }


    /**
     * Starts the forum SDK on the UI thread; an exception there is printed and Unity is not told.
     */
    public void startBbsSdkMain(final boolean isDebug) {
        logMsg("startBbsSdkMain");
        if (!_isInited)
            return;

        _unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    GsdSdkPlatform.getInstance().startBbsSdkMain(_unityPlayerActivity, isDebug);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a game event with the given id and reports OnReportUserGameDataOK or
     * OnReportUserGameDataFailed, both with empty payloads.
     */
    public void reportUserGameData(String eventId, String roleInfoJson) {
        logMsg("reportUserGameData");
        if (!_isInited)
            return;

        Map<String, String> extraData = new HashMap<String, String>();
        // The role info JSON goes to the SDK under the key "awards".
        extraData.put("awards", roleInfoJson);

        Extend.reportUserGameData(_unityPlayerActivity, eventId, extraData, new Whale.WhaleCallBack() {

            @Override
            public void onSucceeded(String result) {
                logMsg("reportUserGameData onSucceeded");
                UnityPlayer.UnitySendMessage(_msgManager, "OnReportUserGameDataOK", "");
            }

            @Override
            public void onFailed(int code, String msg) {
                logMsg("reportUserGameData onFailed");
                UnityPlayer.UnitySendMessage(_msgManager, "OnReportUserGameDataFailed", "");
            }
        });
    }
}
