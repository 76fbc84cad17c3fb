/*
 * Reads an int from the first present key among several candidates, returning -1 when none is
 * present.
 */
package com.cyvorio.rc.modules.utils;

import org.json.JSONObject;

public class JsonUtils {


    public static int optIntFromKeys(JSONObject jsonObject, String... keys) {
        if (keys == null) {
            return -1;
        }
        for (int index = 0; index < keys.length; index++) {
            if (jsonObject.has(keys[index])) {
                // The first present key wins; a non-numeric value there yields 0, not -1.
                return jsonObject.optInt(keys[index]);
            }
        }
        return -1;
    }
}
