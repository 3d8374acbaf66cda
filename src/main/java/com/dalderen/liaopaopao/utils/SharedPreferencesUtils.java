/*
 * Wraps one private SharedPreferences file so a setting can be stored and read without picking a
 * typed method. put chooses the setter from the runtime type of the value, and get chooses the
 * getter from the runtime type of the default. Writes go through apply, so they take effect in
 * memory at once and reach disk in the background.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按值的类型存取设置，保存在私有文件 "share_data" 里。
 * 支持 String、Integer、Boolean、Float、Long。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * 保存值，类型由 object 决定；其他类型按 toString() 存为字符串
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null value also reaches this branch and is stored as the string "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 取值，返回与 defaultObject 同类型的值；没存过时返回 defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a String or null default. A key must be read with the type it was written
        // with, since the typed getters throw ClassCastException on a mismatch.
        return sp.getString(key, (String) defaultObject);
    }
}
