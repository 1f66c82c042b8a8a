/*
 * Pairs an integer result code with a string parameter map, both stored as passed.
 */
package com.normevel.model;

import java.util.Map;

public class ResultWrapper {
    public int code;
    public Map<String, String> params;

    public ResultWrapper(int code, Map<String, String> params) {
        this.code = code;
        this.params = params;
    }
}
