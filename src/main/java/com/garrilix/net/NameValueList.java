package com.garrilix.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered request parameters: add keeps the first value of a name, put replaces it.
 */
public class NameValueList {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void add(String name, String value) {
        if (!values.containsKey(name)) {
            values.put(name, value == null ? "" : value);
        }
    }

    public void put(String name, String value) {
        values.put(name, value == null ? "" : value);
    }

    public Map<String, String> toMap() {
        return values;
    }
}
