/*
 * A second click listener tied to a DialogFactory whose onClick is empty and never reads its
 * target.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.view.View;

final class NoopClickListener2 implements View.OnClickListener 
{
    NoopClickListener2(DialogFactory target) 
    {
        this.target = target;
    }

    final DialogFactory target;

    @Override
    public final void onClick(final View view) 
    {

    }
}
