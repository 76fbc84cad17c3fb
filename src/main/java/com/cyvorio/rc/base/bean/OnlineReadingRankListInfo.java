/*
 * Turns a ranking response into the current user's own entry, the ranked user list and the role
 * list. parse reads everything from the response's "data" object; when that object is absent none
 * of the three fields is touched, so on a new object they stay null. Each nested type copies its
 * fields from one JSON object with opt reads, so a missing key gives an empty string or zero
 * rather than an error.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingRankListInfo extends BaseObject {

	public List<UserInfo> rankList;

	public UserInfo userInfo;

	public List<RoleInfo> roleList;

	/**
	 * One role entry; its constructor expects a non-null object, and parse only passes non-null
	 * entries.
	 */
	public static class RoleInfo extends BaseObject implements Serializable {
		public String roleName;
		public String description;
		public String boyAvatarUrl;
		public String girlAvatarUrl;
		public int maxLevel;
		public int roleId;

		public RoleInfo(JSONObject data) {
			roleName = data.optString("name");
			description = data.optString("decription");
			boyAvatarUrl = data.optString("boyRoleAvatorUrl");
			girlAvatarUrl = data.optString("girlRoleAvatorUrl");
			maxLevel = data.optInt("maxLevel");
			roleId = data.optInt("roleId");
		}
	}

	public static class UserInfo extends BaseObject implements Serializable {
		public String headPhoto;
		public String userName;
		public String school;
		public String winTimes;
		public int vip;
		public int studentId;
		public int bookNum;
		public int gradeId;
		public int integral;
		public long rank;

		/**
		 * Used both for the user's own entry and for each row of the ranking; winTimes is kept as
		 * a string while rank is read as a long.
		 */
		public UserInfo(JSONObject data) {
			headPhoto = data.optString("headPhoto");
			userName = data.optString("userName");
			school = data.optString("school");
			winTimes = data.optString("winTimes");
			vip = data.optInt("isVip");
			studentId = data.optInt("studentId");
			bookNum = data.optInt("bookNum");
			gradeId = data.optInt("gradeId");
			integral = data.optInt("integral");
			rank = data.optLong("rank");
		}
	}

	@Override
	public void parse(JSONObject response) {
		super.parse(response);
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject userInfoObject = data.optJSONObject("userInfo");
			if (userInfoObject != null) {
				userInfo = new UserInfo(userInfoObject);
			}
			// Both lists are rebuilt on every parse that finds "data", so a missing or empty array
			// gives an empty list, and entries that are not JSON objects are skipped.
			rankList = new ArrayList<OnlineReadingRankListInfo.UserInfo>();
			JSONArray rankListArray = data.optJSONArray("list");
			if (rankListArray != null) {
				for (int i = 0; i < rankListArray.length(); i++) {
					JSONObject childDate = rankListArray.optJSONObject(i);
					if (childDate != null) {
						rankList.add(new UserInfo(childDate));
					}
				}
			}
			roleList = new ArrayList<RoleInfo>();
			JSONArray roleListArray = data.optJSONArray("roleList");
			if (roleListArray != null) {
				for (int i = 0; i < roleListArray.length(); i++) {
					JSONObject childDate = roleListArray.optJSONObject(i);
					if (childDate != null) {
						roleList.add(new RoleInfo(childDate));
					}
				}
			}
		}
	}

}
