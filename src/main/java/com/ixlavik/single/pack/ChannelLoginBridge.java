/*
 * Forwards channel login and logout events to the shared Whale.notifer and drops each event when
 * no notifier is set.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.s1.lib.config.DebugConfig;

final class ChannelLoginBridge implements LoginListener {

	@Override
	public final void onCancel() {
		if (Whale.notifer != null)
			Whale.notifer.onCancel();
	}

	@Override
	public final void onFailed(int resCode, String msg) {
		if (Whale.notifer != null)
			Whale.notifer.onLoginFailed(resCode, msg);
	}

	@Override
	public final void onSuccess(UserInfo user) {
		if (Whale.notifer != null)
		{
			// Copies the channel UserInfo into a Whale.UserInfo. userName fills both
			// channelUserName and username, and no token is copied, unlike in the guest login
			// path.
			Whale.UserInfo uc = new Whale.UserInfo();
			uc.channelUserId = user.userId;
			uc.channelUserName = user.userName;
			uc.head = user.head;
			uc.openId = user.openId;
			uc.username = user.userName;
			uc.nickname = user.nickname;
			uc.sessionId = user.sessionId;
			uc.gameId = user.gameId;
			uc.loginStatus=user.loginStatus;
			Whale.notifer.onLoginSuccess(uc);
		}
	}

	@Override
	public final void logoutOnSuccess() 
	{
	    // The debug log shows only whether a notifier exists. The logout is forwarded only when
	    // one does.
	    if (DebugConfig.DEBUG) {
	        Log.d(Whale.TAG, "logout success    " + (Whale.notifer == null? "null" : "not null"));
	    }
	    if (Whale.notifer != null) 
	        Whale.notifer.onLoginOut();
	}
	
}
