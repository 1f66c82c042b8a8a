/*
 * Collects request parameters as an ordered list that allows duplicate keys, each carrying a flag
 * for UTF-8 encoding. put always stores the flag as false. addAll appends the other instance's
 * Param objects themselves, so both lists share them.
 */
package com.torlavia.sdk.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private List<Param> params = new ArrayList<>();

    public void put(String key, String value) {
        add(key, value, false);
    }

    public void add(String key, String value, boolean utf8Encoding) {
        params.add(new Param(key, value, utf8Encoding));
    }

    public void addAll(RequestParams other) {
        params.addAll(other.params);
    }

    public List<Param> getParams() {
        return params;
    }

    /**
     * This is an inner class, not static, so each Param needs an enclosing RequestParams instance.
     */
    public class Param {
        String key;
        String value;
        boolean encoded;

        public Param(String key, String value, boolean encoded) {
            this.key = key;
            this.value = value;
            this.encoded = encoded;
        }
    }
}
