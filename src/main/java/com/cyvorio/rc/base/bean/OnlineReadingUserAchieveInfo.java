/*
 * Builds a student's achievement page from the response's "data" object: profile text, common
 * achievement counts, totals, per-role levels and role achievements. parse returns early when
 * "data" is absent, and each section is read only when its key holds the expected JSON type. The
 * two lists are created with the object and parse appends to them, so parsing a second response
 * into the same instance adds to the earlier entries.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.modules.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingUserAchieveInfo extends BaseObject implements Serializable {

	public String[] commonAchieves;
	public int haveAchieveCount;
	public int allAchieveCount;

	public List<RoleInfo> roleList = new ArrayList<>();

	public List<AchieveInfo> achieveList = new ArrayList<>();

	public String headPhoto;
	public String userName;
	public String cityName;
	public String school;

	/**
	 * Role level entry; which level image it keeps depends on the logged-in user's sex, read
	 * through Utils.getLoginUser().
	 */
	public static class RoleInfo extends BaseObject implements Serializable {
		public String roleId;
		public String levelName;
		public String levelImgUrl;
		public int level;
		public int maxLevel;

		public RoleInfo(JSONObject data) {
			roleId = data.optString("roleId");
			levelName = data.optString("levelName");
			// A sex value of "2" selects the boy image URL; any other value, including null,
			// selects the girl one.
			if (TextUtils.equals(Utils.getLoginUser().sex,"2")){
				levelImgUrl = data.optString("boyLevelImgUrl");
			}else {
				levelImgUrl = data.optString("girlLevelImgUrl");
			}
			level = data.optInt("level");
			maxLevel = data.optInt("maxLevel");
		}

	}

	public static class AchieveInfo extends BaseObject implements Serializable {
		public String achieveId;
		public String name;
		public String achieveImg;

		/**
		 * Leaves every field null for callers to fill in directly.
		 */
		public AchieveInfo() {
		}

		public AchieveInfo(JSONObject data) {
			achieveId = data.optString("achieveId");
			name = data.optString("name");
			achieveImg = data.optString("achieveImg");
		}
	}

	@Override
	public void parse(JSONObject response) {
		super.parse(response);
		JSONObject dataJson = response.optJSONObject("data");
		if (dataJson == null) {
			return;
		}
		JSONObject studentInfoJson = dataJson.optJSONObject("studentInfo");
		if (studentInfoJson != null) {
			userName = studentInfoJson.optString("userName");
			cityName = studentInfoJson.optString("cityName");
			school = studentInfoJson.optString("school");
			headPhoto = studentInfoJson.optString("headPhoto");
		}

		JSONArray commonAchieveArray = dataJson.optJSONArray("commonAchieve");
		if (commonAchieveArray != null) {
			// The array is sized to the JSON array, so index i of commonAchieves holds the "num"
			// text of element i.
			commonAchieves = new String[commonAchieveArray.length()];
			for (int i = 0; i < commonAchieveArray.length(); i++) {
				JSONObject json = commonAchieveArray.optJSONObject(i);
				commonAchieves[i] = json.optString("num");
			}
		}

		haveAchieveCount = dataJson.optInt("haveAchieveCount");
		allAchieveCount = dataJson.optInt("allAchieveCount");

		JSONArray roleListArray = dataJson.optJSONArray("roleList");
		if (roleListArray != null) {
			for (int i = 0; i < roleListArray.length(); i++) {
				JSONObject json = roleListArray.optJSONObject(i);
				roleList.add(new RoleInfo(json));
			}
		}

		JSONArray roleAchieveArray = dataJson.optJSONArray("roleAchieve");
		if (roleAchieveArray != null) {
			for (int i = 0; i < roleAchieveArray.length(); i++) {
				JSONObject json = roleAchieveArray.optJSONObject(i);
				achieveList.add(new AchieveInfo(json));
			}
		}

	}

}
