package com.ixlavik.lingdo.utilities.basic.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

import stub.server.PlatformApi;
import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private StandInServer server;
    private PlatformApi api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        api = new PlatformApi(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects whichever of the two callbacks fires; the request id is ignored.
     */
    private static class Result extends StringCallBack {
        String body;
        BasicException error;

        @Override
        public void onError(BasicException e, int id) {
            error = e;
        }

        @Override
        public void onResponse(String response, int id) {
            body = response;
        }

        /**
         * Polls for up to 10 s of real time, idling the main looper each round so callbacks posted
         * to it run. On timeout it returns silently, and the assertions that follow do the
         * failing.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && error == null && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }

    @Test
    public void builtRequestsSendTheirParamsAndHeaders() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("n", 5);
        // A null value is expected to reach the server as an empty string.
        params.put("empty", null);
        Result get = new Result();
        HttpRequest request = HttpRequest.convert(api.baseUrl() + "get_server_time", params)
                .method(HttpRequest.Method.GET).addHeader("X-Game", "g1").setCacheHead(60);
        request.build().execute(get);
        get.await();
        assertTrue(get.body, get.body.contains("server_time"));
        // For a GET the params are put into the URL, so getUrl contains n=5 after build and
        // execute.
        assertTrue(request.getUrl().contains("n=5"));
        assertEquals("5", api.lastParams.get("n"));
        assertEquals("", api.lastParams.get("empty"));
        assertEquals("g1", api.lastHeaders.getFirst("X-Game"));
        assertEquals("public, max-age=60", api.lastHeaders.getFirst("Cache-Control"));

        Result post = new Result();
        new HttpRequest(api.baseUrl() + "account/real_name_auth").addParam("name", "n").build().execute(post);
        post.await();
        assertEquals(401, (int) post.error.getCode());
        assertEquals("n", api.lastParams.get("name"));
    }
}
