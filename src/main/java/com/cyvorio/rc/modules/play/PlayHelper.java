/*
 * Stores, per key, a list of values parsed from a pipe-separated string and joins them back; empty
 * parts are dropped when values are read, and getAll returns every registered key with its joined
 * text.
 */
package com.cyvorio.rc.modules.play;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

public class PlayHelper {

    private HashMap<String, SparseArray<String>> entries = new HashMap<>();

    /**
     * Registers a key with no values; reading it later yields an empty string.
     */
    public void addKey(String key) {
        entries.put(key, null);
    }

    public HashMap<String, String> getAll() {
        HashMap<String, String> result = new HashMap<>();
        for (String key : entries.keySet()) {
            String value = getJoinedValues(key);
            if (value == null) {
                value = "";
            }
            result.put(key, value);
        }
        return result;
    }

    public void setEntry(String key, String value) {
        SparseArray<String> array = null;
        if (!TextUtils.isEmpty(value)) {
            // The pipe is escaped because split takes a regex. Indexes follow positions, e.g.
            // "a||b" stores 0=a, 1=empty, 2=b, which reads back as "a|b"; trailing empty parts are
            // dropped by split.
            String[] subs = value.split("\\|");
            if (subs != null) {
                array = new SparseArray<>();
                for (int i = 0; i < subs.length; i++) {
                    array.put(i, subs[i]);
                }
            }
        }
        entries.put(key, array);
    }

    /**
     * Reading changes state: a missing array is created and stored, and empty values are removed
     * from the stored array itself. Inside getAll this put only replaces the value of a key
     * already in the map, so the key-set iteration is not disturbed.
     */
    private SparseArray<String> getCleanedArray(String key) {
        SparseArray<String> values = entries.get(key);
        if (values == null) {
            values = new SparseArray<String>();
            entries.put(key, values);
        }
        removeEmptyValues(values);
        return values;
    }

    private void removeEmptyValues(SparseArray<String> values) {
        if (values == null || values.size() == 0) {
            return;
        }
        // iterate backwards so removals do not shift unvisited entries
        for (int i = values.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(values.valueAt(i))) {
                values.remove(values.keyAt(i));
            }
        }
    }

    public String getJoinedValues(String key) {
        SparseArray<String> values = getCleanedArray(key);
        StringBuffer b = new StringBuffer();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (b.length() == 0) {
                    b.append(values.valueAt(i));
                } else {
                    b.append("|" + values.valueAt(i));
                }
            }
        }
        return b.toString();
    }
}
