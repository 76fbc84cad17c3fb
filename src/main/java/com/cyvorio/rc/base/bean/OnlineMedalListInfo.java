/*
 * Turns the response's data.list array into MedalItem objects, building one from each JSON object
 * element. The list ends up in reverse of the server order. medalList stays null unless both data
 * and data.list are present, so callers see null rather than an empty list in that case.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMedalListInfo extends BaseObject {

    /**
     * Null until parse finds data.list; an empty array gives an empty list.
     */
    public List<MedalItem> medalList;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject data = jsonResponse.optJSONObject("data");
        if (data != null) {
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                medalList = new ArrayList<MedalItem>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        // Inserting at index 0 reverses the order, so server list [A, B, C] ends
                        // as [C, B, A]. Elements that are not JSON objects are skipped rather than
                        // added as empty items.
                        medalList.add(0, new MedalItem(item));
                    }
                }
            }
        }
    }

    /**
     * Flat copy of one medal element; keys missing from the JSON leave 0, false or empty strings
     * through the org.json opt defaults.
     */
    public static class MedalItem implements Serializable {
        public int medalLevel;
        public int status;
        public String addTime;
        public String gainTime;
        public int needStars;
        public boolean showButton;
        public String prizeName;
        public String prizeTitle;
        public int prizeNum;

        public MedalItem() {

        }

        public MedalItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                medalLevel = jsonObject.optInt("medalLevel");
                status = jsonObject.optInt("status");
                addTime = jsonObject.optString("addTime");
                gainTime = jsonObject.optString("gainTime");
                needStars = jsonObject.optInt("needStars");
                // showButton is true only for the integer 1; 0, 2 or a missing key all give false.
                showButton = jsonObject.optInt("showButton") == 1;
                prizeName = jsonObject.optString("prizeName");
                prizeTitle = jsonObject.optString("prizeTitle");
                prizeNum = jsonObject.optInt("prizeNum");
            }
        }
    }

}
