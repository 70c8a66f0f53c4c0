/*
 * Multimap of header fields keyed by lower-cased name: add lower-cases the name and appends the
 * value to that name's list, and get lower-cases its argument the same way before the lookup, so
 * any spelling of a name finds the same values.
 */
package com.tencent.klevin.lib.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header names are kept in lower case.
 */
public final class Headers {

    /**
     * Name to values in insertion order; a list is created only by the first add for its name, so
     * no stored list is empty.
     */
    private final Map<String, List<String>> values = new HashMap<>();

    Headers() {
    }

    /**
     * A null map gives empty headers; keys differing only in case merge, e.g. "Host" and "host"
     * become two values under "host".
     */
    public static Headers of(Map<String, String> map) {
        Headers headers = new Headers();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                headers.add(e.getKey(), e.getValue());
            }
        }
        return headers;
    }

    void add(String name, String value) {
        // A null name or value is dropped without storing anything.
        if (name == null || value == null) {
            return;
        }
        String key = name.toLowerCase();
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    /**
     * Returns the first value added for the name, or null if there is none; the name itself must
     * not be null.
     */
    public String get(String name) {
        List<String> list = values.get(name.toLowerCase());
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The map is a new HashMap, but its value lists are the same list objects held here.
     */
    public Map<String, List<String>> toMultimap() {
        return new HashMap<>(values);
    }
}
