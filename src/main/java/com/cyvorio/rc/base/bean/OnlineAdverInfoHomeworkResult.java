package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAdverInfoHomeworkResult extends BaseObject {
    public ArrayList<PopWindow> popWindows;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json != null) {

            JSONArray jsonArray = json.optJSONObject("data").optJSONArray("adList");
            // popWindows is rebuilt on every parse, one PopWindow per adList entry, in array
            // order.
            popWindows = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PopWindow popWindow = new PopWindow();
                popWindow.popWindowId = jsonObject.optInt("popWindowId");
                popWindow.shareTitle = jsonObject.optString("shareTitle");
                popWindow.shareDesc = jsonObject.optString("shareDesc");
                popWindow.clickNums = jsonObject.optInt("clickNums");
                popWindow.pic = jsonObject.optString("pic");
                popWindow.url = jsonObject.optString("url");
                popWindows.add(popWindow);
            }
        }
    }

    /**
     * PopWindow is a non-static inner class, so each instance holds a reference to its enclosing
     * result and needs one in order to be created.
     */
    public class PopWindow{
        public int popWindowId;
        public String shareTitle;
        public String shareDesc;
        public int clickNums;
        public String pic;
        public String url;
    }
}
