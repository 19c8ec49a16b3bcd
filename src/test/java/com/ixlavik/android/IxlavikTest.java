/*
 * Robolectric tests of the static Ixlavik API through PayTestSupport: initialize and lifecycle,
 * synchronous and asynchronous queries, order creation, calls made before initialize,
 * subscriptions and third-party agreements, and the redeem and exit dialogs. Every test except
 * callsBeforeInitialize first calls t.start(). Most answers arrive on callbacks, so each test
 * collects them into a list or array and waits with PayTestSupport.await before it asserts. Where
 * several queries are in flight at once, the checks use contains, because their arrival order is
 * not fixed.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixlavik.lib.internal.IxlavikCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IxlavikTest {
    /**
     * A new PayTestSupport is made in setUp for each test and stopped in tearDown.
     */
    private PayTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PayTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** Initialize completes, the account reaches the cache, pause/resume reach listener plugins. */
    @Test
    public void initializeLoginAndLifecycle() throws Exception {
        t.start();
        assertTrue(Ixlavik.isSdkInitCompleted());
        assertEquals("u1", IxlavikCache.get().get("user_id"));
        assertEquals("ch1", IxlavikCache.get().getChannelId());
        Ixlavik.onPause(t.activity);
        Ixlavik.onResume(t.activity);
        // The wait needs each static counter to equal exactly 1, so a pause or resume delivered
        // twice would never meet it.
        PayTestSupport.await(() -> PayTestSupport.TestChannel.pauses == 1 && PayTestSupport.TestChannel.resumes == 1);
    }

    /** The synchronous and asynchronous queries answer from the catalogue and the service. */
    @Test
    public void queries() throws Exception {
        // The profiles are stored before start, so they are present when initialize and the later
        // queries read them.
        t.billing.profiles.put("Paymentprofiles/pre_info", "{\"tip\":\"hello\"}");
        t.billing.profiles.put("Paymentprofiles/givens", "{\"givens_id\":\"g1\",\"givens\":{\"com.game.gem\":[\"coin\"]}}");
        t.start();
        // Givens arrive after start, so the synchronous query is polled until it returns the list
        // for the gem.
        PayTestSupport.await(() -> Ixlavik.getGivensForProduct("com.game.gem").equals("[\"coin\"]"));
        final String[] givens = new String[1];
        Ixlavik.getGivensListForProduct(new Ixlavik.IxlavikCallBack() {
            public void onFailed(String error) {
            }

            public void onSucceeded(String jsonData) {
                givens[0] = jsonData;
            }
        });
        PayTestSupport.await(() -> givens[0] != null);
        // The asynchronous form answers a map from identifier to its givens, not a bare list.
        assertEquals("{\"com.game.gem\":[\"coin\"]}", givens[0]);
        assertFalse(Ixlavik.isProductPurchased("com.game.gem"));
        assertTrue(Ixlavik.hasPaymentMethod("com.game.gem"));
        assertFalse(Ixlavik.isSmsUser("com.game.gem"));
        // An identifier with no givens entry gives an empty JSON array rather than null.
        assertEquals("[]", Ixlavik.getGivensForProduct("com.game.vip"));
        assertEquals(Ixlavik.SOUND_STATUS_LAST_SET, Ixlavik.getSoundStatus());
        assertTrue(Ixlavik.isSoundEnabled());
        final List<String> answers = new ArrayList<String>();
        Ixlavik.PaymentListener l = new Ixlavik.PaymentListener() {
            public void onSuccess(String data) {
                answers.add("ok " + data);
            }

            public void onFail(String data) {
                answers.add("fail " + data);
            }
        };
        Ixlavik.getPredictPayment("com.game.gem", l);
        Ixlavik.isSupportSms("com.game.gem", l);
        Ixlavik.isAvailablePayment(t.activity, 501, l);
        Ixlavik.isOwnProudct("u1", "com.game.vip", l);
        // The four queries run at once, so the test waits for all four and then checks membership
        // only.
        PayTestSupport.await(() -> answers.size() == 4);
        assertTrue(answers.contains("ok {\"method_id\":\"501\",\"name\":\"Test pay\"}"));
        assertTrue(answers.contains("ok false"));
        assertTrue(answers.contains("ok {\"method_id\":\"501\",\"is_enable\":\"true\"}"));
        assertTrue(answers.contains("ok {\"product_id\":\"p2\",\"is_paid\":false}"));
        Ixlavik.getPayPreInfo(t.activity, l);
        PayTestSupport.await(() -> answers.size() == 5);
        // The first pre-info answer is only counted and not checked; the asserted answer is the
        // sixth, at index 5.
        Ixlavik.getPayPreInfo(t.activity, l);
        PayTestSupport.await(() -> answers.size() == 6);
        assertEquals("ok {\"tip\":\"hello\"}", answers.get(5));
        final Ixlavik.Product[] product = new Ixlavik.Product[1];
        Ixlavik.getProductInfoByIdentifier("com.game.vip", new Ixlavik.ProductListener() {
            public void onGetProductInfoSuccessed(Ixlavik.Product obj) {
                product[0] = obj;
            }

            public void onGetProductInfoFail(String errMsg) {
            }
        });
        PayTestSupport.await(() -> product[0] != null);
        assertEquals(30f, product[0].price, 0);
    }

    /** CreateOrder answers the order map; the order stays unpaid at the service. */
    @Test
    public void createOrder() throws Exception {
        t.start();
        final List<Map<String, Object>> created = new ArrayList<Map<String, Object>>();
        Ixlavik.createOrder(t.activity, 501, "com.game.gem", "extra", null, "s1", 1f, new Ixlavik.OrderCallback() {
            public void onFailed(String arg) {
            }

            public void onOrderCreated(Map<String, Object> data) {
                created.add(data);
            }
        });
        PayTestSupport.await(() -> !created.isEmpty());
        // The order map carries its id under "order.id", which is the key used to look the order
        // up at the service.
        String orderId = (String) created.get(0).get("order.id");
        assertNotNull(orderId);
        assertEquals("com.game.gem", created.get(0).get("identifier"));
        // Creating an order leaves it unpaid and stores the extra info under the service's field
        // name extral_info.
        assertEquals("unpaid", t.billing.orders.get(orderId).get("status"));
        assertEquals("extra", t.billing.orders.get(orderId).get("extral_info"));
        // Checking both values in one string makes a failure show both of them.
        assertEquals("extra s1", created.get(0).get("extraInfo") + " " + created.get(0).get("serverId"));
    }

    /** Calls before initialize: most throw, the predict query answers 404, exit confirms at once. */
    @Test
    public void callsBeforeInitialize() throws Exception {
        try {
            Ixlavik.isProductPurchased("com.game.gem");
            // Thrown outside the catch, so the test fails if no IllegalStateException occurs; an
            // AssertionError is not caught by the handler below.
            throw new AssertionError("expected IllegalStateException");
        } catch (IllegalStateException expected) {
        }
        final String[] answer = new String[1];
        Ixlavik.getPredictPayment(new Ixlavik.PaymentListener() {
            public void onSuccess(String data) {
            }

            public void onFail(String data) {
                answer[0] = data;
            }
        });
        // Checked at once, with no wait, because before initialize this answer arrives during the
        // call.
        assertTrue(answer[0].contains("404"));
        final boolean[] exit = new boolean[1];
        Ixlavik.showExit(t.activity, new Ixlavik.ExitCallback() {
            public void onExitConfirmed() {
                exit[0] = true;
            }

            public void onExitCanceled() {
            }
        });
        // Exit is also confirmed during the call, with no dialog, while the SDK is not
        // initialized.
        assertTrue(exit[0]);
    }

    private static Ixlavik.PurchaseCallback recorder(final List<String> into) {
        // Records "ok" or "failed" followed by the order id, ignoring productId, so later checks
        // need only test the prefix.
        return new Ixlavik.PurchaseCallback() {
            public void onPurchaseSucceeded(String orderid) {
                into.add("ok " + orderid);
            }

            public void onPurchaseFailed(String productId, String orderid) {
                into.add("failed " + orderid);
            }
        };
    }

    /** Subscription query/close answer from the service; agreements fail without their channel, else reach it. */
    @Test
    public void subscriptionsAndAgreements() throws Exception {
        t.start();
        // Removing the fast WeChat plugin makes the agreement query for method 236 fail with
        // "Unsupport pay_wechat_fast".
        t.uninstall("pay_wechat_fast");
        final List<String> answers = new ArrayList<String>();
        Ixlavik.subscriptionquery(t.activity, "com.game.vip", Ixlavik.SUBSCRIPTION_ALIPAY, recorder(answers));
        PayTestSupport.await(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith("failed"));
        // A subscription for user u1 and product p2 (the vip product's id, as the ownership answer
        // above shows) lets close succeed; a second query after the close fails.
        t.billing.subscribe("1", "u1", "p2");
        Ixlavik.subscriptionclose(t.activity, "com.game.vip", Ixlavik.SUBSCRIPTION_ALIPAY, recorder(answers));
        PayTestSupport.await(() -> answers.size() == 2);
        Ixlavik.subscriptionquery(t.activity, "com.game.vip", Ixlavik.SUBSCRIPTION_ALIPAY, recorder(answers));
        PayTestSupport.await(() -> answers.size() == 3);
        assertTrue(answers.get(1), answers.get(1).startsWith("ok"));
        assertTrue(answers.get(2), answers.get(2).startsWith("failed"));
        t.billing.subscribe("2", "u1", null);
        // Online close takes a map; here it holds only the type "2" of the subscription added just
        // above.
        java.util.HashMap<String, Object> data = new java.util.HashMap<String, Object>();
        data.put("type", "2");
        Ixlavik.subscriptionOnlineclose(t.activity, data, recorder(answers));
        PayTestSupport.await(() -> answers.size() == 4);
        Ixlavik.subscription(t.activity, "com.game.vip", Ixlavik.SUBSCRIPTION_WECHAT, recorder(answers));
        PayTestSupport.await(() -> answers.size() == 5);
        assertTrue(answers.get(3), answers.get(3).startsWith("ok"));
        assertTrue(answers.get(4), answers.get(4).startsWith("failed"));
        Ixlavik.PaymentListener agreement = new Ixlavik.PaymentListener() {
            public void onSuccess(String data) {
                answers.add("agreement ok " + data);
            }

            public void onFail(String data) {
                answers.add("agreement " + data);
            }
        };
        Ixlavik.thirdPayAgreementQuery(236, agreement);
        PayTestSupport.await(() -> answers.size() == 6);
        assertEquals("agreement Unsupport pay_wechat_fast", answers.get(5));
        // With a test channel installed as pay_wechat_fast, sign, ack and unsign each reach it,
        // and subList checks that they are answered in the order they were called.
        t.installTestChannelAs("pay_wechat_fast");
        Ixlavik.thirdPayAgreementSign(236, "u1", "data", agreement);
        Ixlavik.thirdPaySignAckVerify(236, "ack1", agreement);
        Ixlavik.thirdPayAgreementunsign(236, agreement);
        PayTestSupport.await(() -> answers.size() == 9);
        assertEquals("[agreement ok sign u1 data, agreement ok ack ack1, agreement ok unsign]", answers.subList(6, 9).toString());
    }

    /** A redeem code typed in the redeem view is exchanged once; exit and CM exit answer confirmed or cancelled. */
    @Test
    public void redeemAndExit() throws Exception {
        t.start();
        t.billing.redeemCodes.put("GIFT1", "{\"gift\":\"coin\"}");
        final List<String> answers = new ArrayList<String>();
        Ixlavik.RedeemListener l = new Ixlavik.RedeemListener() {
            public void onRedeemSucceed(String gift) {
                answers.add("ok " + gift);
            }

            public void onRedeemFail(String error) {
                answers.add("fail " + error);
            }
        };
        Ixlavik.showRedeemView(t.activity, l);
        PayTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("GIFT1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayTestSupport.await(() -> answers.size() == 1);
        // Clearing the latest dialog makes the wait after showExit see the exit dialog and not the
        // old redeem dialog.
        ShadowAlertDialog.reset();
        // Redeeming the same code a second time fails, which shows each code is exchanged only
        // once.
        Ixlavik.getRedeemResult(t.activity, "GIFT1", l);
        PayTestSupport.await(() -> answers.size() == 2);
        assertEquals("ok {\"gift\":\"coin\"}", answers.get(0));
        assertEquals("fail invalid redeem code", answers.get(1));
        Ixlavik.ExitCallback exit = new Ixlavik.ExitCallback() {
            public void onExitConfirmed() {
                answers.add("exit");
            }

            public void onExitCanceled() {
                answers.add("stay");
            }
        };
        Ixlavik.showExit(t.activity, exit);
        PayTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
        Ixlavik.showCmExit(t.activity, exit);
        PayTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button on the CM exit dialog gives "stay", just as the positive button on
        // the plain exit dialog gave "exit".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PayTestSupport.await(() -> answers.size() == 4);
        assertEquals("exit", answers.get(2));
        assertEquals("stay", answers.get(3));
    }
}
