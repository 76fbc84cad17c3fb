/*
 * Reads product introduction content from the response's "data" object: a banner, introduction
 * lines, a purchase count and privilege entries with a picture and a description. Optional arrays
 * leave their fields null rather than empty when absent or empty, so readers must check for null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSASProductIntroduceInfo extends BaseObject {

    /**
     * Inner (non-static) class, so each Privilege holds a reference to its enclosing info object;
     * its constructor is package-visible and is called from parse.
     */
    public class Privilege {

        public String picture;
        public String description;

        Privilege(JSONObject jsonObj) {
            picture = jsonObj.optString("pic");
            description = jsonObj.optString("desc");
        }
    }

    public String banner;
    public String[] introduces;
    public int buyNum;
    public ArrayList<Privilege> privileges;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        try {
            // A missing "data" throws JSONException, caught below, leaving later
            // fields unset.
            JSONObject data = response.getJSONObject("data");
            banner = data.optString("banner");
            JSONArray introduceJA = data.optJSONArray("introduce");
            // introduces stays null for a missing or empty array.
            if (introduceJA != null && introduceJA.length() > 0) {
                introduces = new String[introduceJA.length()];
                for (int i = 0; i < introduceJA.length(); i++) {
                    introduces[i] = introduceJA.optString(i);
                }
            }
            buyNum = data.optInt("buyNum");

            JSONArray privilegeJA = data.optJSONArray("privilege");
            // privileges is created only for a non-empty array, so an empty or missing "privilege"
            // leaves it null.
            if (privilegeJA != null && privilegeJA.length() > 0) {
                privileges = new ArrayList<>();
                for (int i = 0; i < privilegeJA.length(); i++) {
                    privileges.add(new Privilege(privilegeJA.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
