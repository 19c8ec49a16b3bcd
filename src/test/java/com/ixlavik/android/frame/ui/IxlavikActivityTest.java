package com.ixlavik.android.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.android.PayTestSupport.TestChannel;
import com.ixlavik.lib.plugin.PluginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
public class IxlavikActivityTest {
    private PayTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PayTestSupport();
        t.start();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Robolectric records started activities but does not run them. So this waits for the next
     * started intent, checks that it targets IxlavikActivity, and then builds and sets up that
     * activity from the same intent.
     */
    private IxlavikActivity openCentre() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent for use after await returns.
        PayTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(IxlavikActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(IxlavikActivity.class, started[0]).setup().get();
    }

    /** Purchase -> centre with the method -> the channel's pay -> the game's callback. */
    @Test
    public void purchaseThroughCentre() throws Exception {
        // Method 0 leaves the choice open; the test expects the centre to be opened on 501.
        Ixlavik.purchaseProduct(t.activity, "com.game.gem", "extra1", 0, t.callback);
        IxlavikActivity centre = openCentre();
        assertEquals(501, centre.getIntent().getIntExtra("method", -1));
        // The centre's resume is passed on to the channel, which implements OnResumeListener, so
        // the count is 1.
        assertEquals(1, TestChannel.resumes);
        // Method buttons use the view id METHOD_VIEW_ID plus the method id.
        centre.findViewById(IxlavikActivity.METHOD_VIEW_ID + 501).performClick();
        PayTestSupport.await(() -> t.events.length() > 0);
        // Success reports the order id, which the test expects to begin with "order".
        assertTrue(t.events.toString(), t.events.toString().startsWith("ok order"));
        assertEquals("com.game.gem", TestChannel.lastPay.get("identifier"));
        assertEquals("extra1", TestChannel.lastPay.get("extraInfo"));
        // The order id is already present in the pay parameters, so the order exists before the
        // channel is asked to pay.
        assertNotNull(TestChannel.lastPay.get("order.id"));
        // A finished payment closes the centre and marks the product purchased.
        assertTrue(centre.isFinishing());
        assertTrue(Ixlavik.isProductPurchased("com.game.gem"));
    }

    /** A failed payment and a closed centre both answer the game as failed. */
    @Test
    public void failedPaymentAndClosedCentre() throws Exception {
        // Every channel call now answers ERROR.
        TestChannel.answer = PluginResult.Status.ERROR;
        Ixlavik.purchaseProduct(t.activity, "com.game.gem", 501, "x", t.callback);
        openCentre().findViewById(IxlavikActivity.METHOD_VIEW_ID + 501).performClick();
        PayTestSupport.await(() -> t.events.length() > 0);
        assertEquals("failed com.game.gem", t.events.toString());
        // Clears the first answer so that the second check sees only the closed centre's answer.
        t.events.setLength(0);
        // A custom discount of 0.5 reaches the centre's intent as a double extra.
        Ixlavik.purchaseProduct(t.activity, "com.game.vip", 501, 0.5f, t.callback);
        IxlavikActivity centre = openCentre();
        assertEquals(0.5, centre.getIntent().getDoubleExtra("customDiscount", 1), 1e-9);
        // Closing without paying must still answer the game, as a failure, and must leave vip
        // unpurchased.
        centre.findViewById(IxlavikActivity.CLOSE_VIEW_ID).performClick();
        PayTestSupport.await(() -> t.events.length() > 0);
        assertEquals("failed com.game.vip", t.events.toString());
        assertTrue(!Ixlavik.isProductPurchased("com.game.vip"));
    }

    /** A WeChat subscription opens the centre on method 236 with the plan; its channel is paid through it (a signed agreement). */
    @Test
    public void subscriptionThroughCentre() throws Exception {
        // Registers TestChannel under pay_wechat_fast, so the pay behind method 236 in this flow
        // lands in the test channel and can be inspected.
        t.installTestChannelAs("pay_wechat_fast");
        t.billing.signAgreement("wechat", "token");
        t.billing.withholdingAccepted = true;
        Ixlavik.subscription(t.activity, "com.game.vip", Ixlavik.SUBSCRIPTION_WECHAT, t.callback);
        IxlavikActivity centre = openCentre();
        assertTrue(centre.getIntent().getBooleanExtra("subscription", false));
        centre.findViewById(IxlavikActivity.METHOD_VIEW_ID + 236).performClick();
        PayTestSupport.await(() -> t.events.length() > 0);
        assertTrue(t.events.toString(), t.events.toString().startsWith("ok order"));
        assertEquals(true, TestChannel.lastPay.get("isSubscription"));
        // The plan id is expected to reach the channel as this string.
        assertEquals("10714", TestChannel.lastPay.get("wxplanid"));
    }

    /** showChargePage opens the centre on the online charge; the order reaches the ChargeCallback. */
    @Test
    public void showChargePage() throws Exception {
        // A charge of 6 for "Gem" with extra info "ext" on method 501. The order callback appends
        // the identifier and extra info, and the finish callback appends " finished".
        Ixlavik.showChargePage(6f, "Gem", "ext", "s1", 501, new Ixlavik.ChargeCallback() {
            public void onChargePageFinished() {
                t.events.append(" finished");
            }

            public void onOrderCreated(String orderId, String identifier, String extral_info) {
                t.events.append(identifier).append(' ').append(extral_info);
            }
        });
        openCentre().findViewById(IxlavikActivity.METHOD_VIEW_ID + 501).performClick();
        // Waits for the finish callback, which the expected string shows arriving after the order
        // callback.
        PayTestSupport.await(() -> t.events.toString().endsWith("finished"));
        assertEquals("com.game.charge ext finished", t.events.toString());
        // The channel is asked for the requested 6, not the catalogue price of 1 that
        // com.game.charge was seeded with.
        assertEquals(6f, (Float) TestChannel.lastPay.get("price"), 0);
    }
}
