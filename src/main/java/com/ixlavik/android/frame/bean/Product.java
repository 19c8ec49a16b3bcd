package com.ixlavik.android.frame.bean;

import com.ixlavik.lib.internal.BaseBean;

/**
 * 计费道具
 */
public class Product extends BaseBean {
    public String id;
    public String identifier;
    public String name;
    public String description;
    public String icon;
    public int type;
    public float price;
}
