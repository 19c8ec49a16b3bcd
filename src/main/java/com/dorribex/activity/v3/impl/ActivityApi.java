/*
 * Builds the native activity dialog and posts its join event. showActivityView opens it as an
 * award bag (tickets -1), show lays out the buttons from the ticket count, and join sends the
 * event through ActivityRequest.postEvent and turns the answer into listener calls.
 * reportUserGameData passes straight through to ActivityRequest. Closing gives onExit. A parsed
 * join answer gives the awards, and with a ticket the payment first, then onExit. A failed request
 * or unreadable answer gives onFailed and no onExit.
 */
package com.dorribex.activity.v3.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorribex.activity.v3.DskyActivityPlugin;
import com.dorribex.activity.v3.request.ActivityRequest;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The native activity view (the award bags, and with tickets the wish pool) and the game data
 * those activities are told of.
 */
public class ActivityApi {

    public void showActivityView(Activity activity, int activityId, ActivityEventListener listener) {
        show(activity, activityId, -1, listener);
    }

    public void reportUserGameData(String type, Map<String, String> params, ResultCallback callback) {
        ActivityRequest.reportUserGameData(type, params, callback);
    }

    /**
     * Shows the view; tickets is the number of draws the player has (-1 for an award bag, which
     * is joined once). Joining posts the activity's join event, a draw spending one ticket, and
     * hands what it gave to the listener, then ends the view with onExit; closing ends it at once.
     */
    public void show(Activity activity, final int activityId, final int tickets, final ActivityEventListener listener) {
        // The dialog cannot be cancelled, so only one of its buttons dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(DskyActivityPlugin.getResValueByTag("activity_title"))
                .setCancelable(false)
                .setNegativeButton(DskyActivityPlugin.getResValueByTag("activity_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                });
        // An award bag (-1) shows no ticket line. With 3 tickets the message is the
        // activity_tickets text followed by 3.
        if (tickets >= 0) {
            builder.setMessage(DskyActivityPlugin.getResValueByTag("activity_tickets") + tickets);
        }
        // Only a count of 0 hides the join button. A positive count makes the join spend a ticket,
        // and -1 joins without one.
        if (tickets != 0) {
            builder.setPositiveButton(DskyActivityPlugin.getResValueByTag("activity_join"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    join(activityId, tickets > 0, listener);
                }
            });
        }
        builder.show();
    }

    private void join(int activityId, final boolean withTicket, final ActivityEventListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event_key", "join_event");
        // Each draw costs exactly one wish_ticket; an award bag join carries no cost fields.
        if (withTicket) {
            params.put("cost_id", "wish_ticket");
            params.put("cost_num", 1);
        }
        ActivityRequest.postEvent(activityId, params, new ResultCallback() {
            @Override
            public void onSuccess(Object answer) {
                try {
                    // The answer must hold result.prizes_get; a missing key or non-JSON text
                    // throws and is caught below.
                    JSONObject result = new JSONObject(String.valueOf(answer)).getJSONObject("result");
                    JSONArray prizes = result.getJSONArray("prizes_get");
                    if (withTicket) {
                        // The pay_coins object is wrapped in a one-element array, giving
                        // {"pay_coins":[{...}]}, followed by {"prizes":[...]} holding the prize
                        // list unchanged.
                        listener.onPayMoney(new JSONObject().put("pay_coins", new JSONArray().put(result.getJSONObject("pay_coins"))).toString());
                        listener.onPutAwards(new JSONObject().put("prizes", prizes).toString());
                    } else {
                        // Only each prize's pz_identity is kept. For example, prizes
                        // [{"pz_identity":5,...}] become {"award_list":[{"award_id":5}]}.
                        JSONArray awards = new JSONArray();
                        for (int i = 0; i < prizes.length(); i++) {
                            awards.put(new JSONObject().put("award_id", prizes.getJSONObject(i).getInt("pz_identity")));
                        }
                        listener.onPutAwards(new JSONObject().put("award_list", awards).toString());
                    }
                } catch (Exception e) {
                    // Reports -1 with the raw answer text and returns, so onExit is not called.
                    listener.onFailed(-1, String.valueOf(answer));
                    return;
                }
                // onExit comes after the award calls, so the listener has the awards before the
                // view is reported closed.
                listener.onExit();
            }

            @Override
            public void onFail(ServerError error) {
                // The server's own code and detail are passed on, and the view is not reported as
                // exited.
                listener.onFailed(error.err_code, error.err_detail);
            }
        });
    }
}
