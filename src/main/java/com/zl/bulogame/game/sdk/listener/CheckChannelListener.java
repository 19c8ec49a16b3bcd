/*
 * Channel check outcome: a status code, an error message, or no network.
 */
package com.zl.bulogame.game.sdk.listener;

public interface CheckChannelListener {
	void onCheckChannelFinish(int status);

	void onFailure(String msg);

	void onNoneInternetConnection();
}
