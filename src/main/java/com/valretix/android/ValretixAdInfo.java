/*
 * Holds one ad's id, icon, name and description; clicks, icon loading and JSON output each hand a
 * field or the whole object to other helpers.
 */
package com.valretix.android;

import android.graphics.Bitmap;

import com.valretix.c.a.k;

public class ValretixAdInfo {
    public String id;
    public String icon;
    public String name;
    public String description;

    /**
     * Only the id is passed on.
     */
    public void onClick() {
        ValretixAd.a(id);
    }

    public Bitmap getIconBitmap() {
        return ValretixAd.b(icon);
    }

    /**
     * A new k is built on each call.
     */
    public String toJSONString() {
        return new k().b(this);
    }
}
