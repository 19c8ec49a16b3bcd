/*
 * Runs ApiClient and AccountRequest against a local server whose PlatformApi records each
 * request's params and headers. setUp points DebugConfig.BASE_URL at it, registers an app and
 * fills a fresh AccountSession with the key, secret, channel, device ids and user agent that
 * requests carry; tearDown stops the server. Outcome and Token run the main looper until one
 * result arrives, and Outcome also checks the result came on the main thread. The tests cover
 * parsing into a class, common params, leaving out device ids, HTTP and parse failures, an
 * unreachable server, and tokens that sign later calls.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dorribex.android.noui.impl.LoginTestSupport;
import com.s1.lib.config.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stub.server.PlatformApi;
import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Parse target for the get_server_time body; the test reads server_time from the parsed
     * object.
     */
    public static class ServerTime {
        long server_time;
    }

    /** Waits (running the main looper) for the one outcome of a request. */
    static class Outcome implements ResultCallback {
        Object success;
        ServerError failure;
        /**
         * Set in both callbacks, so a non-null thread means the one outcome has arrived.
         */
        Thread thread;

        @Override
        public void onSuccess(Object result) {
            success = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onFail(ServerError error) {
            failure = error;
            thread = Thread.currentThread();
        }

        Outcome await() throws InterruptedException {
            LoginTestSupport.await(() -> thread != null);
            assertSame("delivered on the main thread", Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    private StandInServer server;
    private PlatformApi api;
    private AccountSession session;

    /**
     * Nulls the private static instance through reflection, so getInstance builds a new session
     * from stored data, as after a restart.
     */
    static AccountSession freshSession() throws Exception {
        java.lang.reflect.Field f = AccountSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return AccountSession.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        api = new PlatformApi(server);
        // Sends every request in these tests to the local server.
        DebugConfig.BASE_URL = api.baseUrl();
        api.registerApp("app-key", "app-secret");
        session = freshSession();
        session.put("consumer_key", "app-key");
        session.put("consumer_secret", "app-secret");
        session.put("channel_id", "7");
        session.put("udid", "U1");
        session.put("nudid", "N1");
        session.put("user_agent", "SkyNet/2.0(test)");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getIsParsedIntoTheClassAndCarriesTheCommonParams() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("a", 1);
        Outcome out = new Outcome();
        // Besides the given param "a", the request must carry the udid, nudid, app_key, channel_id
        // and sign_version checked below, taken from the session set up earlier.
        ApiClient.request("GET", "get_server_time", params, 0x101, ServerTime.class, out);
        out.await();
        assertTrue(((ServerTime) out.success).server_time > 0);
        Map<String, String> sent = api.lastParams;
        assertEquals("1", sent.get("a"));
        assertEquals("U1", sent.get("udid"));
        assertEquals("N1", sent.get("nudid"));
        assertEquals("app-key", sent.get("app_key"));
        assertEquals("7", sent.get("channel_id"));
        assertEquals("0", sent.get("sign_version"));
        assertEquals("SkyNet/2.0(test)", api.lastHeaders.getFirst("User-Agent"));
    }

    @Test
    public void noDeviceIdsFlagLeavesUdidOut() throws Exception {
        Outcome out = new Outcome();
        // With a null class, the success value is the raw body as a String.
        ApiClient.request("GET", "get_server_time", null, 0x1000000, null, 5000, out);
        out.await();
        assertTrue(((String) out.success).contains("server_time"));
        assertNull(api.lastParams.get("udid"));
        assertNull(api.lastParams.get("nudid"));
    }

    @Test
    public void httpErrorsReachOnFailWithTheirCode() throws Exception {
        api.issueToken("tok", "tok-secret");
        session.put("access_token", "tok");
        // The token secret does not match the issued one, so the server answers 401 and the client
        // sets IsAuthorized to false.
        session.put("token_secret", "wrong");
        session.put("IsAuthorized", Boolean.TRUE);
        Outcome out = new Outcome();
        ApiClient.request("POST", "account/real_name_auth", new HashMap<String, Object>(), 0x1101, null, out);
        out.await();
        assertEquals(401, out.failure.err_code);
        assertEquals(Boolean.FALSE, session.get("IsAuthorized"));
    }

    @Test
    public void aBodyThatDoesNotParseReachesOnFail() throws Exception {
        Outcome out = new Outcome();
        // The body does not parse into String[], so PARSE_ERROR is reported and its detail keeps
        // the body text.
        ApiClient.request("GET", "get_server_time", null, 0x101, String[].class, out);
        out.await();
        assertNull(out.success);
        assertEquals(ServerErrors.PARSE_ERROR, out.failure.err_code);
        assertTrue(out.failure.err_detail.contains("server_time"));
    }

    @Test
    public void unreachableServerReachesOnFail() throws Exception {
        // Stopping the server first makes the connection fail.
        server.stop();
        Outcome out = new Outcome();
        ApiClient.requestRaw("GET", "get_server_time", null, 0, out);
        out.await();
        assertEquals(-75124, out.failure.err_code);
        assertNotNull(out.failure.err_detail);
    }

    static class Token implements OAuthHelper.TokenCallback {
        String key;
        String secret;
        ServerError error;

        @Override
        public void onTokenReceived(String tokenKey, String tokenSecret) {
            key = tokenKey;
            secret = tokenSecret;
        }

        @Override
        public void onError(ServerError e) {
            error = e;
        }

        Token await() throws InterruptedException {
            // Either callback ends the wait: a token key or an error.
            LoginTestSupport.await(() -> key != null || error != null);
            return this;
        }
    }

    @Test
    public void tokenRequestsGetATokenThatSignsLaterCalls() throws Exception {
        // Stale token values are already stored; the guest request must still receive a new token.
        session.put("access_token", "stale");
        session.put("token_secret", "stale");
        Token guest = new Token();
        AccountRequest.create(RuntimeEnvironment.getApplication(), 4).setListener(guest).execute();
        guest.await();
        assertNull(guest.error);
        // The number passed to create is sent as the type param.
        assertEquals("4", api.lastParams.get("type"));

        // Stores the new token and secret so the next call is signed with them.
        session.put("access_token", guest.key);
        session.put("token_secret", guest.secret);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", "李四");
        params.put("card", "x");
        Outcome out = new Outcome();
        ApiClient.requestRaw("POST", "account/real_name_auth", params, 0x1101, out);
        out.await();
        assertNull(out.failure);
        assertTrue(((String) out.success).contains("\"result\":\"ok\""));
        // The server records the real name under the guest token's key, which shows the call was
        // signed with that token.
        assertEquals("李四", api.realNames.get(guest.key));

        api.addPlayer("li", "pw");
        Token wrong = new Token();
        // A wrong password for an existing player reaches onError with 401.
        AccountRequest.create(RuntimeEnvironment.getApplication(), 0)
                .addParam("login_name", "li").addParam("login_password", "bad").setListener(wrong).execute();
        wrong.await();
        assertEquals(401, wrong.error.err_code);
    }
}
