/*
 * Describes a locked theme: its display images and animations, unlock text, a jump address and a
 * list of unlock conditions. parse lets the base class read the JSON first. It then copies string
 * and int values from the "data" object and builds one Condition for each entry of its "require"
 * array. Missing string keys become empty strings and missing ints become 0.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @des 主题充值信息
 * <p>
 *     当主题未解锁时，可获取主题解锁信息的数据结构
 * </p>
 */
public class ThemeChargeInfo extends BaseObject {

    /**
     * A non-static inner class, so each Condition is created through a ThemeChargeInfo instance,
     * as parse does. needStar and ownStar hold the star counts read from that condition's entry.
     */
    public class Condition{
        public String conditionType; //解锁条件类型
        public String conditionDesc; //解锁条件文案描述
        public int isEnough; //可以解锁
        public int needStar;
        public int ownStar;
    }

    public String headPhoto;//头像
    public String imgUrl;//头像框
    public String name;//主题名称
    public String desc;//解锁描述
    public int isEnough; //是否可解锁
    public String jumpUrl; //跳转地址
    public String animationUrl;//用于头像的Webp动画
    public String headPhotoFrame;//用于头像框的Webp
    public String frameAnimation;//头像的边框动画
    public ArrayList<Condition> conditions;// 解锁条件

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json.has("data")){
            JSONObject jsonObject = json.optJSONObject("data");

            headPhoto = jsonObject.optString("headPhoto");
            imgUrl = jsonObject.optString("imgUrl");
            animationUrl = jsonObject.optString("animationUrl");
            headPhotoFrame = jsonObject.optString("headPhotoFrame");
            frameAnimation = jsonObject.optString("frameAnimation");
            jumpUrl = jsonObject.optString("jumpUrl");
            name = jsonObject.optString("name");
            desc = jsonObject.optString("desc");
            isEnough = jsonObject.optInt("isEnough");
            // conditions stays null unless "require" is present, so callers must handle a null
            // list as well as an empty one.
            if(jsonObject.has("require")){
                JSONArray array = jsonObject.optJSONArray("require");
                // Each parse that finds "require" builds a new list, so entries from two responses
                // are never mixed.
                conditions = new ArrayList<ThemeChargeInfo.Condition>();
                JSONObject json1;
                Condition condition;
                for( int i = 0 ; i < array.length() ; i++){
                    json1 = array.optJSONObject(i);
                    condition = new Condition();
                    condition.conditionType = json1.optString("conditionType");
                    condition.conditionDesc = json1.optString("conditionDesc");
                    condition.isEnough = json1.optInt("isEnough");
                    condition.needStar = json1.optInt("needStar");
                    condition.ownStar = json1.optInt("ownStar");

                    conditions.add(condition);
                }
            }
        }
    }
}
