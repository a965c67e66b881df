package com.app.ffcs.model;

import java.util.LinkedHashMap;

/**
 * Named operation with insertion-ordered parameters. get returns a stored value even when it is
 * null; the default is used only when the key is absent.
 */
public class RNEvent {
    private String op;
    private LinkedHashMap<String, Object> params;

    public RNEvent(String op) {
        this.op = op;
        this.params = new LinkedHashMap<>();
    }

    public String getOp() {
        return op;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }


    public Object get(String key, Object def) {
        if (params.containsKey(key)) {
            return params.get(key);
        } else {
            return def;
        }
    }

    public Object get(String key) {
        return get(key, null);
    }
}
