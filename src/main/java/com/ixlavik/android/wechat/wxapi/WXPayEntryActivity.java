/*
 * Activity that receives WeChat SDK callbacks for payments. It builds an IWXAPI from the app_id in
 * the "weixin" payment config and hands each incoming intent, including later ones from
 * onNewIntent, to handleIntent with itself as handler. onResp passes the error code of a pay
 * response on to WechatPayPlugin and shows it in an alert.
 */
package com.ixlavik.android.wechat.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.ixlavik.android.wechat.WechatPayPlugin;
import com.ixlavik.lib.internal.IxlavikCache;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);
		
	    Log.d(TAG, "onCreate");
	    // Called before the "weixin" payment config is read on the next line.
	    IxlavikCache.get();
    	
	    // Throws if no "weixin" config is present, because get is called on the result directly.
	    api = WXAPIFactory.createWXAPI(this, (String) IxlavikCache.getPaymentConfig("weixin").get("app_id"));			
        // Makes the SDK call back onReq or onResp on this activity for the launching intent.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		
		// Keeps getIntent() pointing at the latest intent before the SDK parses it.
		setIntent(intent);
        api.handleIntent(intent, this);
        
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq, transaction = " + req.transaction);
		
	}

	@Override
	public void onResp(BaseResp resp) 
	{
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: response to a pay request, whose result goes on to the WeChat pay plugin
		if(resp.getType() == 5) 
		{
			// The plugin gets the code before the alert is shown, so the result does not depend on
			// the dialog.
			WechatPayPlugin.getInstance().onPayResult(resp.errCode);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format("返回的结果%s", String.valueOf(resp.errCode)));
			builder.show();
		}
	}
}
