/*
 * Stand-in for the Pangle (CSJ) ad SDK's plain ValueSet (com.bykv.a.a.a.a.b): values held by
 * position; b.a is the empty set. Tests build one with new b(view, width, height, flag).
 */
package com.bykv.a.a.a.a;

import com.bykv.vk.openvk.api.proto.ValueSet;

public class b implements ValueSet {
    /** The empty set. */
    public static final b a = new b();

    private final Object[] values;

    public b(Object... values) {
        this.values = values;
    }

    private Object get(int key) {
        return key >= 0 && key < values.length ? values[key] : null;
    }

    @Override
    public <T> T objectValue(int key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @Override
    public float floatValue(int key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    @Override
    public boolean booleanValue(int key) {
        return Boolean.TRUE.equals(get(key));
    }
}
