/*
 * Stand-in for the China Mobile operator billing plugin ("pay_cm"), whose operator SDK can't be
 * had here. No product is ever activated through the operator, operator billing is not
 * available (payments answer ERROR), and the application hook does nothing.
 */
package com.ixlavik.android.cm;

import android.content.Context;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.CmccPaymentInterface;

import java.util.HashMap;

public class CmccPlugin extends AbstractPaymentPlugin implements CmccPaymentInterface {

    public static void onApplicationCreate(Context context) {
    }

    @Override
    public boolean getActivateFlag(String cmCode) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "operator billing not available"));
    }
}
