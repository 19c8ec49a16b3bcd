/*
 * Decides which payment methods an item may use. reload() fills the static state: initFlags builds
 * the allowed flag mask, initPriorities applies server priorities to the stored methods, and
 * initFilters records whether carrier billing works. getSupportedMethods keeps each method whose
 * flag is in the mask and whose plugin is installed. A method that needs a SIM or SMS is kept only
 * while billing is available. The combined flags of the kept methods are recorded for
 * getSupportedFlags.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.utils.SimCardUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 道具可用的支付方式。一个方式可用，当它的 flag 在支付列表 "supported_p_list" 中、它的插件已安装，
 * 且需要 SIM 卡/短信的方式只在运营商计费可用时。支付列表来自服务器（偏好 "ixlavik_p" 的
 * "pay_list"，十六进制），否则来自配置 default_p_list，再否则为全部方式；优先级可由服务器的
 * "method_priorities"（{"方法id":优先级}）改写。
 */
public class MethodsSyncer {
    /**
     * Bit mask of the allowed method flags, mirrored in the shared cache as "supported_p_list".
     */
    private static long supportedFlags;
    private static long lastFlags;
    private static boolean payAvailable;
    private static boolean pluginsChanged;
    private final Item item;

    public MethodsSyncer(Item item) {
        this.item = item;
    }

    private static SharedPreferences prefs() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0);
    }

    public static synchronized void initFlags() {
        String list = prefs().getString("pay_list", "");
        if (TextUtils.isEmpty(list)) {
            list = IxlavikCache.get().getConfig("default_p_list");
        }
        if (!TextUtils.isEmpty(list)) {
            // The list is a hexadecimal mask. For example, "5" gives the mask 0b101, so a method
            // with flag 4 passes and one with flag 2 does not.
            supportedFlags = Long.parseLong(list, 16);
        } else {
            // With no list at all, every known method is allowed by OR-ing all their flags
            // together.
            supportedFlags = 0;
            for (PaymentMethod m : PaymentPlugin.getInstance().getMethods()) {
                supportedFlags |= m.flag;
            }
        }
        IxlavikCache.get().put("supported_p_list", Long.valueOf(supportedFlags));
    }

    public static void initPriorities() {
        String json = prefs().getString("method_priorities", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            // Keys are method ids as decimal strings. Unknown ids are skipped, and a bad entry
            // stops the remaining ones from being applied.
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String id = it.next();
                PaymentMethod m = PaymentPlugin.getInstance().getMethod(Integer.parseInt(id));
                if (m != null) {
                    m.priority = o.getInt(id);
                    PaymentPlugin.getInstance().modifyPaymentMethod(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initFilters() {
        payAvailable = SimCardUtil.isPayAvailable(IxlavikCache.get().getApplicationContext());
    }

    public static synchronized void addFlag(long flag) {
        supportedFlags |= flag;
        IxlavikCache.get().put("supported_p_list", Long.valueOf(supportedFlags));
    }

    /** 最近一次 getSupportedMethods 结果的 flag 之和 */
    public static synchronized long getSupportedFlags() {
        return lastFlags;
    }

    public static void setPluginsChanged(boolean changed) {
        pluginsChanged = changed;
    }

    public static void reload(Context context) {
        // Any non-null context forces a full reload; with null, only a pending plugin change does.
        if (pluginsChanged || context != null) {
            initFlags();
            initPriorities();
            initFilters();
            pluginsChanged = false;
        }
    }

    public ArrayList<PaymentMethod> getSupportedMethods() {
        ArrayList<PaymentMethod> list = new ArrayList<PaymentMethod>();
        if (item == null) {
            return list;
        }
        PluginManager pm = PluginManager.getInstance(null);
        long flags = 0;
        // Reads the mask under the class lock, so initFlags and addFlag cannot change it mid-loop.
        synchronized (MethodsSyncer.class) {
            for (PaymentMethod m : PaymentPlugin.getInstance().getMethods()) {
                if ((m.flag & supportedFlags) == 0 || !pm.isInstalled(m.pluginName)) {
                    continue;
                }
                if ((m.needSimFilter || m.needSmsFilter) && !payAvailable) {
                    continue;
                }
                list.add(m);
                flags |= m.flag;
            }
            // Overwritten on every call, so getSupportedFlags reflects the most recent item
            // checked, not a union of all items.
            lastFlags = flags;
        }
        return list;
    }

    public ArrayList<PaymentMethod> getThirdPartyMethods() {
        ArrayList<PaymentMethod> list = new ArrayList<PaymentMethod>();
        for (PaymentMethod m : getSupportedMethods()) {
            if (m.isThirdPartPay) {
                list.add(m);
            }
        }
        return list;
    }
}
