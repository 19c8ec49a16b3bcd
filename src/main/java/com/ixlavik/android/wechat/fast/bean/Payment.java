/*
 * Serializable payment record whose toMap flattens its own declared fields into one string-keyed
 * map through reflection. flatten walks each field; a nested BaseBean such as product is walked
 * again with its field name as prefix, so its field "name" ends up under "product.name". The
 * results build up in the shared fieldMap, which later calls overwrite key by key rather than
 * clear.
 */
package com.ixlavik.android.wechat.fast.bean;

import com.ixlavik.android.Ixlavik.Product;
import com.ixlavik.lib.internal.BaseBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Payment extends BaseBean
{
    public boolean buycoinstate;
    public int cb;
    public int code;
    public long created;
    public boolean decutcoinstate;
    public String deepLink;
    public float discount_amount;
    public String extra;

    public String game_id;
    public float amount;
    public String id;
    public boolean orderstate;
    public String payment_params;
    public String payment_url;
    public boolean paymentstate;

    public int paymethod;

    public String player_id;
    public int playercoins;
    public float price;
    public boolean productstate;
    public int quantity;

    public String token_id;
    public int type;
    public long updated;
    public Product product;

    private Map<String, Object> fieldMap = new HashMap<>();

    /**
     * Returns the same fieldMap instance on every call; if reflection throws partway, the stack
     * trace is printed and the entries added so far are still returned.
     */
    public Map<String, Object> toMap() {
        try {
            flatten(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.fieldMap;
    }

    /**
     * Reads only fields declared on o's own class, not inherited ones; a null prefix or an empty
     * one means top level.
     */
    private void flatten(Object o, String prefix) throws IllegalAccessException {
        for (Field field : o.getClass().getDeclaredFields()) {
            String fieldName = field.getName();
            Object fieldValue = field.get(o);
            // Skips the map itself so it is never stored inside itself.
            if (fieldValue == this.fieldMap) {
                continue;
            } else if (fieldValue instanceof BaseBean) {
                // A null product is not an instance of BaseBean, so it lands under the plain key
                // "product" with a null value.
                flatten(fieldValue, fieldName);
            } else if (prefix == null || "".equals(prefix)) {
                this.fieldMap.put(fieldName, fieldValue);
            } else {
                this.fieldMap.put(prefix + "." + fieldName, fieldValue);
            }
        }
    }
}
