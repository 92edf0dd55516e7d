/*
 * Reads and writes single values in the SharedPreferences file named after the package, choosing
 * the typed getter or putter from the runtime type of the default or the value. Any type other
 * than Boolean, Integer, Long or Float is stored as its string form and read back as a string.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnetor.compostion.BangApp;

/**
 * 偏好存储，与登录界面写入的是同一个文件（以包名命名）
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        BangApp app = BangApp.getInstance();
        // Looked up from the application singleton on each call, so callers need no Context.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = prefs();
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Doubles and other objects are saved via toString; a null value stores null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but the new value is visible in memory at once.
        editor.apply();
    }
}
