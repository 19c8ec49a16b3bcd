/*
 * Stand-in for China Telecom's egame billing SDK: see EgamePay.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

/** Payment answers with the payment's parameters; the older SDK answered with the tools alias. */
public interface EgamePayListener {
    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorCode);

    void payCancel(Map<String, String> params);

    default void paySuccess(String alias) {
    }

    default void payFailed(String alias, int errorCode) {
    }

    default void payCancel(String alias) {
    }
}
