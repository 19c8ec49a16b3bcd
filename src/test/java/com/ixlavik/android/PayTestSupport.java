package com.ixlavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.config.ConfigInternal;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.plugin.PluginEntry;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.bean.PaymentMethod;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stub.server.BillingService;
import stub.server.StandInServer;

/** Test helper: a stand-in billing service, an SDK started on it, and a test pay channel. */
public class PayTestSupport {
    public StandInServer server;
    public BillingService billing;
    public Activity activity;
    /** What the game heard: "ok <order id>" or "failed <product id>". */
    public final StringBuilder events = new StringBuilder();
    /**
     * Appends with no separator, so tests that expect a single answer clear events with
     * setLength(0) before the next purchase.
     */
    public final Ixlavik.PurchaseCallback callback = new Ixlavik.PurchaseCallback() {
        public void onPurchaseSucceeded(String orderid) {
            events.append("ok ").append(orderid);
        }

        // Records the product id only; the order id given here is dropped, so a failure reads as
        // "failed com.game.gem".
        public void onPurchaseFailed(String productId, String orderid) {
            events.append("failed ").append(productId);
        }
    };

    public PayTestSupport() throws Exception {
        server = new StandInServer();
        billing = new BillingService(server);
        ConfigInternal.BASE_API_URL = server.baseUrl() + "/";
        // The tests buy com.game.gem at 6 and com.game.vip at 30, and use com.game.charge for the
        // charge page.
        billing.addProduct("p1", "com.game.gem", "Gem", 6f, 1);
        billing.addProduct("p2", "com.game.vip", "VIP", 30f, 0);
        billing.addProduct("p3", "com.game.charge", "Charge", 1f, 3);
        // Clears the SDK's static handler and init flag so each test initializes afresh instead of
        // inheriting the previous test's state in the same JVM.
        Ixlavik.sApiHandler = null;
        Ixlavik.sHasInitializingDone = false;
        TestChannel.reset();
        // A started host activity that the SDK calls below take as their Activity argument.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls condition up to 1000 times. Each round advances the main looper by 10 ms so posted
     * callbacks run, then checks, then sleeps 10 ms of real time for background threads. The worst
     * case is 10 s of looper time plus about 10 s of sleep before fail.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** initialize, log in, register the test channel as method 501, wait for the catalogue. */
    public void start() throws Exception {
        // A one-element array gives the anonymous callback a flag it can set, since captured
        // locals must be effectively final.
        final boolean[] done = new boolean[1];
        Ixlavik.initialize(activity, new IxlavikSettings("key", "secret", "ch1"), new Ixlavik.IxlavikInterface() {
            @Override
            public void onSdkInitializeCompleted() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        Ixlavik.setAccountInfo(activity, new IxlavikAccount("token", "secret", "u1", "g1"));
        // Registered by class rather than by instance; the tests read what the channel saw through
        // its static fields.
        Ixlavik.registerPaymentPlugin(activity, TestChannel.class, TestChannel.method());
        // The catalogue and the method both arrive asynchronously, so both are awaited before any
        // test starts buying.
        await(() -> PaymentPlugin.getInstance().findItemByIdentifier("com.game.gem") != null
                && PaymentPlugin.getInstance().getMethod(501) != null);
    }

    /** The test channel also installed under a channel plugin's name. */
    public void installTestChannelAs(String pluginName) {
        // Maps pluginName to TestChannel's class in the plugin manager, so a method whose plugin
        // has that name is served by the test channel. The subscription test uses this for
        // pay_wechat_fast.
        PluginEntry entry = new PluginEntry();
        entry.name = pluginName;
        entry.className = TestChannel.class.getName();
        PluginManager.getInstance(activity).registerEntry(entry);
    }

    /** The plugin of that name counts as not installed (its class is not in the build). */
    public void uninstall(String pluginName) {
        PluginEntry entry = new PluginEntry();
        entry.name = pluginName;
        // A class name that does not exist, so the entry is registered but its class cannot be
        // found.
        entry.className = "not.installed." + pluginName;
        PluginManager.getInstance(activity).registerEntry(entry);
    }

    public void stop() {
        server.stop();
    }

    /** A pay channel for the tests: answers pay() and the agreement calls with the status set in `answer`. */
    public static class TestChannel extends ThirdPayPaymentAbstract implements DynamicPaymentPlugin, OnPauseListener, OnResumeListener {
        /**
         * Status that every callback below answers with; tests set ERROR to make the channel fail.
         */
        public static PluginResult.Status answer;
        /**
         * Parameters of the last pay call, read by tests to check what the SDK sent, such as
         * identifier, extraInfo, order.id, price and the subscription fields.
         */
        public static HashMap<String, Object> lastPay;
        public static int pauses, resumes;

        /**
         * Called from the PayTestSupport constructor so that statics left by an earlier test do
         * not leak into the next.
         */
        static void reset() {
            answer = PluginResult.Status.OK;
            lastPay = null;
            pauses = resumes = 0;
        }

        /**
         * Method description handed to registerPaymentPlugin; 501 is the id tests await and click,
         * and pay_test is the plugin name.
         */
        public static PaymentMethod method() {
            PaymentMethod m = new PaymentMethod();
            m.methodId = 501;
            m.pluginName = "pay_test";
            m.description = "Test pay";
            m.flag = 0x1000000;
            m.priority = 9;
            m.isThirdPartPay = true;
            return m;
        }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            // Answers synchronously, before pay returns, with the configured status.
            lastPay = params;
            handler.onHandlePluginResult(new PluginResult(answer, "channel says " + answer));
        }

        @Override
        public void thirdPayAgreementQuery(PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(answer, "query"));
        }

        @Override
        public void thirdPayAgreementSign(String params, String sign, PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(answer, "sign " + params + " " + sign));
        }

        @Override
        public void thirdPayAgreementunsign(PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(answer, "unsign"));
        }

        @Override
        public void thirdPaySignAckVerify(String param, PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(answer, "ack " + param));
        }

        @Override
        public void onPause(Activity activity) {
            pauses++;
        }

        @Override
        public void onResume(Activity activity) {
            resumes++;
        }
    }
}
