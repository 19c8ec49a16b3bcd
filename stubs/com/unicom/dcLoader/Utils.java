/*
 * Stand-in for China Unicom's unipay SDK (com.unicom.dcLoader), an operator billing service that
 * can't be had here. It is not the real SDK: a monthly-subscription command is never charged
 * ({"result":2}) unless a test has set paid ({"result":1}); it keeps the session events it is sent.
 */
package com.unicom.dcLoader;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Utils {
    /** Whether the player's payments are charged; only a test sets it. */
    public static volatile boolean paid;
    /** "onPause:"/"onResume:" and the activity's class name, per event. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static final Utils instance = new Utils();

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String desc);
    }

    public interface UnipayCommandResultListener {
        void CommandResult(String json);
    }

    public static Utils getInstances() {
        return instance;
    }

    public void customCommand(Context context, String command, UnipayCommandResultListener listener) throws JSONException {
        String name = new JSONObject(command).getString("command");
        JSONObject answer = new JSONObject();
        answer.put("result", paid ? 1 : 2);
        answer.put("msg", (paid ? "订购成功：" : "订购失败：") + name);
        listener.CommandResult(answer.toString());
    }

    public void onPause(Context context) {
        events.add("onPause:" + context.getClass().getName());
    }

    public void onResume(Context context) {
        events.add("onResume:" + context.getClass().getName());
    }
}
