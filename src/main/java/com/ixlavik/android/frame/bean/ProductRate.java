/*
 * Parses a product's per-method discounts from JSON, and toString prints them as productId=rates.
 */
package com.ixlavik.android.frame.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 道具折扣：{"product_id":"..","rates":{"方法id":折扣}}
 */
public class ProductRate {
    public String productId;
    public HashMap<Integer, Double> rates = new HashMap<Integer, Double>();

    public ProductRate(String json) {
        try {
            JSONObject o = new JSONObject(json);
            productId = o.optString("product_id");
            JSONObject r = o.optJSONObject("rates");
            if (r != null) {
                for (Iterator<String> it = r.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Keys become integer method ids. For example,
                    // {"product_id":"p1","rates":{"3":0.8}} gives rates {3=0.8}. A non-numeric key
                    // or value stops parsing there and keeps the rates read so far.
                    rates.put(Integer.valueOf(key), r.getDouble(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return productId + "=" + rates;
    }
}
