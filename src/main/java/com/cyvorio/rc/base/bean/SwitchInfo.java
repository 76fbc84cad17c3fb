/*
 * Holds feature switches in one shared instance, all on until parseSwitches reads a switch object.
 * Each flag is on when its number is 0. Seven student flags also need the student total switch,
 * and the coin mall and both teacher flags need the student coin total. After parsing, it copies
 * the match switch into a static field of EnCheckpointMatchMapFragment and broadcasts an intent
 * with action action.switch.data.comming.
 */
package com.cyvorio.rc.base.bean;

import android.content.Intent;

import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchMapFragment;

import org.json.JSONObject;

public class SwitchInfo {
	/** 学生端-总开关 */
	public boolean studentTotalDiversion = true;
	/** 学生端-大赛模式-准备进度显示 */
	public boolean studentMatchDiversion = true;
	/** 学生端-点亮作战地图 */
	public boolean studentReport = true;
	/** 学生端-错题本-消灭错题 */
	public boolean studentWrongQuestion = true;
	/** 学生端-大赛-家长奖励代币 */
	public boolean studentParentAward = true;
	/** 学生端-容器-加入新班级 */
	public boolean studentJoinClass = true;
	/** 学生端-容器-图片倾斜矫正 */
	public boolean studentOcrDiversion = true;
	/** 学生端 -家长指导 */
	public boolean studentParentTutor = true;

	/** 学生端-功夫币-总开关 */
	public boolean studentTotalCoin = true;
	/** 学生端-功夫功夫币-商城-总开关;控制商城 */
	public boolean studentCoinMall = true;
	/** 学生端-系统消息 */
	public boolean studentSystemMessage = true;

	/** 老师端-功夫币- 总开关 */
	public boolean teacherTotalCoin = true;
	/** 老师端-第四天任务 */
	public boolean teacherForthTask = true;

	// ===================================单例===================================//

	private static SwitchInfo instance;

	private SwitchInfo() {
	};

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static SwitchInfo getInstance() {
		if (instance == null) {
			instance = new SwitchInfo();
		}
		return instance;
	}

	// ===================================数据解析===================================//

	public void parseSwitches(JSONObject json) {
		// A null object returns at once and leaves the flags, the fragment field and the broadcast
		// untouched.
		if (json == null) {
			return;
		}
		// Missing keys read as 0 and so turn a switch on. Totals are computed before the flags
		// that depend on them: a total value of 1 makes studentTotalDiversion false, and then
		// every flag ANDed with it is false whatever its own value.
		studentTotalDiversion = json.optInt("SWITCH_GRAY_STUDENT_TOTAL_DIVERSION") == 0;

		studentMatchDiversion = json.optInt("SWITCH_GRAY_STUDENT_MATCH_DIVERSION") == 0 && studentTotalDiversion;

		studentReport = json.optInt("SWITCH_GRAY_STUDENT_REPORT") == 0 && studentTotalDiversion;

		studentWrongQuestion = json.optInt("SWITCH_GRAY_STUDENT_WRONG_QUESTION") == 0 && studentTotalDiversion;

		studentParentAward = json.optInt("SWITCH_GRAY_STUDENT_PARENT_AWARD") == 0 && studentTotalDiversion;

		studentJoinClass = json.optInt("SWITCH_GRAY_STUDENT_JOIN_CLASS") == 0 && studentTotalDiversion;

		studentOcrDiversion = json.optInt("SWITCH_GRAY_STUDENT_OCR_DIVERSION") == 0 && studentTotalDiversion;

		studentParentTutor = json.optInt("SWITCH_GRAY_STUDENT_PARENT_TUTOR") == 0 && studentTotalDiversion;

		// studentTotalCoin and studentSystemMessage depend on no other switch.
		studentTotalCoin = json.optInt("SWITCH_GRAY_STUDENT_TOTAL_COIN") == 0;

		studentCoinMall = json.optInt("SWITCH_GRAY_STUDENT_COIN_MALL") == 0 && studentTotalCoin;

		studentSystemMessage = json.optInt("SWITCH_GRAY_STUDENT_SYSTEM_MESSAGE") == 0;

		// Both teacher flags are gated by studentTotalCoin, not by teacherTotalCoin.
		teacherTotalCoin = json.optInt("SWITCH_GRAY_TEACHER_TOTAL_COIN") == 0 && studentTotalCoin;

		teacherForthTask = json.optInt("SWITCH_GRAY_TEACHER_FORTH_TASK") == 0 && studentTotalCoin;

		// Copied after studentMatchDiversion is final, so the fragment field holds the gated
		// value.
		EnCheckpointMatchMapFragment.SWITCH_GRAY_STUDENT_MATCH_DIVERSION = studentMatchDiversion;

		// Sent last, after every flag is set.
		MsgCenter.sendBroadcast(new Intent("action.switch.data.comming"));
	}
}
