/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbiz;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Opens a page (e.g. a withholding agreement to sign) in WeChat's web view.
 */
public final class OpenWebview {
    public static final int TYPE = 12;

    private OpenWebview() {
    }

    public static class Req extends BaseReq {
        public String url;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(url);
        }
    }
}
