/*
 * Turns a poetry-match answer into fields: the match details from data.matchInfo, the rank, prize
 * and rule links and rank flag from data itself, and one ChallengeInfo per entry of
 * data.challengeList, kept in array order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoetryExamInfo extends BaseObject {
	public String matchName;
	public int matchId;
	public int classId;
	public int starCnt;
	public int roundCnt;
	public ArrayList<ChallengeInfo> challengeList;
	public String rankUrl;
	public String prizeUrl;
	public String ruleUrl;
	public String matchVersion;
	public boolean showRank;
	public int examId;
	public int subjectId;
	public int gradeId;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);

		JSONObject dataObject = jsonObject.optJSONObject("data");
		JSONObject matchInfoObject = dataObject.optJSONObject("matchInfo");
		// Without matchInfo the match fields keep their earlier or default values, while the
		// links, flag and challenges below are still read.
		if (matchInfoObject != null) {
			matchName = matchInfoObject.optString("matchName");
			matchId = matchInfoObject.optInt("matchId");
			classId = matchInfoObject.optInt("classId");
			starCnt = matchInfoObject.optInt("starCnt");
			roundCnt = matchInfoObject.optInt("roundCnt");
			matchVersion = matchInfoObject.optString("matchVersion");
			examId = matchInfoObject.optInt("examId");
			subjectId = matchInfoObject.optInt("subjectId");
			gradeId = matchInfoObject.optInt("gradeId");
		}
		rankUrl = dataObject.optString("rankUrl");
		prizeUrl = dataObject.optString("prizeUrl");
		ruleUrl = dataObject.optString("ruleUrl");
		// showRank is true only for the number 1; a missing key or any other number gives false.
		showRank = dataObject.optInt("showRank") == 1;
		JSONArray challengeArray = dataObject.optJSONArray("challengeList");
		// The list is replaced on each parse and stays empty, not null, when challengeList is
		// absent.
		challengeList = new ArrayList<ChallengeInfo>();
		if (challengeArray != null) {
			for (int i = 0; i < challengeArray.length(); i++) {
				ChallengeInfo challengeInfo = new ChallengeInfo(challengeArray.optJSONObject(i));
				challengeList.add(challengeInfo);
			}
		}
	}

	/**
	 * Static nested class filled entirely by its constructor from one challenge object.
	 */
	public static class ChallengeInfo {
		public int challengeNo;
		public boolean open;
		public int starCnt;
		public int homeworkId;
		public String toast;
		public String challengeName;
		public boolean finished;
		/**
		 * the challenge's last result, -1 when it was not played
		 */
		public int result;

		public ChallengeInfo(JSONObject jsonObject) {
			challengeNo = jsonObject.optInt("challengeNo");
			open = jsonObject.optBoolean("open");
			starCnt = jsonObject.optInt("starCnt");
			homeworkId = jsonObject.optInt("homeworkId");
			toast = jsonObject.optString("toast");
			challengeName = jsonObject.optString("challengeName");
			// finish arrives as a number and only 1 counts as finished, while open is read as a
			// JSON boolean.
			finished = jsonObject.optInt("finish") == 1;
			result = jsonObject.optInt("result", -1);
		}
	}
}
