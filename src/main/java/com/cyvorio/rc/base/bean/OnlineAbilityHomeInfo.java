/*
 * Builds the ability home page from a reply's data object: the user's ability status, a
 * recommended card, groups of ability cards and an optional recommended course. parse returns
 * without changes when data is missing. Otherwise user and recommend are always created, while
 * abilities and recommendCourse stay null unless their parts are present. Each AbilityInfo in turn
 * parses its section entries into OnlineAbilityDetailInfo cards.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAbilityHomeInfo extends BaseObject {
    public UserAbility user;

    public OnlineAbilityDetailInfo recommend;

    public List<AbilityInfo> abilities;

    /**
     * Stays null unless the data holds a recommendCourse object.
     */
    public RecommandCourse recommendCourse = null;


    public static class UserAbility {
        public int ability;

        public int chance;

        public boolean isAbilityVip;

        public int availableDay;

        public int prizeDay;

        public boolean isExperience;

        public long experienceTime;
    }

    public static class AbilityInfo {

        public String sectionName;

        public String sectionIconUrl;

        public List<OnlineAbilityDetailInfo> sectionList;

        /**
         * sectionList stays null when the array is missing or empty, so callers see null rather
         * than an empty list.
         */
        public AbilityInfo(JSONObject json) {
            sectionName = json.optString("sectionName");

            sectionIconUrl = json.optString("sectionIconUrl");
            JSONArray sectionListJson = json.optJSONArray("sectionList");
            if (sectionListJson != null && sectionListJson.length() > 0) {
                sectionList = new ArrayList<OnlineAbilityDetailInfo>();
                for (int i = 0; i < sectionListJson.length(); i++) {
                    OnlineAbilityDetailInfo info = new OnlineAbilityDetailInfo();
                    info.parse(sectionListJson.optJSONObject(i));
                    sectionList.add(info);
                }
            }

        }
    }

    public static class RecommandCourse implements Serializable{
        public String courseId;

        public String courseName;

        public int remainderTime;

        public int status;

        public RecommandCourse(JSONObject json) {
            courseId = json.optString("courseId");
            courseName = json.optString("courseName");
            remainderTime = json.optInt("remainderTime");
            status = json.optInt("status");
        }
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            return;
        }
        JSONObject userJson = jsonData.optJSONObject("user");


        user = new UserAbility();
        user.ability = userJson.optInt("ability");
        user.chance = userJson.optInt("chance");
        // Any non-zero value counts as VIP here, unlike isExperience below, which needs exactly 1.
        user.isAbilityVip = userJson.optInt("isAbilityVip") != 0;
        user.isAbilityVip = userJson.optInt("isAbilityVip") != 0;

        user.availableDay = userJson.optInt("availableDay");
        user.prizeDay = userJson.optInt("prizeDay");
        user.isExperience = userJson.optInt("isExperience") == 1;
        user.experienceTime = userJson.optLong("experienceTime");
        JSONObject recommendJson = jsonData.optJSONObject("recommend");
        recommend = new OnlineAbilityDetailInfo();
        recommend.parse(recommendJson);
        // The groups come from the key ability, in the singular; the list stays null when that
        // array is missing or empty.
        JSONArray abilitiesJson = jsonData.optJSONArray("ability");
        if (abilitiesJson != null && abilitiesJson.length() > 0) {
            abilities = new ArrayList<AbilityInfo>();
            for (int i = 0; i < abilitiesJson.length(); i++) {
                AbilityInfo abilityInfo = new AbilityInfo(abilitiesJson.optJSONObject(i));
                abilities.add(abilityInfo);
            }
        }

        // The object is looked up twice: once to test that it exists and once to build the course.
        if(jsonData.optJSONObject("recommendCourse") != null){
            recommendCourse = new RecommandCourse(jsonData.optJSONObject("recommendCourse"));
        }
    }
}
