package com.dorribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorribex.PlatformTestSupport.Answers;
import com.dorribex.geo.Geo;
import com.dsstate.v2.DsStateV2API;
import com.idswz.plugin.PluginAPI;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformPluginsTest {
    private PlatformTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PlatformTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** The dlog events reach the analytics SDK, geo answers this device's place, idswz binds the logged-in player to the device. */
    @Test
    public void dlogGeoAndIdswz() throws Exception {
        Plugin dlog = t.plugins().getPlugin("dlog");
        // CustomEvent is reached by name through invoke with three String parameter types. The
        // recorded event text shows the third argument as an empty value and ext as empty too.
        dlog.invoke("CustomEvent", new Class[]{String.class, String.class, String.class}, new Object[]{"LDSDK_XXlogin", "{uid=1}", ""});
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("event", "view");
        dlog.invoke("MutableFlow", new Class[]{Map.class}, new Object[]{record});
        assertTrue(DsStateV2API.events().toString(),
                DsStateV2API.events().contains("CustomEvent {id=LDSDK_XXlogin, param={uid=1}, value=, ext=}"));
        assertTrue(DsStateV2API.events().contains("Mutable {event=view}"));

        t.api.locations.put("127.0.0.1", "{\"province\":\"Guangdong\",\"city\":\"Shenzhen\"}");
        Answers answers = new Answers();
        ((Geo) t.plugins().getPlugin("geo")).getGeoInfo(answers);
        answers.await(1);
        assertEquals("OK {\"province\":\"Guangdong\",\"city\":\"Shenzhen\"}", answers.get(0));

        // U1 is the udid that PlatformTestSupport puts in the session, so the binding maps that
        // device id to the user id u1.
        t.session.put("Userid", "u1");
        ((OnLoginListener) t.plugins().getPlugin("idswz")).onUserLoggedIn(t.activity);
        assertEquals("u1", PluginAPI.bindings.get("U1"));
    }
}
