/*
 * Robolectric tests that drive the channel payment plugins, either directly through the
 * PluginManager or through a purchase on the centre activity. They check how each channel maps its
 * SDK's answers, that a doubled WeChat answer reaches the game once, that channels without config
 * answer ERROR, and that unsigned withholding fails without an order. Each test gets a new
 * ChannelTestSupport, which clears every SDK paid flag and the WeChat singletons. A Results
 * handler keeps every PluginResult in arrival order, so the n in await(n) counts across the whole
 * test and not per call.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.ixlavik.android.cu.UnicomPlugin;
import com.ixlavik.android.ct.TelecomPlugin;
import com.ixlavik.android.wechat.fast.WechatFastPayPlugin;
import com.ixlavik.android.wechat.fast.dialog.PaymentConfirmDialog;
import com.ixlavik.android.wechat.wxapi.WXPayEntryActivity;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResult.Status;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.ui.PayConfirmationDialog;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.unicom.dcLoader.Utils;
import com.yj.YJPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import static org.robolectric.Shadows.shadowOf;

/** The rules under the channel jobs: result mappings, a duplicate answer, missing config, unsigned withholding. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    /**
     * Rebuilt before every test so that no paid flag, WeChat singleton or recorded event leaks
     * between tests.
     */
    private ChannelTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new ChannelTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private AbstractPaymentPlugin plugin(String name) {
        // The cast holds for every name used here; an unregistered name would give null and fail
        // at the first pay call.
        return (AbstractPaymentPlugin) PluginManager.getInstance(t.activity).getPlugin(name);
    }

    /** The map the centre hands a channel, with the gem's extra entries. */
    private HashMap<String, Object> payMap(String methodId, String... extra) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("context", t.activity);
        map.put("price", 6f);
        map.put("id", "p1");
        map.put("methodid", methodId);
        map.put("name", "Gem");
        map.put("identifier", "com.game.gem");
        map.put("type", 1);
        map.put("pay_from", "casual");
        map.put("subscription", false);
        // Extras are read as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException. A pair whose key is already in the base map overrides
        // it; for example, "order.id", "o-1" adds the order id that BestPay must pass on.
        for (int i = 0; i < extra.length; i += 2) {
            map.put(extra[i], extra[i + 1]);
        }
        return map;
    }

    private static String raw(PluginResult r, String key) {
        // Throws if the raw message is not a JsonObject or lacks the key, so a missing field fails
        // the test at this point.
        return ((JsonObject) r.getRawMessage()).get(key).getAsString();
    }

    /** Each channel maps its SDK's answers: MM cancel/paid with the order id sequence, CU unipay flags, CU monthly, CT YJ. */
    @Test
    public void resultMappings() throws Exception {
        t.start();
        ChannelTestSupport.Results r = new ChannelTestSupport.Results();
        AbstractPaymentPlugin mm = plugin("pay_mm");
        String[] mmConfig = {"appId", "300008", "appKey", "KEY8", "payCode", "30000800"};
        // With Purchase.paid still false from the helper's reset, MM answers CANCEL, and that
        // becomes result 1.
        mm.pay(payMap("37", mmConfig), r);
        assertEquals(Status.CANCEL, r.await(1).getStatus());
        Purchase.paid = true;
        mm.pay(payMap("37", mmConfig), r);
        mm.pay(payMap("37", mmConfig), r);
        // Results 2 and 3 are two paid purchases in a row; their cpparam values differ only in the
        // final letter, which shows that each purchase takes the next id in the sequence.
        assertEquals("g1u1a", raw(r.await(2), "cpparam"));
        assertEquals("g1u1b", raw(r.await(3), "cpparam"));

        UnicomPlugin cu = (UnicomPlugin) plugin("pay_cu");
        // The listener is bound to r and fed directly, so its three answers become results 4 to 6,
        // which are list indices 3 to 5 below.
        UnicomPlugin.UnipayListener unipay = cu.new UnipayListener(r);
        unipay.PayResult("001", 1, 0, "ok");
        unipay.PayResult("001", 3, 0, "cancel");
        unipay.PayResult("001", 2, 0, "fail");
        // Flag 1 is a success, reported with sms_statue "-1"; flag 3 maps to CANCEL and flag 2
        // maps to ERROR.
        assertEquals("-1", raw(r.list.get(3), "sms_statue"));
        assertEquals(Status.CANCEL, r.list.get(4).getStatus());
        assertEquals(Status.ERROR, r.list.get(5).getStatus());
        cu.pay(payMap("38", "cuCode", "001", "cuSubscription", "MONTH1"), r);
        // The monthly order fails while Utils.paid is false; result 7 follows the six results
        // already in the list.
        assertEquals(Status.ERROR, r.await(7).getStatus());
        Utils.paid = true;
        cu.pay(payMap("38", "cuCode", "001", "cuSubscription", "MONTH1"), r);
        assertEquals("订购成功：MONTH1", r.await(8).getMessage());

        TelecomPlugin ct = (TelecomPlugin) plugin("pay_ct");
        ct.YJPay(t.activity, "YJ1", r);
        assertEquals(Status.ERROR, r.await(9).getStatus());
        YJPay.paid = true;
        ct.YJPay(t.activity, "YJ1", r);
        // Only the length is checked: a paid YJ answer carries a 16-character cpparam, whatever
        // its content.
        assertEquals(16, raw(r.await(10), "cpparam").length());
    }

    /** The order id: a CT subscription without one is refused once and goes no further; BestPay gets it as ATTACH. */
    @Test
    public void orderIdReachesTheChannel() throws Exception {
        t.start();
        ChannelTestSupport.Results r = new ChannelTestSupport.Results();
        HashMap<String, Object> sub = payMap("7", "ctCode", "c1");
        sub.put("isSubscription", true);
        // The first attempt has no handler, so any result it produces is dropped; only the second
        // attempt can add to r.
        plugin("pay_ct").pay(sub, null);
        plugin("pay_ct").pay(sub, r);
        assertEquals(Status.ERROR, r.await(1).getStatus());
        // Running every queued main-looper task lets any late second answer arrive, so a size of 1
        // proves the refusal came once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, r.list.size());

        plugin("pay_yi").pay(payMap("40", "goodCode", "G1", "merId", "M1", "key", "K1", "order.id", "o-1"), r);
        // The first message is used as the failure text, so a mismatch shows what BestPay actually
        // received.
        assertTrue(r.await(2).getMessage(), r.list.get(1).getMessage().contains("ATTACH=o-1"));
    }

    /** WeChat delivers its answer twice (the entry activity gets the intent again): the game hears it once. */
    @Test
    public void duplicateAnswer() throws Exception {
        t.installWechat();
        t.start();
        WXAppStandIn.payAgreed = true;
        t.buy(79);
        Intent answer = t.awaitStarted(WXPayEntryActivity.class.getName());
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        String first = t.result();
        entry.newIntent(answer);
        // One pass through the wait helper before the check, so anything the second delivery
        // queues has a chance to run.
        PayTestSupport.await(() -> true);
        assertTrue(first, first.startsWith("ok "));
        // If events are unchanged since the first answer, the second newIntent delivered nothing
        // more to the game.
        assertEquals(first, t.events.toString());
    }

    /** A channel without its config answers ERROR before reaching its SDK. */
    @Test
    public void missingConfig() throws Exception {
        // The configs are cleared before start, so no channel finds config for product p1.
        t.billing.payConfigs.clear();
        t.start();
        ChannelTestSupport.Results r = new ChannelTestSupport.Results();
        // MM gets an appId in the map but no appKey or payCode, and it still answers ERROR.
        plugin("pay_mm").pay(payMap("37", "appId", "300008"), r);
        plugin("pay_cu").pay(payMap("38"), r);
        plugin("pay_ct").pay(payMap("7"), r);
        plugin("pay_wechat").pay(payMap("79"), r);
        r.await(4);
        List<String> messages = new ArrayList<String>();
        for (PluginResult result : r.list) {
            assertEquals(Status.ERROR, result.getStatus());
            messages.add(result.getMessage());
        }
        // Sorting removes any dependence on the order in which the four channels answer.
        Collections.sort(messages);
        assertEquals("[not_supported, not_supported, not_supported, 微信支付未配置]", messages.toString());
    }

    /** Alipay without an agreement: no-password opens the browser signing and a return unsigned fails; fast is refused. */
    @Test
    public void alipayUnsigned() throws Exception {
        t.start();
        t.buy(238);
        PayTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmationDialog);
        ShadowDialog.getLatestDialog().findViewById(PayConfirmationDialog.OK_VIEW_ID).performClick();
        final Intent[] browser = new Intent[1];
        // The next activity started is the browser intent; the array lets the lambda hand it out.
        PayTestSupport.await(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(browser[0].getDataString(), browser[0].getDataString().contains("alipay_nopwd_sign_web?user_id=u1"));
        // Pausing and resuming the centre acts as the user coming back from the browser without
        // having signed.
        t.centre.pause().resume();
        assertEquals("failed com.game.gem", t.result());
        // No order is recorded at the service for either failed attempt.
        assertEquals(0, t.billing.orders.size());
        t.buy(157);
        t.click("开通并支付");
        assertEquals("failed com.game.gem", t.result());
        assertEquals(0, t.billing.orders.size());
    }

    /** WeChat fast without an agreement: the sign page opens in WeChat (signing), the confirm on return is refused. */
    @Test
    public void wechatFastUnsigned() throws Exception {
        t.installWechat();
        t.start();
        t.buy(236);
        // The private signing flag is read by reflection; it turns true once the sign page has
        // been sent to WeChat.
        PayTestSupport.await(() -> (Boolean) ChannelTestSupport.field(WechatFastPayPlugin.getInstance(), "signing"));
        t.centre.pause().resume();
        PayTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PaymentConfirmDialog);
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The confirm button is found by its position, as child 1 of the dialog's first content
        // child, so a layout change breaks this lookup.
        final Button confirm = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        PayTestSupport.await(() -> confirm.isEnabled());
        confirm.performClick();
        assertEquals("failed com.game.gem", t.result());
        assertEquals(0, t.billing.orders.size());
    }
}
