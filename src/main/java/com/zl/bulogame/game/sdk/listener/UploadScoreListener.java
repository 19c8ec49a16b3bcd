/*
 * Score upload outcome: status, rank, best score and level; an error; or no network.
 */
package com.zl.bulogame.game.sdk.listener;

public interface UploadScoreListener {
	void onUploadFinish(int status, int rank, int highestScore, int level, String levelname);

	void onFailure(String msg);

	void onNoneInternetConnection();
}
