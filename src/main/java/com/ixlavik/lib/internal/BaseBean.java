/*
 * toMap reflects over the runtime class's public instance fields, inherited ones included, and
 * maps each field name to its current value.
 */
package com.ixlavik.lib.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据对象基类：toMap 以公开字段名为键
 */
public abstract class BaseBean {
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // getFields returns only public fields, so non-public fields never appear in the map.
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                // Null field values are kept as null entries.
                map.put(f.getName(), f.get(this));
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
        return map;
    }
}
