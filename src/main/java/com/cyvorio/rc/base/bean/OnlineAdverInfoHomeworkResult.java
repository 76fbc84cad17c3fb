/*
 * Turns the adList array of a homework-result reply into PopWindow entries and renames the server
 * keys on the way. popWindowId becomes adId, shareTitle and shareDesc become title and subTitle,
 * clickNums becomes count, pic becomes imageUrl and url becomes linkUrl.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAdverInfoHomeworkResult extends BaseObject {
    public ArrayList<PopWindow> adList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json != null) {

            JSONObject data = json.optJSONObject("data");
            // A missing data object or adList array leaves jsonArray null. The loop is then
            // skipped and adList ends up empty, not null.
            JSONArray jsonArray = data != null ? data.optJSONArray("adList") : null;
            // adList is rebuilt on every parse, one PopWindow per adList entry, in array
            // order.
            adList = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PopWindow popWindow = new PopWindow();
                popWindow.adId = jsonObject.optInt("popWindowId");
                popWindow.title = jsonObject.optString("shareTitle");
                popWindow.subTitle = jsonObject.optString("shareDesc");
                popWindow.count = jsonObject.optInt("clickNums");
                popWindow.imageUrl = jsonObject.optString("pic");
                popWindow.linkUrl = jsonObject.optString("url");
                adList.add(popWindow);
            }
        }
    }

    /**
     * An inner class, so each instance is tied to the result object that created it.
     */
    public class PopWindow{
        public int adId;
        public String title;
        public String subTitle;
        public int count;
        public String imageUrl;
        public String linkUrl;
    }
}
