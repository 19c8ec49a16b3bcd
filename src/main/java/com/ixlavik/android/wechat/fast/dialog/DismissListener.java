/*
 * Dismiss listener tied to a DialogFactory whose onDismiss is empty, so dismissing a dialog
 * triggers nothing here.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener 
{
    DismissListener(DialogFactory target) 
    {
        this.target = target;
    }

    final DialogFactory target;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) 
    {
    }
}
