// Stand-in for the Firebase Realtime Database client's reference: reads the JSON tree at its
// address on a worker thread and hands it, or the failure, to the listener on the main thread,
// unless the listener has been removed by then.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches the tree with a single plain URL read for each listener added and converts it to maps,
 * lists, longs, doubles, strings and booleans. The real client keeps calling onDataChange on every
 * later change until the listener is removed, but this stub calls it at most once and never again
 * after that one read.
 */
public class DatabaseReference {
    /** The code of every failure to read the tree. */
    static final int READ_FAILED = -1;

    private final String url;
    private final Set<ValueEventListener> listeners = Collections.synchronizedSet(new HashSet<ValueEventListener>());

    DatabaseReference(String url) {
        this.url = url;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IllegalStateException("firebase.database.url is not set");
                    }
                    String json;
                    try (InputStream in = new URL(url).openStream()) {
                        json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    final DataSnapshot snapshot = new DataSnapshot(toValue(new JSONTokener(json).nextValue()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener)) {
                                listener.onDataChange(snapshot);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener)) {
                                listener.onCancelled(new DatabaseError(READ_FAILED, String.valueOf(e.getMessage())));
                            }
                        }
                    });
                }
            }
        }.start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Objects become Map, arrays List, whole numbers Long, other numbers Double, null null. */
    private static Object toValue(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        if (json instanceof String || json instanceof Boolean) {
            return json;
        }
        // JSONObject.NULL
        return null;
    }
}
