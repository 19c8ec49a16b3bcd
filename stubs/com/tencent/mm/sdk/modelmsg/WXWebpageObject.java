/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

/**
 * A web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(webpageUrl);
    }
}
