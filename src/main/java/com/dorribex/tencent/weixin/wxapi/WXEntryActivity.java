package com.dorribex.tencent.weixin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.s1.lib.plugin.PluginManager;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a sign-in or a share: the answer goes to the "weixin" plugin.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(),
                (IWXAPIEventHandler) PluginManager.getInstance(this).getPlugin("weixin"));
        finish();
    }
}
