/*
 * Reads a homework result answer's top-level keys into score, time, integral, coin and card
 * fields. It builds a BoxInfo and a LevelUpgradeInfo only when the box and integralLevel keys are
 * present. Keys are read directly from the root object, not from a data child.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class SASResultInfo extends BaseObject implements Serializable {

	/** 是否合格 */
	public boolean pass;
	/** 得分率 */
	public float rightRate;
	/** 得分率 */
	public float rightRateAlt;
	/** 年级ID */
	public int gradeId;
	/** 年级名字 */
	public String gradeName;
	/** 做题花费时间 */
	public int spendTime;
	/** 学生积分 */
	public int userIntegral;
	/** 加了多少积分 */
	public int addIntegral;
	/** 共有多少张卡牌 */
	public int totalCardNum;
	/** 升级信息 */
	public LevelUpgradeInfo integralLevel;
	/** 是否有多轮 */
	public boolean moreRound;
	/** 本次作业所有板块名 */
	public String sectionNames;
	/** 题目的数量 */
	public String questionCount;
	/** 合格类型 */
	public boolean throughResult;
	/** 知识点id */
	public String knowId;
	/** 合格类型名字 */
	public String throughTypeName;
	/** 智能推题的能量 */
	public String power;
	/** 是否提交 */
	public boolean committed;
	/** 当前包含的星星 */
	public int stars;
	/** 当前包含的功夫币 */
	public int coin;
	/** 增加的功夫币 */
	public int addCoin;
	/** 总共获得功夫币 */
	public int totalCoin;
	/** 一共获得多少功夫币 */
	public int gainCoin;
	/** 人工批改卡牌数量 */
	public int manualCardNum;
	public int awardIntegral;
	/** 宝箱 */
	public BoxInfo box;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		gainCoin = jsonObject.optInt("gainCoin");
		totalCoin = jsonObject.optInt("totalCoin");
		// rightRate and rightRateAlt both read the same rightRate key; the double is narrowed to
		// float and is 0 when absent.
		rightRateAlt = (float) jsonObject.optDouble("rightRate", 0.0f);
		// Only the exact string Y counts as passed, so a missing key gives an empty string and
		// false.
		pass = jsonObject.optString("pass").equals("Y");
		// The keys gradeID and knowID use a capital ID, unlike the field names.
		gradeId = jsonObject.optInt("gradeID");
		gradeName = jsonObject.optString("gradeName");
		spendTime = jsonObject.optInt("spendTime");
		userIntegral = jsonObject.optInt("userIntegral");
		addIntegral = jsonObject.optInt("addIntegral", 0);
		totalCardNum = jsonObject.optInt("totalCardNum");
		// moreRound and throughResult are true only for the number 1.
		moreRound = jsonObject.optInt("moreRound") == 1;
		sectionNames = jsonObject.optString("sectionNames");
		questionCount = jsonObject.optString("questionCount");
		throughResult = jsonObject.optInt("throughResult") == 1;
		knowId = jsonObject.optString("knowID");
		throughTypeName = jsonObject.optString("throughTypeName");
		power = jsonObject.optString("power");
		// committed is true when the number is 0, which includes a missing key.
		committed = (jsonObject.optInt("committed") == 0);
		stars = jsonObject.optInt("stars");
		coin = jsonObject.optInt("coin");
		addCoin =jsonObject.optInt("addCoin");
		manualCardNum = jsonObject.optInt("manualCardNum");
		awardIntegral = jsonObject.optInt("awardIntegral");
		rightRate = (float) jsonObject.optDouble("rightRate", 0.0f);
		// When box or integralLevel is absent the field stays null, so callers need a null check
		// before use.
		if (jsonObject.has("box")) {
			box = new BoxInfo(jsonObject.optJSONObject("box"));
		}
		if (jsonObject.has("integralLevel")) {
			integralLevel = new LevelUpgradeInfo(jsonObject.optJSONObject("integralLevel"));
		}
	}
}
