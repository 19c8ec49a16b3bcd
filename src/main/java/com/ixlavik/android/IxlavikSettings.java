/*
 * Immutable app key, secret and channel id; SdkInitializeTask copies them into IxlavikCache as
 * consumer_key, consumer_secret and channel_id.
 */
package com.ixlavik.android;

/**
 * 初始化配置：应用 key、secret 与渠道号
 */
public class IxlavikSettings {
    public final String consumerKey;
    public final String consumerSecret;
    public final String channelId;

    public IxlavikSettings(String consumerKey, String consumerSecret, String channelId) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.channelId = channelId;
    }
}
