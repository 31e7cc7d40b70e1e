/*
 * Keeps one shared instance that stores statistics records, keyed by item id, as a single JSON
 * object string in private SharedPreferences. Adding or removing reads the whole stored object
 * through getStatItems, changes that map in memory, and writes the full JSON back. Values come
 * back as strings, and entries whose name or value is empty are dropped on read.
 */
package com.baidu.sapi2.biometrics.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.sapi2.biometrics.base.utils.L;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SapiVoiceContext {
    private static final String KEY_STAT_ITEMS = "stat_items";
    private SharedPreferences storage;
    private Context context;
    private static SapiVoiceContext instance;

    private SapiVoiceContext(Context context) {
        this.context = context;
        storage = context.getSharedPreferences("sapi_voice_system", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context decides the instance, and its application context is kept; later
     * calls ignore their argument.
     */
    public static SapiVoiceContext getInstance(Context context) {
        synchronized (SapiVoiceContext.class) {
            if (instance == null) {
                instance = new SapiVoiceContext(context.getApplicationContext());
            }
        }
        return instance;
    }

    private String getString(String key) {
        return storage.getString(key, "");
    }

    private void saveStore(String key, String json) {
        // apply() writes asynchronously and exists only above API 8, so older devices fall back to
        // the blocking commit().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            storage.edit().putString(key, json).apply();
        } else {
            storage.edit().putString(key, json).commit();
        }
    }

    /**
     * A null map is stored as an empty JSON object, and the new item replaces any earlier one with
     * the same id.
     */
    public void addStatItem(String itemId, Map stats) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        if (stats == null) {
            stats = Collections.emptyMap();
        }
        try {
            Map items = getStatItems();
            items.put(itemId, stats);
            JSONObject json = new JSONObject();
            for (Object key : items.keySet()) {
                Map map = (Map) items.get(key);
                JSONObject mapJson = new JSONObject(map);
                // Keys come from stored JSON or from itemId, so the String cast holds.
                json.put((String) key, mapJson);
            }
            saveStore(KEY_STAT_ITEMS, json.toString());
        } catch (Throwable e) {
            L.e(e);
        }
    }

    /**
     * Stored text that cannot be parsed yields an empty map. optString turns other types into
     * text, so a stored 3 comes back as "3".
     */
    public Map getStatItems() {
        Map items = new HashMap();
        String itemString = getString(KEY_STAT_ITEMS);
        if (TextUtils.isEmpty(itemString)) {
            return items;
        }
        try {
            JSONObject json = new JSONObject(itemString);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Map stats = new HashMap();
                // A value that is not an object still yields an empty stats map for that id.
                JSONObject statJson = json.optJSONObject(key);
                if (statJson != null) {
                    Iterator<String> statIt = statJson.keys();
                    while (statIt.hasNext()) {
                        String name = statIt.next();
                        String value = statJson.optString(name);
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            stats.put(name, value);
                        }
                    }
                }
                items.put(key, stats);
            }
        } catch (Throwable e) {
            L.e(e);
        }
        return items;
    }

    public void removeStatItem(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        try {
            Map items = getStatItems();
            if (items.containsKey(itemId)) {
                items.remove(itemId);
            }
            // JSONObject(Map) turns the nested maps into nested objects. An unknown id rewrites
            // the stored data unchanged.
            JSONObject json = new JSONObject(items);
            saveStore(KEY_STAT_ITEMS, json.toString());
        } catch (Throwable e) {
            L.e(e);
        }
    }
}
