/*
 * Keeps a list of values for each string key. The values arrive as one pipe-separated string and
 * are read back joined the same way. setPipeValues splits and stores them, while joinValues and
 * snapshot read them and drop empty parts along the way, so "a||b" is read back as "a|b".
 */
package com.example.rapid.arena.play;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

public class PlayHelper {

    /**
     * Maps each key to its parts by position. A key stored from empty input maps to null until it
     * is next read.
     */
    private HashMap<String, SparseArray<String>> values = new HashMap<String, SparseArray<String>>();

    /**
     * Builds a copy mapping each key to its joined string; as a side effect, each key's empty
     * parts are pruned from the stored data.
     */
    public HashMap<String, String> snapshot() {
        HashMap<String, String> res = new HashMap<String, String>();
        for (String key : values.keySet()) {
            String value = joinValues(key);
            if (value == null) {
                value = "";
            }
            res.put(key, value);
        }
        return res;
    }

    public void setPipeValues(String key, String pipeValues) {
        String values[] = null;
        SparseArray<String> sparse = null;
        if (!TextUtils.isEmpty(pipeValues)) {
            // The pattern escapes | because split takes a regex. Split also drops trailing empty
            // parts, so "a|b|" keeps indices 0 and 1.
            values = pipeValues.split("\\|");
            if (values != null) {
                sparse = new SparseArray<String>();
                for (int i = 0; i < values.length; i++) {
                    sparse.put(i, values[i]);
                }
            }
        }
        // An empty or null string stores null here, replacing any earlier parts for the key.
        this.values.put(key, sparse);
    }

    /**
     * Replaces a missing or null entry with an empty array and strips empty values in place, so
     * reads change the stored data.
     */
    private SparseArray<String> getOrCreate(String key) {
        SparseArray<String> sparse = values.get(key);
        if (sparse == null) {
            sparse = new SparseArray<String>();
            values.put(key, sparse);
        }
        removeEmpty(sparse);
        return sparse;
    }

    private void removeEmpty(SparseArray<String> sparse) {
        if (sparse == null || sparse.size() == 0) {
            return;
        }

        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = sparse.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(sparse.valueAt(i))) {
                sparse.remove(sparse.keyAt(i));
            }
        }
    }

    /**
     * Joins the remaining values with |, putting the separator before every value after the first,
     * e.g. parts a and b give "a|b".
     */
    public String joinValues(String key) {
        SparseArray<String> sparse = getOrCreate(key);
        StringBuffer valuesLine = new StringBuffer();
        if (sparse != null) {
            for (int i = 0; i < sparse.size(); i++) {
                if (valuesLine.length() == 0) {
                    valuesLine.append(sparse.valueAt(i));
                } else {
                    valuesLine.append("|" + sparse.valueAt(i));
                }
            }
        }
        return valuesLine.toString();
    }

}
