// Stand-in for the Firebase Realtime Database client's snapshot: one value of the JSON tree.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child under key; its value is null when there is none. */
    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    /** A Map, List, String, Long, Double, Boolean, or null. */
    public Object getValue() {
        return value;
    }
}
