/*
 * Notice fetch outcome: a title and content, an error message, or no network.
 */
package com.zl.bulogame.game.sdk.listener;

public interface CompetitionNoticeListener {
	void onGetNoticeFinish(String title, String content);

	void onFailure(String msg);

	void onNoneInternetConnection();
}
