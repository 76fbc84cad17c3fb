/*
 * Converts between JSON text and Java objects with Gson. Empty input and any parse failure both
 * come back as null, so callers check only for null.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonParseUtil {
    private static final String TAG = "JsonParseUtil";
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {

        // Null and the empty string both return null before Gson is touched.
        if (TextUtils.isEmpty(json)) {
            return null;
        }


        if (gson == null) {
            gson = new Gson();
        }

        try {
            return gson.fromJson(json, cls);

        } catch (Exception e) {

            return null;
        }
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

}
