/*
 * Reads the pop-up adverts from the server's "data" object into popwindowList, one PopwindowBean
 * for each object entry of "popwindowList". popwindows refers to the same list instance, so both
 * fields see the parsed entries.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pop-up adverts of a result page: {"data": {"popwindowList": [{"id", "imageUrl", "linkUrl"}]}}.
 */
public class OnlineAdInfo extends BaseObject {

    public static class PopwindowBean {
        public int id;
        public int adId;
        public String imageUrl;
        public String linkUrl;
    }

    public List<PopwindowBean> popwindowList = new ArrayList<PopwindowBean>();
    /** The same list as popwindowList. */
    public List<PopwindowBean> popwindows = popwindowList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // A missing data object or a missing array leaves the list empty.
        JSONArray list = data == null ? null : data.optJSONArray("popwindowList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (item != null) {
                PopwindowBean bean = new PopwindowBean();
                bean.id = item.optInt("id");
                // adId is not read from JSON; it copies id.
                bean.adId = bean.id;
                bean.imageUrl = item.optString("imageUrl");
                bean.linkUrl = item.optString("linkUrl");
                // Adds into the existing list instead of assigning a new one, which keeps
                // popwindows pointing at the filled list.
                popwindowList.add(bean);
            }
        }
    }
}
