/*
 * Stand-in for China Telecom's egame billing SDK (cn.egame.terminal.paysdk), an operator billing
 * service that can't be had here. It is not the real SDK: a payment needs init and a tools alias,
 * and is never charged (payFailed, no SMS is sent) unless a test has set paid, when it answers
 * paySuccess; a monthly order is found only when paid. The exit dialog asks the player and answers
 * exit or cancel. Answers go to the listener the caller gives.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {
    /** Whether the player's payments are charged; only a test sets it. */
    public static volatile boolean paid;
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_NOT_CHARGED = -2;
    private static boolean initialized;

    public static void init(Activity activity) {
        initialized = true;
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Map<String, String> result = new HashMap<String, String>(params);
        if (!initialized || TextUtils.isEmpty(params.get("toolsAlias"))) {
            listener.payFailed(result, ERROR_NOT_INITIALIZED);
        } else if (paid) {
            listener.paySuccess(result);
        } else {
            listener.payFailed(result, ERROR_NOT_CHARGED);
        }
    }

    /** status 0: the monthly order exists; 1: it doesn't. */
    public static void queryUserMonthlyOrderStatus(Activity activity, Map<String, String> params,
                                                   EgameQueryOrderInterface callback) {
        callback.callBack(new HashMap<String, String>(params), paid ? 0 : 1);
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
