/*
 * Parses a server reply's data.userInfoList array into IMProfile objects keyed by chat username,
 * taking nickname from the reply's name field and photoUrl from headPhoto.
 */
package com.cyvorio.im.database;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineIMProfileInfo extends BaseObject implements Serializable {
    /**
     * parse adds to this map without clearing it, so repeated parses accumulate entries, and a
     * later entry with the same username replaces an earlier one.
     */
    public Map<String, IMProfile> profiles = new HashMap<String, IMProfile>();

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        JSONObject inner = data.optJSONObject("data");
        // If either the data object or its list is absent, parse returns and leaves the map as it
        // was.
        JSONArray userInfoList = inner == null ? null : inner.optJSONArray("userInfoList");
        if (userInfoList == null) {
            return;
        }
        for (int i = 0; i < userInfoList.length(); i++) {
            JSONObject dataJson = userInfoList.optJSONObject(i);
            // optString returns an empty string instead of null for a missing field.
            String username = dataJson.optString("easemobUsername");
            String userId = dataJson.optString("userId");
            String nickName = dataJson.optString("name");
            String photoUrl = dataJson.optString("headPhoto");
            IMProfile imProfile = new IMProfile();
            imProfile.photoUrl = photoUrl;
            imProfile.userId = userId;
            imProfile.username = username;
            imProfile.nickname = nickName;
            profiles.put(username, imProfile);
        }
    }
}
