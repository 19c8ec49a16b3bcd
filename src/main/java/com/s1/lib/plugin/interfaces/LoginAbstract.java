/*
 * Default login plugin: login, social token fetch and token clear do nothing, and the view factory
 * returns null. A subclass fills in only the steps it supports, and a listener or callback passed
 * to these defaults gets no reply.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public abstract class LoginAbstract extends Plugin implements LoginInterface {

    @Override
    public void login(Activity a, int actionType, Map<String, Object> params, UserInterface.LoginListener listner) {

    }

    @Override
    public void getSnsToken(Activity a, String strajsParams, PluginCallback pCallback) {

    }

    @Override
    public void clearSnsToken() {

    }

    @Override
    public View onCreateView(Activity activity, String cmd, PluginCallback callback) {
        return null;
    }
}
