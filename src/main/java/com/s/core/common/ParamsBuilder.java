/*
 * Fluent builder for a string map of report parameters; the constructor copies any given map, and
 * put overwrites an earlier value for the same key.
 */
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报参数构造器
 */
public class ParamsBuilder {
    private final Map<String, String> params = new HashMap<>();

    public ParamsBuilder() {
    }

    public ParamsBuilder(Map<String, String> data) {
        if (data != null) {
            params.putAll(data);
        }
    }

    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
