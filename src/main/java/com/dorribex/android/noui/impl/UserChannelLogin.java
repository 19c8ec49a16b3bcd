/*
 * Runs the channel login sequence on one shared instance. channelLogin sends the login request;
 * ChannelLoginCallback stores the returned token and calls requestUserInfo, which fetches account
 * info on ApiClient's executor. A retrieved account goes through onAccountRetrieveSucceeded, which
 * swaps UserLoginPlugin's current and previous accounts and checks the game UID. requestOpenId
 * then records the IDs and a cache entry before it requests the open-id session. Login and logout
 * events go to the DsStateV2 tracking library only when its class can be loaded, and most
 * UserLoginInterface methods here are empty or return null.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.RequestVo;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.utils.CacheUtils;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton that runs the channel login flow. It keeps the application context from
 * AccountSession, the "dorribex/noui" string resources and a UserPrefs account cache.
 */
public class UserChannelLogin extends Plugin implements UserLoginInterface {
    private static final String TAG = "UserChannelLogin";
    /**
     * volatile so the double-checked locking in getInstance gives other threads only a fully built
     * instance.
     */
    private static volatile UserChannelLogin instance = null;
    /**
     * This zero-length array serves only as the lock for getInstance.
     */
    private static byte[] instanceLock = new byte[0];
    Context context;
    /**
     * Starts null; requestOpenId writes whatever it holds into AccountSession as GameUid and into
     * each cache entry.
     */
    String gameUid;
    ResourceManager resourceLoader;
    private UserPrefs accountCache;
    private int loginStatus;

    /**
     * Sent with the player id in the open-id session request; the constructor sets it to an empty
     * string.
     */
    String openId;

    /**
     * Private, so getInstance is the only way to get an instance. The context is read from
     * AccountSession once, here, and shared by the resource loader and the UserPrefs cache.
     */
    private UserChannelLogin() {
        this.openId = "";
        this.resourceLoader = null;
        this.loginStatus = -1;
        this.gameUid = null;
        this.context = AccountSession.getInstance().getContext();
        this.resourceLoader = new ResourceManager(this.context);
        // values.xml under dorribex/noui is registered as string resources, and only then loaded.
        this.resourceLoader.addResources("dorribex/noui", "string", new String[]{"values.xml"});
        this.resourceLoader.load();
        this.accountCache = new UserPrefs(this.context);
    }

    private static boolean dlogIsEnable() {
        boolean isEnable = false;
        try {
            // initialize=false tests that the class exists without running its static
            // initializers; lookup uses UserLoginPlugin's class loader.
            Class.forName("com.dsstate.v2.DsStateV2API", false, UserLoginPlugin.class.getClassLoader());
            isEnable = true;
        } catch (Throwable throwable) {
            if (DebugConfig.DEBUG) {
                Log.e("SkynetDlog", "dlog jar is no found!");
            }
        }
        return isEnable;
    }

    /**
     * Does nothing when the tracking library is absent. Each ID is removed and then stored again
     * under its fixed CacheUtils key, so the cache holds only the latest player and game.
     */
    final void dlogLoginTrack(String playerId, String openId, String gameId) {
        if (dlogIsEnable()) {
            StringBuilder sb = new StringBuilder("onPlayerLoginTack playerId:");
            // Debug-only summary; GameUid and userProperty are read from AccountSession and may
            // print as null.
            sb.append(playerId).append(" gameId:").append(gameId).append("GameUid:").append((String) AccountSession.getInstance().get("GameUid")).append("userProperty:").append((String) AccountSession.getInstance().get("userProperty"));
            if (DebugConfig.DEBUG) {
                Log.d("UserChannelLogin", sb.toString());
            }

            CacheUtils.remove("skynet_sdk_user_id_cache");
            CacheUtils.put("skynet_sdk_user_id_cache", playerId);
            CacheUtils.remove("skynet_sdk_game_id_cache");
            CacheUtils.put("skynet_sdk_game_id_cache", gameId);
            String userProperty = (String) AccountSession.getInstance().get("userProperty");
            RequestVo login = new RequestVo();
            login.setvUsersid(playerId);
            login.setvGameId(gameId);
            // In test mode the game UID is not pushed to the tracking library.
            if (!DebugConfig.isTestMode()) {
                DsStateV2API.setGameUid((String) AccountSession.getInstance().get("GameUid"));
            }
            // A userProperty is attached only when one has been set in AccountSession.
            if (userProperty != null) {
                login.setUserProperty(userProperty);
            }
            DsStateV2API.PlayerLogin(login);
        }
    }

    /**
     * Logout counterpart of dlogLoginTrack: the same availability check and game UID step, but it
     * also sends the open id and does not touch the ID cache or userProperty.
     */
    private void dlogLogoutTrack(String playerId, String openId, String gameId) {
        if (dlogIsEnable()) {
            RequestVo logout = new RequestVo();
            logout.setvUsersid(playerId);
            logout.setvGameId(gameId);
            logout.setvOpenId(openId);
            if (!DebugConfig.isTestMode()) {
                DsStateV2API.setGameUid((String) AccountSession.getInstance().get("GameUid"));
            }
            DsStateV2API.PlayerLogout(logout);
        }
    }

    /**
     * Double-checked locking: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static UserChannelLogin getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UserChannelLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Calls className.methodName through reflection. For a non-static method it first builds a
     * fresh target with the no-argument constructor, so no state carries over between calls. If
     * the class or method is missing the call does nothing; this static four-argument form differs
     * from the three-argument instance invoke below.
     */
    private static void invoke(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> targetClass = Class.forName(className);
            Method method = targetClass.getMethod(methodName, paramTypes);
            method.invoke(!Modifier.isStatic(method.getModifiers()) ? targetClass.newInstance() : null, args);
        } catch (Exception e) {
            // reflection failures are ignored
        }
    }

    /**
     * Finds every plugin registered for OnLoginListener and, for each one that really implements
     * it, posts a LoginListenerNotifier to the main looper, so the listeners run later on the main
     * thread, in list order.
     */
    final void invokeOnLoginListener() {
        List<PluginInterface> list = PluginManager.getInstance(null).getPlugins(OnLoginListener.class);
        Iterator<PluginInterface> iterator = list.iterator();
        while (iterator.hasNext()) {
            PluginInterface listener = iterator.next();
            if (listener instanceof OnLoginListener) {
                new Handler(Looper.getMainLooper()).post(new LoginListenerNotifier(this, listener));
            }
        }
    }

    /**
     * The IDs are written to AccountSession and saved before the open-id session request is made.
     * The cache key is the phone number when it is non-empty. Otherwise the key is the nickname,
     * stored with an empty phone.
     */
    final void requestOpenId(Account account, PluginCallback pluginCallback) {
        AccountSession.getInstance().put("Userid", account.player.id);
        AccountSession.getInstance().put("GameUid", this.gameUid);
        AccountSession.getInstance().put("Gameid", account.game.id);
        AccountSession.getInstance().put("Username", account.player.nickname);
        // Saved before the cache write and the network request, so the IDs persist even if the
        // session request fails.
        AccountSession.getInstance().save();
        StringBuilder sb = new StringBuilder();
        sb.append("onAccountRetrieveSucceeded").append(" userId:").append(account.player.id).append("," + "gameUid:").append(this.gameUid);
        if (DebugConfig.DEBUG) {
            Log.d("UserChannelLogin", sb.toString());
        }
        if (!TextUtils.isEmpty(account.player.phone)) {
            this.accountCache.saveUser(account.player.phone, account.player.phone, account.player.id, this.gameUid);
        } else {
            this.accountCache.saveUser(account.player.nickname, "", account.player.id, this.gameUid);
        }

        // The account and the caller's callback are handed on to OpenIdCallback, which receives
        // the session reply.
        AccountApi.getOpenIdSession(account.player.id, this.openId, new OpenIdCallback(this, account, pluginCallback));
    }

    @Override
    public void channelLogin(HashMap<String, Object> params, PluginCallback pluginCallback) {
        StringBuilder sb = new StringBuilder();
        sb.append("channelLogin:").append((String) params.get("loginUrl"));
        if (DebugConfig.DEBUG) {
            Log.d("UserChannelLogin", sb.toString());
        }
        // The whole params map goes out as request parameters, loginUrl included; 257 is passed
        // through to ApiClient unchanged, and the reply goes to ChannelLoginCallback.
        ApiClient.request("GET", (String) params.get("loginUrl"), params, 257, null, new ChannelLoginCallback(this, pluginCallback));
    }

    public void checkGameUid(Account account, PluginCallback pluginCallback) {
        // Queues a CheckUidRequest on ApiClient's executor and returns before the check runs.
        ApiClient.getExecutor().execute(new CheckUidRequest(this, account, pluginCallback));
    }

    @Override
    public void checkGameUid(String openId, PluginCallback pluginCallback) {
    }

    @Override
    public void closeLoadingBar() {
    }

    @Override
    public void get(String s, HashMap<String, Object> params, PluginCallback pluginCallback) {
    }

    public void getAccountInfo(UserLoginPlugin.LoginCallback loginCallback, boolean showLoading, boolean isRetry, PluginCallback pluginCallback) {
        // Like checkGameUid, it only queues the request; showLoading and both callbacks go to
        // AccountInfoRequest.
        ApiClient.getExecutor().execute(new AccountInfoRequest(this, showLoading, pluginCallback, loginCallback));
    }

    @Override
    public ArrayList<String> getAccountList() {
        // Callers get null here, not an empty list.
        return null;
    }

    @Override
    public Context getApplicationContext() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Object getExtendValue(String name) {
        return null;
    }

    @Override
    public void getQQWXUserInfo(PluginCallback pluginCallback) {
    }

    @Override
    public void getVerifyCode(PluginCallback pluginCallback) {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void guestLogin(PluginCallback pluginCallback) {
    }

    @Override
    public Object invoke(String s, Class<?>[] paramsTypes, Object[] params) {
        return null;
    }

    @Override
    public void ledouNoUiAccountLogout(PluginCallback pluginCallback) {
    }

    @Override
    public void makeToast(CharSequence charSequence) {
    }

    /**
     * Order matters here: report the event, mark the user authorized, rotate accounts, then check
     * the game UID. A logout is tracked only when the signed-in account's ID differs, ignoring
     * case, from the new one. previousAccount is replaced only when a current account exists.
     */
    public void onAccountRetrieveSucceeded(Account account, PluginCallback pluginCallback) {
        // Reports event 1102 through reflection; if that tracking class is absent the report is
        // silently skipped.
        invoke("com.dsstate.track.DsStateAPI", "onActionReportEvent", new Class[]{Integer.class}, new Object[]{Integer.valueOf(1102)});
        // Only put, not saved; the flag is written to storage by a later save(), such as the one
        // in requestOpenId.
        AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(true));

        UserLoginPlugin plugin = UserLoginPlugin.getInstance();
        if (plugin.account != null) {
            // The current player id must be non-null. equalsIgnoreCase returns false for a null
            // argument, so a new account with a null id is treated as a different player and logs
            // a logout.
            if (!plugin.account.player.id.equalsIgnoreCase(account.player.id)) {
                dlogLogoutTrack(plugin.account.player.id, (String) plugin.getExtendValue("OPEN_ID"), plugin.account.game.id);
            }
            // Even when the same player signs in again, the old object becomes previousAccount.
            plugin.previousAccount = plugin.account;
        }
        // Set before the check starts, so code reached from checkGameUid sees the new account.
        plugin.account = account;
        checkGameUid(account, new CheckUidResultHandler(this, account, pluginCallback));
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void post(String s, HashMap<String, Object> params, PluginCallback pluginCallback) {
    }

    public void requestUserInfo(PluginCallback pluginCallback) {
        // Wraps the caller's callback in a ChannelAccountListener, which serves as the login
        // callback, and asks with both flags true.
        getAccountInfo(new ChannelAccountListener(this, pluginCallback), true, true, pluginCallback);
    }

    @Override
    public void requestUserInfo(String token, String tokenSecret, PluginCallback pluginCallback) {
    }

    /**
     * The token goes to the account cache and to AccountSession. is_token_ready is set only after
     * both token fields are stored.
     */
    public void saveToken(String token, String tokenSecret) {
        this.accountCache.saveToken(token, tokenSecret);
        AccountSession skyNetSettings = AccountSession.getInstance();
        skyNetSettings.put("access_token", token);
        skyNetSettings.put("token_secret", tokenSecret);
        skyNetSettings.put("is_token_ready", Boolean.valueOf(true));
        // One save() after all three puts, so the pair and the ready flag are stored together.
        skyNetSettings.save();
    }

    @Override
    public void showLoadingBar(Activity activity) {
    }

    @Override
    public void socialInit(Activity activity, HashMap<String, Object> params) {
    }

    @Override
    public void socialLogin(Activity activity, int i, HashMap<String, Object> params, PluginCallback pluginCallback) {
    }

    @Override
    public void socialLogout(Context context, PluginCallback pluginCallback) {
    }
}
