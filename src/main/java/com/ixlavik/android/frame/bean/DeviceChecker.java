/*
 * Gathers the device model, Android SDK level, operator type and whether SIM payment is available.
 * It stores them as one map under the cache key "device", replacing any earlier map. The shared
 * instance keeps no state of its own.
 */
package com.ixlavik.android.frame.bean;

import android.content.Context;
import android.os.Build;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.SimCardUtil;

import java.util.HashMap;

/**
 * 设备信息：登录时记录机型、系统版本、运营商和 SIM 状态（缓存键 "device"）
 */
public class DeviceChecker {
    private static final DeviceChecker instance = new DeviceChecker();

    public static DeviceChecker getInstance() {
        return instance;
    }

    public void check(Context context) {
        HashMap<String, Object> device = new HashMap<String, Object>();
        device.put("model", Build.MODEL);
        device.put("os", Build.VERSION.SDK_INT);
        device.put("operator", SimCardUtil.getOperatorType(context));
        device.put("pay_available", SimCardUtil.isPayAvailable(context));
        IxlavikCache.get().put("device", device);
    }
}
