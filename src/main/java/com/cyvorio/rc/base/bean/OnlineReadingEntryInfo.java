/*
 * Parses two parts of the "data" object: category entries from famousList and popup settings from
 * popWindows. Entries are appended to famousList, which is created with the object and never
 * cleared here, so each parse adds to it. The popup fields are set only when popWindows is
 * present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingEntryInfo extends BaseObject implements Serializable {

    public List<EntryInfo> famousList = new ArrayList<>();
    public boolean isGuide;
    public String title;
    public String subTitle;
    public String coverImg;
    public String categoryId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.optJSONObject("data") != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.has("famousList")) {
                JSONArray listArray = data.optJSONArray("famousList");
                for (int i = 0; i < listArray.length(); i++) {
                    EntryInfo info = new EntryInfo(listArray.optJSONObject(i));
                    famousList.add(info);
                }
            }

            if (data.has("popWindows")) {
                JSONObject popWindows = data.optJSONObject("popWindows");
                // isGuide is true only for the value 1. Any other value, or a missing key, gives
                // false.
                isGuide = popWindows.optInt("isGuide") == 1 ? true : false;
                JSONObject guide = popWindows.optJSONObject("guide");
                // title and subTitle change only when a guide object is present. Otherwise they
                // keep their previous values.
                if (guide != null) {
                    title = guide.optString("title");
                    subTitle = guide.optString("subTitle");
                }
                coverImg = popWindows.optString("coverImg");
                categoryId = popWindows.optString("categoryId");
            }
        }
    }

    public static class EntryInfo implements Serializable {
        public String coverUrl;//封面
        public int categoryId;
        public String categoryName;//体裁名
        public String readTypeImg;//体裁图片
        public int styleType;

        public EntryInfo(JSONObject typeobj) {
            // A null element still produces an EntryInfo, with null strings and zero numbers, so
            // famousList gains one entry per array slot.
            if (typeobj == null) {
                return;
            }
            styleType = typeobj.optInt("styleType");
            categoryId = typeobj.optInt("categoryId");
            categoryName = typeobj.optString("categoryName");
            coverUrl = typeobj.optString("coverUrl");
            readTypeImg = typeobj.optString("readTypeImg");
        }
    }
}
