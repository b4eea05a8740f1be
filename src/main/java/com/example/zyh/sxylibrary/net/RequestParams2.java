/*
 * Holds request parameters in a HashMap, so iteration order is unspecified, adding an existing key
 * replaces its value, and removing an absent key does nothing.
 */
package com.example.zyh.sxylibrary.net;

import java.util.HashMap;
import java.util.Map;

public class RequestParams2 {
    private Map<String, Object> params;

    public RequestParams2() {
        params = new HashMap<>();
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public int size() {
        return params.size();
    }
}
