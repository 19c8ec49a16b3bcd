/*
 * Robolectric tests of the "pay" ChargeListener plugin reaching the payment SDK through Ixlavik.
 * setUp runs initDskyPay, fills the session with a logged-in player and a server token, tells the
 * plugin about the login, registers TestChannel as a payment method and waits until the item and
 * method 501 are known. Each purchase opens a payment centre activity that payInCentre drives by
 * clicking method 501, and the static TestChannel.answer decides that channel's result. The last
 * test loads ChargePlugin through a class loader that hides Ixlavik to check the plugin's answers
 * when the SDK is absent.
 */
package com.dorribex.payment.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorribex.PlatformTestSupport;
import com.dorribex.PlatformTestSupport.Answers;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.ChargeListener;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport.TestChannel;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.util.StreamUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChargePluginTest {
    private PlatformTestSupport t;
    private final Answers answers = new Answers();
    private ChargeListener pay;

    @Before
    public void setUp() throws Exception {
        t = new PlatformTestSupport();
        pay = (ChargeListener) t.plugins().getPlugin("pay");
        // The init answer is awaited but left in answers; the first test checks it as "[OK null]".
        pay.initDskyPay(t.activity, null, null, answers);
        answers.await(1);
        t.session.put("Username", "player1");
        t.session.put("access_token", "token");
        t.session.put("token_secret", "token-secret");
        // Registers on the test server the same token and secret the session holds just above.
        t.api.issueToken("token", "token-secret");
        t.session.put("Userid", "u1");
        t.session.put("Gameid", "g1");
        ((OnLoginListener) pay).onUserLoggedIn(t.activity);
        // Registration finishes asynchronously, so the wait that follows checks both the item
        // com.game.gem and method 501 before any test runs.
        Ixlavik.registerPaymentPlugin(t.activity, TestChannel.class, TestChannel.method());
        PlatformTestSupport.await(() -> PaymentPlugin.getInstance().findItemByIdentifier("com.game.gem") != null
                && PaymentPlugin.getInstance().getMethod(501) != null);
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** The payment centre the purchase opened: the player picks the test channel. */
    private void payInCentre() throws Exception {
        // Each purchase must be followed by exactly one call here, since getNextStartedActivity
        // consumes the intent it returns.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        PlatformTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup() creates, starts and resumes the activity so its views exist; the view id
        // METHOD_VIEW_ID + 501 is method 501's entry, the registered TestChannel.
        Robolectric.buildActivity(IxlavikActivity.class, started[0]).setup().get()
                .findViewById(IxlavikActivity.METHOD_VIEW_ID + 501).performClick();
    }

    /** The charge API reaches the payment SDK and answers through each callback; nothing is paid. */
    @Test
    public void callsReachTheSdkAndAnswer() throws Exception {
        assertEquals("[OK null]", answers.toString());
        answers.clear();
        // With ERROR set, both purchases answer "pay -1 com.game.gem".
        TestChannel.answer = PluginResult.Status.ERROR;
        pay.dskyPay(t.activity, "com.game.gem", 501, 6f, answers);
        payInCentre();
        answers.await(1);
        // Answers also implements PayResultListener, so the same list records purchaseProduct's
        // result.
        pay.purchaseProduct(t.activity, "com.game.gem", (PayResultListener) answers);
        payInCentre();
        answers.await(2);
        pay.getPrice("com.game.gem", answers);
        pay.getPredictPayment(answers);
        pay.isAvailablePayment(t.activity, 501, answers);
        pay.subscriptionquery(t.activity, "com.game.vip", 1, answers);
        pay.thirdpayAgreementQuery(236, answers);
        t.billing.redeemCodes.put("GIFT1", "{\"gift\":\"coin\"}");
        pay.getRedeemResult(t.activity, "GIFT1", answers);
        // Two purchase answers plus six query answers make eight; the purchases arrive first and
        // in order, the other six in no fixed order.
        answers.await(8);
        assertEquals("[pay -1 com.game.gem, pay -1 com.game.gem]", answers.subList(0, 2).toString());
        // Sorting gives a fixed order: uppercase "ERROR" and "OK" sort before lowercase "pay", so
        // the six query answers end up in subList(0, 6).
        Collections.sort(answers);
        assertEquals("[ERROR {\"result\":{\"sign_info\":{\"result_code\":\"NOT_SIGNED\"}}}, ERROR {identifier=com.game.vip, errorMsg=关闭接口返回异常:未订阅}, "
                + "OK 6.0, OK {\"gift\":\"coin\"}, OK {\"method_id\":\"501\",\"is_enable\":\"true\"}, "
                + "OK {\"method_id\":\"501\",\"name\":\"Test pay\"}]", answers.subList(0, 6).toString());
        answers.clear();

        TestChannel.answer = PluginResult.Status.OK;
        pay.showChargeView("order-1", "user-1", answers);
        payInCentre();
        answers.await(2);
        // The expected id is derived from the order count: with one order stored it is "order" +
        // (1000 + 1), that is "order1001".
        String orderId = "order" + (1000 + t.billing.orders.size());
        // showChargeView answers twice: first the created order echoing extra_info order-1, then
        // "ERROR null".
        assertEquals("[OK {\"extra_info\":\"order-1\",\"order_id\":\"" + orderId + "\",\"server_id\":\"com.game.charge\"}, ERROR null]",
                answers.toString());
        assertEquals("unpaid", t.billing.orders.get(orderId).get("status"));
        answers.clear();
        pay.showExit(t.activity, answers);
        PlatformTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clicking the positive button of the exit dialog answers "OK null".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answers.await(1);
        assertEquals("[OK null]", answers.toString());
    }

    /** Mars: a paid purchase is reported as an SMS payment to the channel and as a mars order. */
    @Test
    public void paidPurchaseIsReportedAndCreatesAMarsOrder() throws Exception {
        ((ChannelApi) t.plugins().getPlugin("jo")).init(t.activity, answers);
        answers.clear();
        pay.purchaseProduct(t.activity, "com.game.gem", (PayResultListener) answers);
        payInCentre();
        answers.await(1);
        assertEquals("[pay 0 com.game.gem]", answers.toString());
        // The SMS report and the mars order are sent after the purchase answers, so both lists are
        // polled until each holds one entry.
        PlatformTestSupport.await(() -> t.billing.smsReports.size() == 1 && t.api.marsOrders.size() == 1);
        assertEquals("501", t.billing.smsReports.get(0).get("pay_type"));
        assertEquals("6.0", t.billing.smsReports.get(0).get("amount"));
        Map<String, String> order = t.api.marsOrders.get(0);
        // The three order fields are joined into one string so a single assertion checks method
        // 501, price 6.0 and channel 7.
        assertEquals("501 6.0 7", order.get("method_id") + " " + order.get("price") + " " + order.get("channel_id"));
    }

    /** Without the payment SDK's class the guarded calls answer ERROR (init OK) instead of failing to load it. */
    @Test
    public void missingSdkIsReportedNotThrown() throws Exception {
        final ClassLoader parent = ChargePlugin.class.getClassLoader();
        // Refuses Ixlavik outright, delegates every class outside ChargePlugin's package to the
        // parent, and defines the package's classes itself, so ChargePlugin's references to
        // Ixlavik resolve through this loader and fail.
        ClassLoader withoutSdk = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(Ixlavik.class.getName())) {
                    throw new ClassNotFoundException(name);
                }
                // ChargeListener lies outside the package and comes from the parent, which is why
                // the new instance can be cast to it.
                if (!name.startsWith(ChargePlugin.class.getPackage().getName() + ".")) {
                    return super.loadClass(name, resolve);
                }
                // Holding the per-name lock and checking findLoadedClass first keeps a class from
                // being defined twice, which defineClass would reject.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        try {
                            // The class bytes are read from the parent as a resource; for example
                            // com.dorribex.payment.charge.ChargePlugin maps to
                            // com/dorribex/payment/charge/ChargePlugin.class.
                            byte[] b = StreamUtil.readBytes(parent.getResourceAsStream(name.replace('.', '/') + ".class"));
                            c = defineClass(name, b, 0, b.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }
        };
        ChargeListener charge = (ChargeListener) withoutSdk.loadClass(ChargePlugin.class.getName()).getConstructor().newInstance();
        answers.clear();
        charge.getPredictPayment(answers);
        charge.subscription(t.activity, "com.game.vip", 1, answers);
        charge.initDskyPay(t.activity, null, null, answers);
        // getPredictPayment and subscription answer the SDK-missing error, while initDskyPay still
        // answers OK.
        assertEquals("[ERROR pay sdk jar no found!, ERROR pay sdk jar no found!, OK null]", answers.toString());
        // getSoundStatus reports -1 without the SDK.
        assertEquals(-1, charge.getSoundStatus());
        answers.clear();
        charge.showCmExit(t.activity, answers);
        assertEquals("[ERROR showCmExit failed]", answers.toString());
    }
}
