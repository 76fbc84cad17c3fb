/*
 * Builds the list of class sessions from a response's "data.classList". Each entry becomes an
 * OnlineLivingCoursePlanInfo holding its label, status, duration and first topic, and any entry
 * with status 1 sets hasPreLesson. Without "classList" the list stays null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingCoursePlanListInfo extends BaseObject implements Serializable {

    public List<OnlineLivingCoursePlanInfo> livingCoursePlanInfos;
    public boolean hasPreLesson = false; //是否有预习课

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data.has("classList")) {
            JSONArray jsonArray = data.optJSONArray("classList");
            livingCoursePlanInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineLivingCoursePlanInfo planInfo = new OnlineLivingCoursePlanInfo();
                planInfo.time = jsonArray.optJSONObject(i).optString("name");
                planInfo.status = jsonArray.optJSONObject(i).optInt("status");
                // One status-1 session is enough, and later entries never clear the flag.
                if (planInfo.status == 1) {
                    hasPreLesson = true;
                }
                planInfo.desc = jsonArray.optJSONObject(i).optString("courseDuration");
                JSONArray subJsonArray = jsonArray.optJSONObject(i).optJSONArray("mods");
                if (subJsonArray != null && subJsonArray.length() > 0) {
                    // Unlike the course detail schedule, the first "mods" item is stored here
                    // without brackets. An absent or empty "mods" leaves title null.
                    planInfo.title = subJsonArray.optString(0);
                }
                livingCoursePlanInfos.add(planInfo);
            }
        }
    }

    public static class OnlineLivingCoursePlanInfo implements Serializable {
        public String time;
        public String desc;
        public String title;
        public int status;
    }
}
