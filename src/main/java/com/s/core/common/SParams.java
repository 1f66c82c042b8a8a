/*
 * Request parameters kept in a TreeMap, so every output walks the keys in their natural sorted
 * order. Null keys are dropped on insert; null values stay in the map but are skipped when
 * joining, and getSignParams also drops empty-string values. The sign, query and log strings share
 * one joiner and differ only in whether values are URL-encoded.
 */
package com.s.core.common;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数, 按键名排序; 生成签名串、查询串与日志串
 */
public class SParams<K, V> {
    private final TreeMap<K, V> params = new TreeMap<>();

    public SParams(Map<K, V> params) {
        if (params != null) {
            putAll(params);
        }
    }

    public void put(K key, V value) {
        // A TreeMap with natural ordering rejects null keys, so they are dropped here instead of
        // throwing.
        if (key != null) {
            params.put(key, value);
        }
    }

    public void putAll(Map<K, V> map) {
        if (map != null) {
            for (Map.Entry<K, V> e : map.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * 参与签名的参数: 值非空的项
     */
    public Map<K, V> getSignParams() {
        Map<K, V> sign = new TreeMap<>();
        for (Map.Entry<K, V> e : params.entrySet()) {
            if (e.getValue() != null && !"".equals(e.getValue().toString())) {
                sign.put(e.getKey(), e.getValue());
            }
        }
        return sign;
    }

    public String toSignString() {
        return join(false);
    }

    public String toQueryString() {
        return join(true);
    }

    public String toLogString() {
        return join(false);
    }

    public Map<K, V> toMap() {
        return new TreeMap<>(params);
    }

    private String join(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // The separator goes only between written entries, e.g. {a=1, b=null, c=2} joins as
            // a=1&c=2.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue().toString();
            try {
                // Only values are encoded, while keys go out as they are; if encoding fails, the
                // raw value is appended instead.
                sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception ex) {
                sb.append(e.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
