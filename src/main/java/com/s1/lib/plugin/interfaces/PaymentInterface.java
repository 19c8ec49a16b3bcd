/*
 * Payment channel plugin: enabled state, prior payment, and checking an activity result for
 * success.
 */
package com.s1.lib.plugin.interfaces;

import android.content.Intent;

public interface PaymentInterface extends PluginInterface {
    boolean isEnabled();

    boolean isTransactionSuccess(int requestCode, int resultCode, Intent data);

    boolean hasAlreadyPaid();
}
