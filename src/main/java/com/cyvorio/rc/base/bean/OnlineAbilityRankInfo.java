/*
 * Builds a ranking from the reply. The caller's own entry comes from self and the ranked users
 * from list, and parseUser turns each into an OnlineRankInfo.RankUserInfo. Nothing is read unless
 * the inherited isAvailable check passes and data is present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 能力详情 领导榜
 */

public class OnlineAbilityRankInfo extends BaseObject {

    public OnlineRankInfo.RankUserInfo self;
    public List<OnlineRankInfo.RankUserInfo> list;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(!isAvailable()) return;

        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) return;

        if(dataObject.has("self")){
            JSONObject selfObject = dataObject.optJSONObject("self");
            self = parseUser(selfObject);
        }

        if(dataObject.has("list")){
            JSONArray listArray = dataObject.optJSONArray("list");
            if(listArray != null && listArray.length() > 0){
                // list stays null when the array is missing or empty.
                list = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject userObject = listArray.optJSONObject(i);
                    OnlineRankInfo.RankUserInfo user = parseUser(userObject);
                    list.add(user);
                }
            }
        }
    }

    /**
     * Maps the server key name onto userName and keeps rank and value as text; isAbilityVip and
     * withClass are true only for the value 1.
     */
    private OnlineRankInfo.RankUserInfo parseUser(JSONObject object){
        OnlineRankInfo.RankUserInfo user = new OnlineRankInfo.RankUserInfo();
        user.rank = object.optString("rank");
        user.userName = object.optString("name");
        user.headPhoto = object.optString("headPhoto");
        user.isAbilityVip = object.optInt("isAbilityVip") == 1;
        user.value = object.optString("value");
        user.withClass = object.optInt("withClass") == 1;
        return user;
    }
}
