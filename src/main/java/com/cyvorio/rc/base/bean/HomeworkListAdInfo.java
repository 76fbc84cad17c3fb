/*
 * Reads an optional pop-up ad for the homework list from data.popwindow into a PopWindow object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class HomeworkListAdInfo extends BaseObject {
    public PopWindow popWindow;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // popWindow stays null unless data holds an object under the all-lowercase key
                // popwindow, so a null check tells whether an ad came back.
                if (data.optJSONObject("popwindow") != null) {
                    JSONObject popwindow = data.optJSONObject("popwindow");
                    popWindow = new PopWindow();
                    popWindow.popWindowId = popwindow.optInt("popWindowId");
                    popWindow.popWindowName = popwindow.optString("popWindowName");
                    popWindow.pic = popwindow.optString("pic");
                    popWindow.url = popwindow.optString("url");
                }
            }

        }
    }

    /**
     * A non-static inner class, built only in parse; missing fields are left at 0 or an empty
     * string.
     */
    public class PopWindow {
        public int popWindowId;
        public String popWindowName;
        public String pic;
        public String url;
    }
}
