package com.ixlavik.android.frame.sms;

/**
 * 计费短信的发送监听。各运营商插件自己监听它们的短信发送结果（SmsSentReceiver / SmsReceiver），
 * 并把结果放进订单详情（sms_statue），由 SmsStatistics 计数；这里没有别的短信可监听。
 */
public class SmsMonitor {
    private static final SmsMonitor instance = new SmsMonitor();

    public static SmsMonitor getInstance() {
        return instance;
    }

    public void start() {
    }
}
