/*
 * Parses an advertisement response. The fields of the data object fill this instance, and each
 * entry of its screenList array becomes a child AdvertiseInfo in adList. Children get the same
 * fields but get no adList entries of their own.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *功能:广告
 */
public class AdvertiseInfo extends BaseObject {
    public String id;
    public String imageUrl;
    public String linkUrl;
    public boolean isCycle; // true 循环显示   false  只显示一次
    public String openWindowName;  //打开窗口名
    public String openWindowId; //打开窗口id
    /**
     * adList starts empty and is only cleared and refilled when screenList has at least one entry;
     * otherwise entries from an earlier parse on this instance remain.
     */
    public ArrayList<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();



    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            this.id = data.optString("id");
            this.imageUrl = data.optString("pic");
            this.linkUrl = data.optString("url");
            this.openWindowName = data.optString("openWindowName");
            // The JSON key is openWindowID, with an upper-case ID, unlike the field name.
            this.openWindowId = data.optString("openWindowID");
            // An isCycleShow of 1 gives true; 0, a missing key or any other number gives false.
            isCycle = data.optInt("isCycleShow") == 1 ? true : false;

            JSONArray array = data.optJSONArray("screenList");
            if(null != array && array.length() > 0){
                adList.clear();
                for(int i = 0, count = array.length(); i < count; i++){
                    JSONObject itemJson = array.optJSONObject(i);
                    AdvertiseInfo item = new AdvertiseInfo();
                    item.id = itemJson.optString("id");
                    item.imageUrl = itemJson.optString("pic");
                    item.linkUrl = itemJson.optString("url");
                    item.openWindowName = itemJson.optString("openWindowName");
                    item.openWindowId = itemJson.optString("openWindowID");
                    item.isCycle = itemJson.optInt("isCycleShow") == 1 ? true : false;
                    adList.add(item);
                }
            }

        }
    }

}
