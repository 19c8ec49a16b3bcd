/*
 * Stand-in for the China Mobile MM billing SDK (mm.purchasesdk), an operator billing service that
 * can't be had here. It is not the real SDK: init accepts an app that has set its app id and key,
 * and an order is never charged (BILL_CANCEL_FAIL: the player does not confirm the charge) unless
 * a test has set paid, when it answers ORDER_OK. Answers go to the listener the caller gives.
 */
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import mm.purchasesdk.core.PurchaseCode;

import java.util.HashMap;

public class Purchase {
    /** Whether the player confirms the charge; only a test sets it. */
    public static volatile boolean paid;
    private static final int INIT_OK = 100;
    private static final int INIT_FAIL = 101;
    private static final Purchase instance = new Purchase();
    private String appId;
    private String appKey;
    private boolean initialized;

    public static Purchase getInstance() {
        return instance;
    }

    public static String getReason(String code) {
        return String.valueOf(INIT_OK).equals(code) ? "初始化成功" : "未完成（" + code + "）";
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, OnPurchaseListener listener) {
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        listener.onInitFinish(initialized ? INIT_OK : INIT_FAIL);
    }

    public void order(Context context, String payCode, String tradeId, int quantity, String cpparam, boolean needInput,
                      OnPurchaseListener listener) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("Paycode", payCode);
        result.put("TradeID", tradeId);
        result.put("OrderId", cpparam);
        listener.onBillingFinish(paid ? PurchaseCode.ORDER_OK : PurchaseCode.BILL_CANCEL_FAIL, result);
    }
}
