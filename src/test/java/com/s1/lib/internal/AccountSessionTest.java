/*
 * Tests AccountSession persistence and device data. ApiClientTest.freshSession rebuilds the
 * singleton to imitate a restart. Values put before save() come back with their String, Boolean
 * and Long types, while later ones are lost. loadData fills the ids and user agent before it calls
 * back.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorribex.android.noui.impl.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @Test
    public void savedValuesComeBackWithTheirTypesAfterARestart() throws Exception {
        AccountSession session = ApiClientTest.freshSession();
        // freshSession returns the same object that getInstance hands out afterwards.
        assertSame(session, AccountSession.getInstance());
        session.setValue("Userid", "42");
        session.put("IsAuthorized", Boolean.TRUE);
        session.set("pay_start_time", 123L);
        assertEquals("42", AccountSession.getInstance().getUserId());
        session.save();
        // Put after save, so this value does not survive the restart below.
        session.put("unsaved", "x");

        AccountSession restarted = ApiClientTest.freshSession();
        assertEquals("42", restarted.getValue("Userid"));
        assertEquals(Boolean.TRUE, restarted.get("IsAuthorized"));
        assertEquals(123L, restarted.get("pay_start_time"));
        assertNull(restarted.get("unsaved"));
        // a value not set falls back to the shipped configuration
        assertEquals("0", restarted.getChannelId());
    }

    @Test
    public void loadDataFillsDeviceIdsAndUserAgentThenCallsBack() throws Exception {
        AccountSession session = ApiClientTest.freshSession();
        session.put("channel_id", "9");
        final boolean[] done = new boolean[1];
        session.loadData(RuntimeEnvironment.getApplication(), new AccountSession.WhaleDataListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        LoginTestSupport.await(() -> done[0]);
        String nudid = session.getNudid();
        assertEquals(32, nudid.length());
        assertEquals(32, session.getUdid().length());
        String agent = session.getValue("user_agent");
        // The agent embeds the channel put above and the nudid, so channel 9 gives
        // ";channel:9;udid:<nudid>;".
        assertTrue(agent, agent.startsWith("SkyNet/2.0(android:") && agent.contains(";channel:9;udid:" + nudid + ";"));
        // the nudid is made once and kept
        assertEquals(nudid, ApiClientTest.freshSession().getNudid());
    }
}
