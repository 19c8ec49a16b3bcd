/*
 * Robolectric tests paying for com.game.gem through each channel plugin with ChannelTestSupport,
 * whose start, buy(methodId) and result drive Ixlavik and the payment centre. Operator channels go
 * through operator, which buys once unpaid, sets the SDK class's static paid flag, then buys again
 * and expects payment. The remaining tests cover WeChat payment through WXPayEntryActivity, signed
 * players whose withholding the billing server accepts or refuses, agreement sign and query
 * sequences, the exit dialog and pause/resume events. Each test gets its own ChannelTestSupport,
 * stopped in tearDown.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bestpay.billpay.BestPay;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.ixlavik.android.mm.SmsMmPlugin;
import com.ixlavik.android.wechat.fast.dialog.DialogFactory;
import com.ixlavik.android.wechat.wxapi.WXPayEntryActivity;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.ui.PayConfirmationDialog;
import com.multimode_billing_sms.ui.MultiModePay;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;
import mm.purchasesdk.Purchase;

/** The channel plugins' jobs, from Ixlavik through the payment centre to their billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
    private ChannelTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new ChannelTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * A payment counts only if the answer starts with "ok " and Ixlavik also reports the product
     * as purchased.
     */
    private void assertPaid(String answer) {
        assertTrue(answer, answer.startsWith("ok "));
        assertTrue(Ixlavik.isProductPurchased("com.game.gem"));
    }

    /** Operator channels: unpaid at the game, then paid once the test's call makes the stand-in charge. */
    private void operator(int methodId, Runnable charge) throws Exception {
        // The first buy runs before the paid flag is set, so it must fail and leave the product
        // unpurchased; the order of these steps is what the test depends on.
        t.start();
        t.buy(methodId);
        assertEquals("failed com.game.gem", t.result());
        assertFalse(Ixlavik.isProductPurchased("com.game.gem"));
        charge.run();
        t.buy(methodId);
        assertPaid(t.result());
    }

    @Test
    public void telecom() throws Exception {
        // Each operator test passes its method id and the SDK class whose static paid flag lets
        // the second buy succeed.
        operator(7, () -> EgamePay.paid = true);
    }

    @Test
    public void mobileMm() throws Exception {
        operator(37, () -> Purchase.paid = true);
    }

    @Test
    public void unicom() throws Exception {
        operator(38, () -> MultiModePay.paid = true);
    }

    @Test
    public void mobileMusic() throws Exception {
        operator(39, () -> ExclusiveManagerInterface.paid = true);
    }

    @Test
    public void bestPay() throws Exception {
        operator(40, () -> BestPay.paid = true);
    }

    /** WeChat: the order is created unpaid, WeChat answers at WXPayEntryActivity, which reaches the plugin. */
    @Test
    public void wechat() throws Exception {
        // WeChat is installed before start so the plugin finds it.
        t.installWechat();
        t.start();
        t.buy(79);
        // Waits for the intent aimed at WXPayEntryActivity and creates that activity with it,
        // which delivers the answer back to the plugin.
        Robolectric.buildActivity(WXPayEntryActivity.class, t.awaitStarted(WXPayEntryActivity.class.getName())).create();
        assertEquals("failed com.game.gem", t.result());
        // From here the entry activity's answer agrees to pay, so the second buy is paid.
        WXAppStandIn.payAgreed = true;
        t.buy(79);
        Robolectric.buildActivity(WXPayEntryActivity.class, t.awaitStarted(WXPayEntryActivity.class.getName())).create();
        assertPaid(t.result());
        // Both buys created an order; the first order the map's iteration yields is still unpaid.
        assertEquals(2, t.billing.orders.size());
        assertEquals("unpaid", t.billing.orders.values().iterator().next().get("status"));
    }

    /** Signed players (agreements known at login): the withholding create is refused unless the test accepts it. */
    private void startSigned(String kind, final String flag) throws Exception {
        // The agreement is signed before start so it is known at login; the wait then polls the
        // flag in the "ixlavik_p" preferences until it is set.
        t.billing.signAgreement(kind, "token");
        t.start();
        final SharedPreferences p = t.activity.getSharedPreferences("ixlavik_p", 0);
        PayTestSupport.await(() -> p.getBoolean(flag, false));
    }

    @Test
    public void wechatFast() throws Exception {
        t.installWechat();
        startSigned("wechat", "iswechatfast");
        // The same signed player buys twice, refused then accepted, each round confirming through
        // the dialog's primary view.
        for (boolean accepted : new boolean[]{false, true}) {
            t.billing.withholdingAccepted = accepted;
            t.buy(236);
            // Both conditions are needed: the latest dialog may exist before the one carrying
            // PRIMARY_VIEW_ID appears.
            PayTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(DialogFactory.PRIMARY_VIEW_ID) != null);
            ShadowDialog.getLatestDialog().findViewById(DialogFactory.PRIMARY_VIEW_ID).performClick();
            if (accepted) {
                assertPaid(t.result());
            } else {
                assertEquals("failed com.game.gem", t.result());
            }
        }
    }

    @Test
    public void alipayFast() throws Exception {
        startSigned("alipay", "isAlipayFastUser");
        t.buy(157);
        // Confirms by clicking the button with this text; the first buy is refused because
        // withholding is not yet accepted.
        t.click("确认支付");
        assertEquals("failed com.game.gem", t.result());
        t.billing.withholdingAccepted = true;
        t.buy(157);
        t.click("确认支付");
        assertPaid(t.result());
    }

    @Test
    public void alipayNoPassword() throws Exception {
        startSigned("alipay", "isAlipayFastUser");
        for (boolean accepted : new boolean[]{false, true}) {
            t.billing.withholdingAccepted = accepted;
            t.buy(238);
            // Waits until the latest dialog is the PayConfirmationDialog itself before clicking
            // its OK view.
            PayTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmationDialog);
            ShadowDialog.getLatestDialog().findViewById(PayConfirmationDialog.OK_VIEW_ID).performClick();
            if (accepted) {
                assertPaid(t.result());
            } else {
                assertEquals("failed com.game.gem", t.result());
            }
        }
    }

    /**
     * Turns each answer into "ok" or "fail" in the shared list; the calls answer asynchronously,
     * so the tests wait on the list's size after each one.
     */
    private Ixlavik.PaymentListener recorder(final List<String> into) {
        return new Ixlavik.PaymentListener() {
            public void onSuccess(String data) {
                into.add("ok");
            }

            public void onFail(String data) {
                into.add("fail");
            }
        };
    }

    /** Alipay fast agreement sign, ack, query, unsign through Ixlavik; the ack makes a fast-pay user. */
    @Test
    public void alipayAgreement() throws Exception {
        t.start();
        final List<String> a = new ArrayList<String>();
        // The ack before any sign fails; sign, ack, query and unsign then succeed, and the query
        // after unsign fails, giving fail, ok, ok, ok, ok, fail.
        Ixlavik.thirdPaySignAckVerify(157, "{}", recorder(a));
        PayTestSupport.await(() -> a.size() == 1);
        Ixlavik.thirdPayAgreementSign(157, "u1", "data", recorder(a));
        PayTestSupport.await(() -> a.size() == 2);
        Ixlavik.thirdPaySignAckVerify(157, "{}", recorder(a));
        PayTestSupport.await(() -> a.size() == 3);
        Ixlavik.thirdPayAgreementQuery(157, recorder(a));
        PayTestSupport.await(() -> a.size() == 4);
        Ixlavik.thirdPayAgreementunsign(157, recorder(a));
        PayTestSupport.await(() -> a.size() == 5);
        Ixlavik.thirdPayAgreementQuery(157, recorder(a));
        PayTestSupport.await(() -> a.size() == 6);
        assertEquals("[fail, ok, ok, ok, ok, fail]", a.toString());
        // The default passed is true, so the assertion holds only if the flag is stored and false.
        assertFalse(t.activity.getSharedPreferences("ixlavik_p", 0).getBoolean("isAlipayFastUser", true));
    }

    /** WeChat fast agreement: unsigned, signed in WeChat, unsigned again; the query keeps the local flag. */
    @Test
    public void wechatAgreement() throws Exception {
        t.start();
        final SharedPreferences p = t.activity.getSharedPreferences("ixlavik_p", 0);
        final List<String> a = new ArrayList<String>();
        // Query with no agreement fails; after the server signs one the query succeeds and sets
        // iswechatfast.
        Ixlavik.thirdPayAgreementQuery(236, recorder(a));
        PayTestSupport.await(() -> a.size() == 1);
        t.billing.signAgreement("wechat", "token");
        Ixlavik.thirdPayAgreementQuery(236, recorder(a));
        PayTestSupport.await(() -> a.size() == 2);
        assertTrue(p.getBoolean("iswechatfast", false));
        // The ack fails and the first unsign succeeds; both answers arrive before the size reaches
        // 4.
        Ixlavik.thirdPaySignAckVerify(236, "{}", recorder(a));
        Ixlavik.thirdPayAgreementunsign(236, recorder(a));
        PayTestSupport.await(() -> a.size() == 4);
        // Unsigning again fails, and the flag is stored as false, checked with a default of true.
        Ixlavik.thirdPayAgreementunsign(236, recorder(a));
        PayTestSupport.await(() -> a.size() == 5);
        assertEquals("[fail, ok, fail, ok, fail]", a.toString());
        assertFalse(p.getBoolean("iswechatfast", true));
    }

    /** The Telecom exit dialog answers exit or cancel; app-init, pause and resume reach the operator SDKs. */
    @Test
    public void telecomExitAndLifecycle() throws Exception {
        t.start();
        final List<String> a = new ArrayList<String>();
        // Records "stay" or "exit" so the two dialog answers can be checked in order.
        Ixlavik.ExitCallback exit = new Ixlavik.ExitCallback() {
            public void onExitConfirmed() {
                a.add("exit");
            }

            public void onExitCanceled() {
                a.add("stay");
            }
        };
        Ixlavik.showExit(t.activity, exit);
        // Buttons are found by their text; the first dialog is cancelled, the second confirmed.
        t.click("取消");
        Ixlavik.showExit(t.activity, exit);
        t.click("退出");
        PayTestSupport.await(() -> a.size() == 2);
        assertEquals("[stay, exit]", a.toString());
        // Event lists are cleared so only the pause and resume below are counted.
        EgameAgent.events.clear();
        Utils.events.clear();
        com.chinaMobile.MobileAgent.events.clear();
        Ixlavik.onPause(t.activity);
        Ixlavik.onResume(t.activity);
        // Two events are expected in EgameAgent; Utils must record the same list, while
        // MobileAgent records only onPause.
        PayTestSupport.await(() -> EgameAgent.events.size() == 2);
        String name = Activity.class.getName();
        assertEquals("[onPause:" + name + ", onResume:" + name + "]", EgameAgent.events.toString());
        assertEquals(EgameAgent.events, Utils.events);
        assertEquals("[onPause:" + name + "]", com.chinaMobile.MobileAgent.events.toString());
        // Checks that the pay_mm plugin was initialised during start.
        assertTrue(((SmsMmPlugin) PluginManager.getInstance(t.activity).getPlugin("pay_mm")).isInitialized());
    }
}
