package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ixlavik.lib.ui.PayConfirmationDialog;
import com.ixlavik.lib.utils.LogUtil;

class AlipayNoPwdPlugin$1
        implements PayConfirmationDialog.DialogListener
{
    final AlipayNoPwdPlugin plugin;
    final Activity activity;

    AlipayNoPwdPlugin$1(AlipayNoPwdPlugin paramAlipayNoPwdPlugin, Activity paramActivity)
    {
        this.plugin = paramAlipayNoPwdPlugin;
        this.activity = paramActivity;
    }

    @Override
    public void onCloseClick()
    {
    }

    @Override
    public void onGoToClick()
    {
    }

    @Override
    public void onOkClick(String paramString)
    {
        LogUtil.d("AlipayNoPwdPlugin", "showPayDialog ok button onClick");
        this.plugin.progressDialog = ProgressDialog.show(activity, null, this.plugin.resourceManager.getString("alipay_agreenment_paying"));
        this.plugin.progressDialog.show();
        this.plugin.createOrder();
        this.plugin.confirmationDialog.dismiss();
    }
}
