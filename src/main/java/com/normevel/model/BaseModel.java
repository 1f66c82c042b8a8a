/*
 * Abstract base for models that keep the string map they were built from and can flatten their own
 * fields into a string map.
 */
package com.normevel.model;

import java.util.Map;

public abstract class BaseModel {

    private Map<String, String> origin;

    public BaseModel() {
    }

    public BaseModel(Map<String, String> origin) {
        this.origin = origin;
    }


    public Map<String, String> getOrigin() {
        return this.origin;
    }


    public abstract Map<String, String> getPropertys();
}
