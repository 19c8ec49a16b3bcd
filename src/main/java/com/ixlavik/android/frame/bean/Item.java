/*
 * A payable item: its Product, owned and pay-list flags, and per-method charging configs keyed by
 * payConfigKey.
 */
package com.ixlavik.android.frame.bean;

import com.ixlavik.android.Ixlavik.Product;

import java.util.HashMap;

/**
 * 支付道具：道具信息、是否已拥有、是否允许支付列表，以及各支付方式的计费配置（键为 payConfigKey）
 */
public class Item {
    public Product product;
    public boolean isOwned;
    public boolean allowPayList;
    public HashMap<String, HashMap<String, Object>> payConfig;
}
