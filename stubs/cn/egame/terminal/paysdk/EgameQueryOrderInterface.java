/*
 * Stand-in for China Telecom's egame billing SDK: see EgamePay.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgameQueryOrderInterface {
    void callBack(Map<String, String> params, int status);
}
