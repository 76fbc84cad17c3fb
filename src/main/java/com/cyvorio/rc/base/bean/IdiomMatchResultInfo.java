/*
 * Holds an idiom match result drawn from three levels of the response: data itself, its
 * starsDetail child and its bestScore child.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class IdiomMatchResultInfo extends BaseObject {

	public int answerStars;
	public int dailyStars;
	public int totalStars;
	public int classId;
	public int leftTimes;
	public String shareUrl;
	
	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject data = jsonObject.optJSONObject("data");
		JSONObject stars = data.optJSONObject("starsDetail");
		// answerStars and dailyStars come from starsDetail, while totalStars is read later from
		// bestScore, not from the same object.
		answerStars = stars.optInt("answerStars");
		dailyStars = stars.optInt("dailyStars");
		classId = data.optInt("classId");
		leftTimes = data.optInt("leftTimes");
		shareUrl = data.optString("shareUrl");
		JSONObject bestScore = data.optJSONObject("bestScore");
		totalStars = bestScore.optInt("totalStars");
	}
}
