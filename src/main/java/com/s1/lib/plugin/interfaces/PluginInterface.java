/*
 * Lets callers holding only this type reach any plugin method by name through invoke, beside the
 * context, description and UI helpers.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * What every plugin offers (Plugin implements it).
 */
public interface PluginInterface {
    Object invoke(String name, Class<?>[] paramTypes, Object[] args);

    Context getApplicationContext();

    String getDescription();

    String getVersion();

    void makeToast(CharSequence text);

    void showLoadingBar(Activity activity);

    void closeLoadingBar();
}
