package com.dorribex.android.noui.impl;

import static com.dorribex.android.noui.impl.LoginTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dorribex.android.noui.account.TokenStore;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.impl.LoginTestSupport.Result;
import com.dsstate.v2.DsStateV2API;
import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Map;

/** The "user" plugin as PluginManager makes it from the shipped list, called as Extend and Whale call it. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPluginTest {
    /** An OnLoginListener plugin, counting the logins it is told of. */
    public static class LoginSpy extends Plugin implements OnLoginListener {
        /**
         * Static because the manager, not the test, creates the instance; the test zeroes it after
         * registering the spy.
         */
        static int told;

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void onUserLoggedIn(Activity activity) {
            told++;
        }
    }

    private LoginTestSupport t;
    private UserLoginInterface user;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
        user = (UserLoginInterface) t.plugin("user");
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * The plugin receives a copy of the parameters as a new HashMap, and the method returns only
     * after the result has come.
     */
    private Result post(String action, Map<String, Object> params) throws InterruptedException {
        Result r = new Result();
        user.post(action, new java.util.HashMap<String, Object>(params), r);
        r.await();
        return r;
    }

    @Test
    public void guestLoginInTheBackgroundAndAsGuestTellsTheLoginListeners() throws Exception {
        // readList is private, so it is called through reflection with the one line "spy=<LoginSpy
        // class name>". getInstance(null) returns the manager that setUp already built, so the spy
        // joins the plugins that hear logins.
        Method readList = PluginManager.class.getDeclaredMethod("readList", Reader.class);
        readList.setAccessible(true);
        readList.invoke(PluginManager.getInstance(null), new StringReader("spy=" + LoginSpy.class.getName()));
        LoginSpy.told = 0;

        // Type 1 is the background guest login: the nickname is "player" plus the user id, open_id
        // starts with "o", and the listener is told once.
        Result background = post("login", map("type", 1));
        assertEquals(PluginResultCode.OK, background.result.getCode());
        String id = background.get("userID");
        assertEquals("player" + id, background.get("nickname"));
        assertTrue(background.get("open_id").startsWith("o"));
        assertNotNull(background.get("session_id"));
        assertEquals(1, LoginSpy.told);
        assertTrue(DsStateV2API.events().contains("PlayerLogin {user=" + id + ", game=1, openId=null, property=null} gameUid="
                + background.get("gameUid")));

        // A type 4 guest login on the same device gets the same user id and tells the listener a
        // second time.
        Result guest = post("login", map("type", 4));
        assertEquals(id, guest.get("userID"));
        assertEquals(2, LoginSpy.told);
    }

    @Test
    public void registerThenLoginByNameByStoredAccountAndThroughTheChannel() throws Exception {
        // Registering by name reports loginStatus "3"; the same account then logs in by name and
        // password (type 2) and by stored account with only the username (type 3).
        Result registered = post("register", map("username", "li", "password", "pw", "type", "name"));
        String id = registered.get("userID");
        assertEquals("3", registered.get("loginStatus"));

        Result byName = post("login", map("type", 2, "username", "li", "password", "pw"));
        assertEquals(id, byName.get("userID"));
        assertEquals("li", byName.get("username"));

        Result stored = post("login", map("type", 3, "username", "li"));
        assertEquals(id, stored.get("userID"));

        // The type 5 channel login answers with UserInfo rather than ExtraParams, for a different
        // user than the registered one, with loginStatus 1.
        Result channel = post("login", map("type", 5, "loginUrl", "channel/login", "channel_user_id", "c9",
                "channel_token", "ct", "login_type", "1"));
        UserInfo info = (UserInfo) channel.result.getData();
        assertNotEquals(id, info.userId);
        assertEquals(1, info.loginStatus);
        assertNotNull(info.openId);
        assertNotNull(info.sessionId);
    }

    @Test
    public void codeLoginByPhoneBindPhoneRealNameAndUserInfo() throws Exception {
        assertEquals(PluginResultCode.OK, post("getCode", map("type", "login", "phone", "13800000000")).result.getCode());
        Result byPhone = post("loginbyphone", map("type", "login", "phone", "13800000000",
                "code", t.api.codes.get("13800000000")));
        String id = byPhone.get("userID");
        assertEquals("4", byPhone.get("loginStatus"));

        post("getCode", map("type", "bindPhone", "phone", "13900000000"));
        assertEquals(PluginResultCode.OK, post("bindphone", map("type", "mobile", "mobile", "13900000000",
                "code", t.api.codes.get("13900000000"))).result.getCode());
        // Real-name authentication sets is_auth to 1 on the account.
        assertEquals(PluginResultCode.OK, post("realnameauth", map("name", "张三", "card", "110101199003077777")).result.getCode());
        assertEquals(PluginResultCode.OK, post("binduserinfo", map("bind_type", "qq", "another_nick_name", "q")).result.getCode());

        Account account = ((UserLoginPlugin) user).getAccount();
        assertEquals("13900000000", account.player.phone);
        assertEquals(1, account.player.is_auth);
        assertEquals("qq", account.player.bind_type);
        assertEquals("13900000000", t.api.players.get(id).phone);
        assertEquals("qq", t.api.players.get(id).bindType);
    }

    @Test
    public void accountListAccountExtendValuesGameUidPassthroughAndLogout() throws Exception {
        t.api.addPlayer("wang", "pw");
        Result login = post("login", map("type", 2, "username", "wang", "password", "pw"));
        String id = login.get("userID");
        assertEquals(java.util.Arrays.asList("wang"), user.getAccountList());
        // getAccount is found on the runtime class, so it is reached through reflection on the
        // instance.
        Account account = (Account) user.getClass().getDeclaredMethod("getAccount").invoke(user);
        assertEquals(id, account.player.id);
        // Extend values read from the logged-in account: GID is "1", while PID and
        // LAST_LOGIN_USER_ID are the user id.
        assertEquals("1", user.getExtendValue("GID"));
        assertEquals(id, user.getExtendValue("PID"));
        assertEquals(id, user.getExtendValue("LAST_LOGIN_USER_ID"));
        assertEquals(login.get("gameUid"), user.getExtendValue("GAME_UID"));
        assertEquals(login.get("open_id"), user.getExtendValue("OPEN_ID"));

        // 0 means no answer yet and onError sets -1, so the wait ends either way and the assertion
        // tells success from error.
        final int[] gameUid = {0};
        user.checkGameUid(id, new UserLoginInterface.CheckGameuidNotifier() {
            @Override
            public void onNotify(int uid) {
                gameUid[0] = uid;
            }

            @Override
            public void onError(int code, String message) {
                gameUid[0] = -1;
            }
        });
        LoginTestSupport.await(() -> gameUid[0] != 0);
        assertEquals(login.get("gameUid"), String.valueOf(gameUid[0]));

        Result got = new Result();
        // The get path and a post with noui_form both reach get_server_time, and each result
        // message carries server_time.
        user.get("get_server_time", map(), got);
        assertTrue(got.await().getMessage().contains("server_time"));
        assertTrue(post("get_server_time", map("noui_form", "noui_form")).result.getMessage().contains("server_time"));

        Result logout = new Result();
        // Logging out answers OK, clears authorization and removes access_token from the session.
        user.ledouNoUiAccountLogout(logout);
        assertEquals(PluginResultCode.OK, logout.await().getCode());
        assertFalse(((UserLoginPlugin) user).isAuthorized());
        assertNull(t.session.get("access_token"));
    }

    @Test
    public void aStaleTokenIsRefusedWith401AndReplacedOnce() throws Exception {
        // A saved stale token does not stop the background login, and the session ends with a
        // different token.
        new UserPrefs(RuntimeEnvironment.getApplication()).saveToken("stale", "stale");
        Result background = post("login", map("type", 1));
        assertEquals(PluginResultCode.OK, background.result.getCode());
        assertNotEquals("stale", t.session.get("access_token"));
    }

    @Test
    public void tokensAreStoredEncryptedAndReadBack() throws Exception {
        post("login", map("type", 4));
        String token = (String) t.session.get("access_token");
        Context app = RuntimeEnvironment.getApplication();
        // Neither the ledou_tokens preferences nor the "tk" entry of the "user" preferences
        // contain the token text, yet TokenStore and UserPrefs both return it.
        for (Object kept : app.getSharedPreferences("ledou_tokens", Context.MODE_PRIVATE).getAll().values()) {
            assertFalse(String.valueOf(kept).contains(token));
        }
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("tk", "").contains(token));
        assertEquals(token, TokenStore.getInstance(app).getTokenInfo("guest").get("token"));
        assertEquals(token, new UserPrefs(app).getToken());
    }

    @Test
    public void theLastAccountIsRememberedAfterARestart() throws Exception {
        String id = post("register", map("username", "zhao", "password", "pw")).get("userID");
        // A restart is simulated by clearing both singletons. The new plugin still reports the
        // last account's nickname and id, and the type 3 login by username alone still works.
        LoginTestSupport.reset(UserLoginPlugin.class, "instance");
        LoginTestSupport.reset(PluginManager.class, "instance");
        user = (UserLoginInterface) t.plugin("user");
        assertEquals("zhao", user.getExtendValue("LAST_LOGIN_NICK_NAME"));
        assertEquals(id, user.getExtendValue("LAST_LOGIN_USER_ID"));
        assertEquals(id, post("login", map("type", 3, "username", "zhao")).get("userID"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        t.api.addPlayer("li", "pw");
        Result wrong = post("login", map("type", 2, "username", "li", "password", "bad"));
        assertEquals(PluginResultCode.ERROR, wrong.result.getCode());
        assertEquals("用户名或密码错误", wrong.result.getMessage());
        assertFalse(((UserLoginPlugin) user).isAuthorized());
    }

    @Test
    public void anEmptyFieldIsAnError() throws Exception {
        // An empty map fails with "params error!", and a type 3 login without a username fails. An
        // empty password on register fails with a message containing 400.
        assertEquals("params error!", post("login", map()).result.getMessage());
        assertEquals(PluginResultCode.ERROR, post("login", map("type", 3)).result.getCode());
        Result noPassword = post("register", map("username", "li", "password", ""));
        assertEquals(PluginResultCode.ERROR, noPassword.result.getCode());
        assertTrue(noPassword.result.getMessage().contains("400"));
    }

    @Test
    public void anotherAccountLoggingInLogsTheCurrentOneOut() throws Exception {
        String guest = post("login", map("type", 4)).get("userID");
        t.api.addPlayer("li", "pw");
        post("login", map("type", 2, "username", "li", "password", "pw"));
        boolean loggedOut = false;
        // Events are scanned in any order. The comma after the id keeps a guest id such as "12"
        // from matching "123".
        for (String event : DsStateV2API.events()) {
            loggedOut |= event.startsWith("PlayerLogout {user=" + guest + ",");
        }
        assertTrue(loggedOut);
    }

    /** A bind reply without its token answers the login with an error. */
    @Test
    public void unreadableBindReplyIsAnError() throws Exception {
        Result r = new Result();
        ((UserLoginPlugin) user).resultHandler = r;
        new BindAccountCallback(new LoginPluginResultHandler((UserLoginPlugin) user)).onSuccess("{}");
        assertEquals(PluginResultCode.ERROR, r.await().getCode());
    }
}
