/*
 * Static helpers over one SharedPreferences file, so every screen reads and writes the same keys
 * without holding a Context.
 */
package com.alririx.FORD.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. VLCApplication calls init once; every write is committed at once.
 */
public class PreferenceUtil {

    /**
     * Null until init runs, so a get or commit before then throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Naming the file after the package gives one private file that all callers share.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes before returning, so the next read already sees the value.
        preferences.edit().putString(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public static void commitBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
