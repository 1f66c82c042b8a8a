/*
 * Error model holding a numeric code and a message; getPropertys turns the code into decimal text.
 */
package com.normevel.model;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo extends BaseModel {
    public int code;
    public String message;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> values = new HashMap<>();
        values.put("code", code + "");
        // A null message is stored as a null map value, which HashMap accepts.
        values.put("message", message);

        return values;
    }
}
