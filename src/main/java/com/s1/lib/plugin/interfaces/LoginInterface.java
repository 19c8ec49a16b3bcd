/*
 * Contract of a login plugin: logins that report to a LoginListener or to a PluginCallback by
 * request id, fetching and clearing an SNS token, a login view, and getters for the friends,
 * followers and bilateral list URLs.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public interface LoginInterface extends PluginInterface {
    void login(Activity a, int actionType, Map<String, Object> params, UserInterface.LoginListener listener);

    void getSnsToken(Activity a, String params, PluginCallback callback);

    void clearSnsToken();

    View onCreateView(Activity activity, String cmd, PluginCallback callback);

    void login(Activity activity, String requestId, PluginCallback callback);

    void showLoginView(Activity activity, String requestId, PluginCallback callback);

    int getLoginType();

    boolean isSupport();

    String getFriendsUrl();

    String getFollowersUrl();

    String getBilateralUrl();
}
