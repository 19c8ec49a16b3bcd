/*
 * Tests PaymentPlugin directly, with the SDK started by PayTestSupport before each test and its
 * server stopped after. Paid records are fed in through onTransactionFinished using hand-built
 * bundles. Purchase and availability requests are checked for their error answers.
 */
package com.ixlavik.android.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixlavik.android.PayTestSupport;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentPluginTest {
    private PayTestSupport t;
    private PaymentPlugin pp;

    @Before
    public void setUp() throws Exception {
        t = new PayTestSupport();
        t.start();
        pp = PaymentPlugin.getInstance();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Builds the bundle shape that onTransactionFinished reads for a finished pay: method 501, the
     * product identifier, the price and an empty order_details bundle.
     */
    private static Bundle paid(String identifier, float price) {
        Bundle b = new Bundle();
        b.putInt("method", 501);
        b.putString("identifier", identifier);
        b.putFloat("price", price);
        b.putBundle("order_details", new Bundle());
        return b;
    }

    /** Only OK results are written to the paid records and mark the product purchased. */
    @Test
    public void paidRecords() {
        // An ERROR result must leave the paid total at 0 and the product not purchased.
        pp.onTransactionFinished(null, paid("com.game.gem", 6f), new PluginResult(PluginResult.Status.ERROR, "no"), 501);
        assertEquals(0f, pp.getTotalPaidAmount(), 0);
        assertFalse(pp.isProductPurchased("com.game.gem"));
        pp.onTransactionFinished(null, paid("com.game.gem", 6f), new PluginResult(PluginResult.Status.OK, "yes"), 501);
        pp.onTransactionFinished(null, paid("com.game.vip", 30f), new PluginResult(PluginResult.Status.OK, "yes"), 501);
        // Only the two OK transactions count: 6 + 30 = 36.
        assertEquals(36f, pp.getTotalPaidAmount(), 0.001);
        assertTrue(pp.isProductPurchased("com.game.gem"));
        // Purchased and owned differ: both products are recorded as purchased, but only vip is
        // marked owned.
        assertTrue(pp.findItemByIdentifier("com.game.vip").isOwned);
        assertFalse(pp.findItemByIdentifier("com.game.gem").isOwned);
    }

    /** Error answers: unknown product, a method whose plugin is not installed, an owned product. */
    @Test
    public void errorCodes() throws Exception {
        // The results are indexed right after the calls with no await, so the test expects each
        // answer to be delivered synchronously and in call order.
        final List<PluginResult> results = new ArrayList<PluginResult>();
        PluginResultHandler h = new PluginResultHandler() {
            public void onHandlePluginResult(PluginResult result) {
                results.add(result);
            }
        };
        // Replaces the pay_wechat plugin entry with a class that cannot be found, before method 79
        // is tried.
        t.uninstall("pay_wechat");
        pp.purchaseProduct(t.activity, "no.such.item", 501, "x", h);
        pp.purchaseProduct(t.activity, "com.game.gem", 79, "x", h);
        // Records vip as paid so that the following purchase of it reaches the already-owned case.
        pp.onTransactionFinished(null, paid("com.game.vip", 30f), new PluginResult(PluginResult.Status.OK, "yes"), 501);
        pp.purchaseProduct(t.activity, "com.game.vip", 501, "x", h);
        pp.isAvailablePayment(t.activity, 999, h);
        assertEquals("未找到该道具", results.get(0).getMessage());
        assertEquals(PluginResult.Status.ERROR, results.get(1).getStatus());
        assertEquals("支付方式79不存在", results.get(1).getMessage());
        // The owned case answers with status OK, not ERROR.
        assertEquals(PluginResult.Status.OK, results.get(2).getStatus());
        assertEquals("您已拥有该道具", results.get(2).getMessage());
        // Availability of the unknown method 999 is answered as a JSON string rather than as an
        // error status.
        assertEquals("{\"method_id\":\"999\",\"is_enable\":\"false\"}", results.get(3).getMessage());
    }
}
