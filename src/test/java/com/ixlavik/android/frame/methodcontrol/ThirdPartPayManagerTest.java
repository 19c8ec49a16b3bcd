/*
 * Tests ThirdPartPayManager's static helpers on three hand-built methods: third-party 501 with
 * priority 1, and direct methods 7 (priority 5) and 37 (priority 3). The item is product p1 priced
 * at 6. One test records pay results and checks which method chooseMethod returns. The other loads
 * discount rates through PayDiscountCallback and checks both the rates and the list that
 * buildSelectMethods makes.
 */
package com.ixlavik.android.frame.methodcontrol;

import static org.junit.Assert.assertEquals;

import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.Ixlavik.Product;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartPayManagerTest {
    private final ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
    private final Item item = new Item();

    private static PaymentMethod method(int id, boolean third, int priority) {
        PaymentMethod m = new PaymentMethod();
        m.methodId = id;
        m.isThirdPartPay = third;
        m.priority = priority;
        m.methodLabelStringId = "m" + id;
        return m;
    }

    @Before
    public void setUp() {
        IxlavikCache.get(RuntimeEnvironment.getApplication());
        methods.add(method(501, true, 1));
        methods.add(method(7, false, 5));
        methods.add(method(37, false, 3));
        item.product = new Product();
        item.product.id = "p1";
        item.product.price = 6f;
        // The rates are static and survive between tests in the same JVM, so the discount table is
        // cleared before each test.
        ThirdPartPayManager.productRates = null;
    }

    /** A third-party method is reused after one success, a direct one only after two in a row. */
    @Test
    public void methodChoiceFollowsRecentSuccesses() {
        // No results are recorded yet, so no method is chosen (-1).
        assertEquals(-1, ThirdPartPayManager.chooseMethod(methods, item));
        ThirdPartPayManager.recordPayResult("501", PluginResult.Status.OK);
        assertEquals(501, ThirdPartPayManager.chooseMethod(methods, item));
        ThirdPartPayManager.recordPayResult("7", PluginResult.Status.OK);
        // After a success with 7 is recorded, even 501 is no longer chosen: one OK for a direct
        // method leaves the choice at -1.
        assertEquals(-1, ThirdPartPayManager.chooseMethod(methods, item));
        ThirdPartPayManager.recordPayResult("7", PluginResult.Status.CANCEL);
        ThirdPartPayManager.recordPayResult("7", PluginResult.Status.OK);
        // With 7's results recorded as OK, CANCEL, OK, the test expects 7 to be chosen.
        assertEquals(7, ThirdPartPayManager.chooseMethod(methods, item));
    }

    /** Discounts from the pay_discount reply apply per product and method; others pay full price. */
    @Test
    public void discountRates() {
        // The reply body is a JSON array of per-product rate maps, keyed by the method id as a
        // string.
        new PayDiscountCallback().onHandlePluginResult(new PluginResult(PluginResult.Status.OK,
                "[{\"product_id\":\"p1\",\"rates\":{\"501\":0.8}}]"));
        assertEquals(0.8, ThirdPartPayManager.getProductRate(501, "p1"), 1e-9);
        assertEquals(1.0, ThirdPartPayManager.getProductRate(7, "p1"), 1e-9);
        assertEquals(1.0, ThirdPartPayManager.getProductRate(501, "p2"), 1e-9);
        // Three methods go in and two come out. Method 37 is not in the list, 7 comes first, and
        // 501 comes second carrying its 0.8 rate.
        ArrayList<SelectMeThod> list = ThirdPartPayManager.buildSelectMethods(methods, item);
        assertEquals(7, list.get(0).methodid);
        assertEquals(501, list.get(1).methodid);
        assertEquals(0.8, list.get(1).rate, 1e-9);
        assertEquals(2, list.size());
    }
}
