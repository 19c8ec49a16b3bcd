package com.ixlavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bestpay.billpay.BestPay;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.android.wechat.WechatPayPlugin;
import com.ixlavik.android.wechat.fast.WechatFastPayPlugin;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.multimode_billing_sms.ui.MultiModePay;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.unicom.dcLoader.Utils;
import com.yj.YJPay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

/** Test helper for the channel plugins: the gem's pay configs, every billing stand-in unpaid, a purchase through the centre. */
public class ChannelTestSupport extends PayTestSupport {
    static final String PAY_CONFIG = "{\"ct\":{\"ctCode\":\"TOOL1\"},\"mm\":{\"appId\":\"300008\",\"appKey\":\"KEY8\",\"payCode\":\"30000800\"},"
            + "\"cu\":{\"cuCode\":\"001\"},\"cmyyjd\":{\"serviceId\":\"600902\"},\"yi\":{\"goodCode\":\"G1\",\"merId\":\"M1\",\"key\":\"K1\"},"
            + "\"weixin\":{\"app_id\":\"wx1\",\"partner_id\":\"1000000001\"}}";
    public ActivityController<IxlavikActivity> centre;

    public ChannelTestSupport() throws Exception {
        billing.payConfigs.put("p1", PAY_CONFIG);
        Purchase.paid = EgamePay.paid = MultiModePay.paid = Utils.paid = ExclusiveManagerInterface.paid = false;
        BestPay.paid = YJPay.paid = WXAppStandIn.payAgreed = false;
        // the WeChat plugins are process-wide singletons: each test starts with new ones
        set(WechatPayPlugin.class, "appRegistered", false);
        set(WechatPayPlugin.class, "instance", null);
        set(WechatFastPayPlugin.class, "instance", null);
        WechatFastPayPlugin.dialogState = WechatFastPayPlugin.STATE_DIALOG_SHOWN;
        ShadowAlertDialog.reset();
    }

    static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A plugin's field that the test waits on. */
    public static Object field(Object plugin, String name) throws Exception {
        Field f = plugin.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(plugin);
    }

    /** WeChat on the phone, at an open API level that pays. */
    public static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x22000001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Buys the gem with the method: opens the centre the purchase starts and picks the method there. */
    public void buy(int methodId) throws Exception {
        events.setLength(0);
        ShadowAlertDialog.reset();
        Ixlavik.purchaseProduct(activity, "com.game.gem", methodId, "x", callback);
        centre = Robolectric.buildActivity(IxlavikActivity.class, awaitStarted(IxlavikActivity.class.getName())).setup();
        centre.get().findViewById(IxlavikActivity.METHOD_VIEW_ID + methodId).performClick();
    }

    /** The next activity started of that class (others started meanwhile are passed over). */
    public Intent awaitStarted(final String className) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the game's answer and gives it. */
    public String result() throws Exception {
        await(() -> events.length() > 0);
        return events.toString();
    }

    /** Clicks the button of that text on the latest alert dialog, once it shows. */
    public void click(final String button) throws Exception {
        final AlertDialog[] dialog = new AlertDialog[1];
        await(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].getButton(AlertDialog.BUTTON_POSITIVE) != null);
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog[0].getButton(which) != null && button.equals(dialog[0].getButton(which).getText().toString())) {
                dialog[0].getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    /** A handler that keeps the results it is given. */
    public static class Results implements PluginResultHandler {
        public final List<PluginResult> list = new ArrayList<PluginResult>();

        public synchronized void onHandlePluginResult(PluginResult result) {
            list.add(result);
        }

        public PluginResult await(final int n) throws Exception {
            PayTestSupport.await(() -> list.size() >= n);
            return list.get(n - 1);
        }
    }
}
