/*
 * Plugin contract for the current user: whether it is authorized, extended values by key, and the
 * user as a PluginResult2.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResult2;

public interface UserInterface extends PluginInterface {
    Object getExtendValue(String key);

    boolean isAuthorized();

    PluginResult2 getSkynetUser();

    /**
     * Told how a login (LoginInterface.login) ends.
     */
    interface LoginListener {
    }
}
