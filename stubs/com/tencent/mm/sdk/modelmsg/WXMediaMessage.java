/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

/**
 * A shared message: a title, a description and what it points at.
 */
public class WXMediaMessage {
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    final boolean checkArgs() {
        return !TextUtils.isEmpty(title) && mediaObject != null && mediaObject.checkArgs();
    }
}
