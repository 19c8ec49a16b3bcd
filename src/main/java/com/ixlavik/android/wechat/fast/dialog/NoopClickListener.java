/*
 * Click listener tied to a DialogFactory that ignores clicks; the stored target is never read.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.view.View;

final class NoopClickListener implements View.OnClickListener 
{
    NoopClickListener(DialogFactory target) 
    {
        this.target = target;
    }

    final DialogFactory target;

    @Override
    public final void onClick(final View view) 
    {
    	
    }
}
