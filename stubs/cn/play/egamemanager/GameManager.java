/*
 * Stand-in for China Telecom's egame manager (cn.play.egamemanager), which can't be had here. It
 * is not the real SDK: init answers InitSucceed, and a payment is handed to the egame billing
 * stand-in (cn.egame.terminal.paysdk.EgamePay), which answers it unpaid unless a test set it paid.
 */
package cn.play.egamemanager;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

public class GameManager {
    private static final GameManager instance = new GameManager();
    public final GameConfig gameConfig = new GameConfig();

    public static class GameConfig {
        /** 0: the billing SDK shows its own payment UI. */
        public int PaySdkUIForCP;
    }

    public static GameManager getInstance() {
        return instance;
    }

    public void init(Activity activity, SDKInitCallback callback) {
        callback.InitSucceed();
    }

    public void EGamePay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        EgamePay.pay(activity, params, listener);
    }
}
