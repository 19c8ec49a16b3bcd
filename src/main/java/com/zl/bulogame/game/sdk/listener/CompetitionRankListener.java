/*
 * Rank fetch outcome: the raw JSON result, an error message, or no network.
 */
package com.zl.bulogame.game.sdk.listener;

import org.json.JSONObject;

public interface CompetitionRankListener {
	void onGetRankFinish(JSONObject result);

	void onFailure(String msg);

	void onNoneInternetConnection();
}
