/*
 * Wraps one private SharedPreferences file: reads a string or a boolean by key, and writes any
 * number of key/value pairs in a single edit.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never as null.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putValues(ContentValue... contentValues) {
        SharedPreferences.Editor editor = preferences.edit();
        for (ContentValue contentValue : contentValues) {
            // Only Boolean values keep their type; anything else is stored as its String.valueOf
            // text, so a saved 8 reads back through getString as "8", and a null value as "null".
            if (contentValue.value instanceof Boolean) {
                editor.putBoolean(contentValue.key, (Boolean) contentValue.value);
            } else {
                editor.putString(contentValue.key, String.valueOf(contentValue.value));
            }
        }
        // commit writes synchronously on the calling thread, so every pair is saved together
        // before putValues returns.
        editor.commit();
    }

    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
