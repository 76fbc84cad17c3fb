/*
 * Static helpers read and write typed values in one private SharedPreferences file, looked up
 * through BaseApp's context on every call. Each setter opens its own editor and applies it, so the
 * value is visible at once and reaches disk in the background. Many methods are other names that
 * forward to one getter or setter per type, and the defaults for a missing key differ between
 * them. String lists are stored as JSON array text.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value settings, kept in one SharedPreferences file of the application context.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";

    /**
     * This instance holds no state; every method is static.
     */
    private static final AppPreferences sInstance = new AppPreferences();

    public static AppPreferences getInstance() {
        return sInstance;
    }

    /**
     * Depends on BaseApp.onCreate having run, because getAppContext returns a static field set
     * there and is null before.
     */
    public static SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    /**
     * Commits a new editor that holds no changes of its own, blocking until the write ends, and
     * returns that result.
     */
    public static boolean commit() {
        return edit().commit();
    }

    // ---- String ----

    public static String getStringValue(String key) {
        // A missing key gives empty text, so a missing key and a stored "" cannot be told apart.
        return getPreferences().getString(key, "");
    }

    public static String getString(String key) {
        return getStringValue(key);
    }

    public static String get(String key) {
        return getStringValue(key);
    }

    public static void setStringValue(String key, String value) {
        // apply does not block: later reads see the value at once, and the disk write happens
        // later.
        edit().putString(key, value).apply();
    }

    public static void setString(String key, String value) {
        setStringValue(key, value);
    }

    public static void putString(String key, String value) {
        setStringValue(key, value);
    }

    // ---- boolean ----

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void setBoolValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    // ---- int ----

    /** Returns -1 when the key has no value. */
    public static int getIntValue(String key) {
        // The only difference from readInt is the missing-key default: -1 here, 0 there.
        return getIntValue(key, -1);
    }

    public static int getIntValue(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // value saved as a Long through setValue.
        return getPreferences().getInt(key, defValue);
    }

    public static int getIntValueOrDefault(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    public static int getInt(String key) {
        return getIntValue(key);
    }

    public static int getInt(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    /** Returns 0 when the key has no value. */
    public static int readInt(String key) {
        return getIntValue(key, 0);
    }

    public static void setIntValue(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void setInt(String key, int value) {
        setIntValue(key, value);
    }

    public static void putInt(String key, int value) {
        setIntValue(key, value);
    }

    // ---- long ----

    /** Returns 0 when the key has no value. */
    public static long getLongValue(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static long getLong(String key) {
        return getLongValue(key);
    }

    public static void setLongValue(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void setLong(String key, long value) {
        setLongValue(key, value);
    }

    public static void putLong(String key, long value) {
        setLongValue(key, value);
    }

    // ---- any type ----

    /** Stores a String, Integer, Long, Boolean or Float under its own type; null removes the key. */
    public static void setValue(String key, Object value) {
        // Every branch uses this one editor, so each call applies exactly one change.
        SharedPreferences.Editor editor = edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type falls back to its text. For example, a Double 1.5 is saved as "1.5"
            // and must be read with getStringValue.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void put(String key, Object value) {
        setValue(key, value);
    }

    // ---- string list, kept as a JSON array ----

    /** Returns null when the key has no value. */
    public static List<String> getStringList(String key) {
        // The null default tells a missing key apart from a stored empty list "[]", which gives an
        // empty list.
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array gives null, the same as a missing key.
            return null;
        }
        return list;
    }

    public static void setStringList(String key, List<String> list) {
        if (list == null) {
            edit().remove(key).apply();
        } else {
            // Stored as text such as ["a","b"], which getStringList reads back.
            edit().putString(key, new JSONArray(list).toString()).apply();
        }
    }
}
