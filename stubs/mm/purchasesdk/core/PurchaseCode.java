/*
 * Stand-in for the China Mobile MM billing SDK: see mm.purchasesdk.Purchase.
 */
package mm.purchasesdk.core;

/** Result codes of an order. */
public class PurchaseCode {
    public static final int ORDER_OK = 102;
    public static final int AUTH_OK = 104;
    public static final int WEAK_ORDER_OK = 1001;
    public static final int BILL_CANCEL_FAIL = 401;
}
