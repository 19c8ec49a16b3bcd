package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.UserInfo;

/**
 * Told how a channel login ends, and when the channel logs the user out.
 */
public interface LoginListener {
    void onSuccess(UserInfo user);

    void onFailed(int resCode, String msg);

    void onCancel();

    void logoutOnSuccess();
}
