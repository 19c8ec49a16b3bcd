/*
 * Stand-in for the dsstate analytics SDK (com.dsstate), which can't be had here. It is not the
 * real SDK: it sends nothing, it keeps each event it is sent, in order, as a line
 * "Name {fields}" (with the game uid set at the time), for a run to read.
 */
package com.dsstate.v2;

import android.content.Context;

import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.RequestVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DsStateV2API {
    private static final List<String> events = new ArrayList<String>();
    private static String gameUid;

    private DsStateV2API() {
    }

    /** The events kept so far. */
    public static List<String> events() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    private static void keep(String name, Object data) {
        synchronized (events) {
            events.add(name + " " + data + (gameUid == null ? "" : " gameUid=" + gameUid));
        }
    }

    public static void initApi(Context context, String appId, String appKey, String gameId, String channelId, String appVersion) {
        keep("Init", "{appId=" + appId + ", gameId=" + gameId + ", channelId=" + channelId + ", appVersion=" + appVersion + "}");
    }

    public static void onResume(Context context) {
        keep("Resume", "{}");
    }

    public static void onPause(Context context) {
        keep("Pause", "{}");
    }

    public static void setGameUid(String uid) {
        gameUid = uid;
    }

    public static void PlayerLogin(RequestVo vo) {
        keep("PlayerLogin", vo);
    }

    public static void PlayerLogout(RequestVo vo) {
        keep("PlayerLogout", vo);
    }

    public static void PlayerRegister(RequestVo vo) {
        keep("PlayerRegister", vo);
    }

    public static void CustomEventFlow(CustomEventVo vo) {
        keep("CustomEvent", vo);
    }

    public static void MutableFlow(Map<String, Object> map) {
        keep("Mutable", map);
    }
}
