/*
 * Click listener that forwards any click to the secondary callback of a DialogFactory.Action; the
 * stored owner plays no part in the click.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener 
{
    SecondActionClickListener(DialogFactory owner, DialogFactory.Action action) 
    {
        this.owner = owner;
        this.action = action;
    }

    final DialogFactory owner;
    final DialogFactory.Action action;

    @Override
    public final void onClick(final View view) 
    {
        action.onSecondary();
    }
}
