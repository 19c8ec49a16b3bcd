/*
 * Holds the list of payment methods. The constructor loads the built-in ones from the bundled JSON
 * asset, and later calls add entries or replace them by methodId. All access is synchronized on
 * the manager, and getMethods hands out a copy.
 */
package com.ixlavik.android.frame;

import android.content.Context;

import com.google.gson.Gson;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.utils.FileUtils;

import java.util.ArrayList;

/**
 * 支付方式表：内置方式来自 assets/ixlavik/payment_methods.json，动态插件的方式由 addMethod 加入
 */
public class MethodManager {
    private final ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();

    public MethodManager(Context context) {
        try {
            String json = FileUtils.readStream(context.getAssets().open("ixlavik/payment_methods.json"), "UTF-8");
            PaymentMethod[] list = new Gson().fromJson(json, PaymentMethod[].class);
            for (PaymentMethod m : list) {
                methods.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addMethod(PaymentMethod method) {
        methods.add(method);
    }

    public synchronized PaymentMethod getMethod(int methodId) {
        for (PaymentMethod m : methods) {
            if (m.methodId == methodId) {
                return m;
            }
        }
        return null;
    }

    public synchronized ArrayList<PaymentMethod> getMethods() {
        return new ArrayList<PaymentMethod>(methods);
    }

    /**
     * Replaces the first entry with the same methodId, or appends one when none matches; e.g.
     * updating id 5 twice leaves a single entry.
     */
    public synchronized void updateMethod(PaymentMethod method) {
        for (int i = 0; i < methods.size(); i++) {
            if (methods.get(i).methodId == method.methodId) {
                methods.set(i, method);
                return;
            }
        }
        methods.add(method);
    }
}
