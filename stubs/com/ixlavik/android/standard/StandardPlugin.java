/*
 * Stand-in for the operator "standard" plugin (the carrier's billing wrapper that can't be had
 * here). It is registered as plugin "standard": this build is not an operator version, and the
 * operator has no sound setting of its own, so sound stays enabled.
 */
package com.ixlavik.android.standard;

import com.ixlavik.lib.plugin.interfaces.BasePlugin;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;

public class StandardPlugin extends BasePlugin implements StandardInterface {
    @Override
    public boolean isOperaterVersion() {
        return false;
    }

    @Override
    public boolean isSoundEnabled() {
        return true;
    }
}
