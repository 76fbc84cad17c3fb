/*
 * Finds the first of several alternative keys that a JSONObject contains and returns its value as
 * a string or an int. It returns null or -1 when the key array is null or none of the keys is
 * present.
 */
package com.cyvorio.rc.commons.xutils;

import org.json.JSONObject;

public class JsonUtils {
    public static String optFirstString(JSONObject jsonObject, String... key){
        if(key == null){
            return null;
        }
        for (int i=0; i<key.length; i++){
            // has() alone picks the key, so a key with a non-string value still wins and optString
            // converts it.
            if(jsonObject.has(key[i])){
                return  jsonObject.optString(key[i]);
            }
        }
        return null;
    }

    public static int optFirstInt(JSONObject jsonObject, String... key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < key.length; i++) {
            if (jsonObject.has(key[i])) {
                return jsonObject.optInt(key[i]);
            }
        }
        return -1;
    }
}
