/*
 * Takes the price looked up after a channel payment. On an OK status it calls CreateOrder by
 * reflection on com.is.mars.marsInterface with the activity, the method id, the price, a null
 * string and the session channel id. On any other status it only logs the message, and only in
 * debug builds.
 */
package com.ixlavik.single.pack;

import android.content.Context;
import android.util.Log;

import com.ixlavik.single.pack.entity.PayResult;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginCallback;

class ChannelPayPriceCallback implements PluginCallback {
	final PayResult result;
	final ChannelPayOrderListener outer;
    
    ChannelPayPriceCallback(ChannelPayOrderListener suc, PayResult r) {
        outer = suc;
        result = r;
    }

    @Override
	public void onHandlePluginResult(PluginResult2 res) {
        if(PluginResult2.PluginResultCode.OK == res.getStatus())
        {
        	String msg = "methodId:" + result.methodId + ",price:" + res.getData()+",ChannelId:"+AccountSession.getInstance().getChannelId();
        	if (DebugConfig.DEBUG) {
        		Log.i(Whale.TAG,	msg);
        	}
        	// The Class array must match CreateOrder's parameter list in order and count. The
        	// price from res.getData() fills the float slot, and the null fills the first String.
        	Whale.invoke("com.is.mars.marsInterface", "CreateOrder", new Class[]{Context.class, int.class, float.class, String.class, String.class}, 
        			new Object[]{outer.activity, result.methodId, res.getData(),null,AccountSession.getInstance().getChannelId()});
        }else{
        	String err = "mars 获取金额失败："+res.getMessage();
        	if (DebugConfig.DEBUG) {
        		Log.e(Whale.TAG, err);
        	}
        }
    }
}
