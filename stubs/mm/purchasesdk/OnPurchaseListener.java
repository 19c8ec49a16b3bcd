/*
 * Stand-in for the China Mobile MM billing SDK: see Purchase.
 */
package mm.purchasesdk;

import java.util.HashMap;

/** The SDK's answers; older SDKs answer with int codes, newer ones with text codes. */
public interface OnPurchaseListener {
    void onInitFinish(int code);

    void onInitFinish(String code);

    void onBillingFinish(int code, HashMap result);

    void onBillingFinish(String code, HashMap<String, Object> result);

    void onQueryFinish(int code, HashMap result);

    void onQueryFinish(String code, HashMap<String, Object> result);

    void onUnsubscribeFinish(int code);

    void onUnsubscribeFinish(String code);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
