/*
 * Countdown shown on the confirm button of a PaymentConfirmDialog: each tick shows the whole
 * seconds left, and the finish restores the plain label and enables the button.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.os.CountDownTimer;

final class ConfirmCountdownTimer extends CountDownTimer 
{
    ConfirmCountdownTimer(PaymentConfirmDialog owner, long millisInFuture, long countDownInterval) 
    {
        super(millisInFuture, countDownInterval);
		this.owner = owner;
    }

    final PaymentConfirmDialog owner;
    

    @Override
    public final void onFinish() 
    {
    	owner.confirmButton.setText("确定");
    	owner.confirmButton.setEnabled(true);
    }

    @Override
    public final void onTick(final long millisUntilFinished) 
    {
    	
    	// Integer division drops the fraction, e.g. 2400 ms left shows "确定(2)".
    	owner.confirmButton.setText("确定(" + millisUntilFinished / 1000 + ")");
    }
}
