/*
 * Holds one school class record as public fields and is Serializable. It can be filled from a
 * server JSON object, from just a class id and the PK flag, or field by field by the table's
 * cursor mapping.
 */
package com.cyvorio.rc.base.db;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassInfoItem implements Serializable {
	public String classId;
	public String className;
	public String classCode;
	public String teacherName;
	public String headPhoto;
	public int studentCount;
	public String schoolName;
	public long createTime;
	public String openClassPk;
	public String isPresident;
	public String president;
	public int hasNewBlock;
	public long pkAddTime;
	/**
	 * Starts at 1, and the JSON constructor also falls back to 1 when "showClassPk" is absent, so
	 * the value stays 1 unless a source supplies another.
	 */
	public int enableClassPk = 1;
	public ClassInfoItem() {
		
	}

	public ClassInfoItem(String classId, String openClassPk) {
		this.classId = classId;
		this.openClassPk = openClassPk;
	}

	/**
	 * A null object leaves every field at its default. Missing keys give "" for strings and 0 for
	 * numbers through org.json's opt methods. Several keys differ from the field names, for
	 * example "studentNum" to studentCount, "addTime" to createTime and "hasPk" to hasNewBlock.
	 */
	public ClassInfoItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			classId = jsonObject.optString("classID");
			className = jsonObject.optString("className");
			classCode = jsonObject.optString("classCode");
			teacherName = jsonObject.optString("teacherName");
			headPhoto = jsonObject.optString("headPhoto");
			studentCount = jsonObject.optInt("studentNum");
			schoolName = jsonObject.optString("schoolName");
			createTime = jsonObject.optLong("addTime");
			openClassPk = jsonObject.optString("openClassPk");
			isPresident = jsonObject.optString("isPresident");
			president = jsonObject.optString("president");
			hasNewBlock = jsonObject.optInt("hasPk");
			pkAddTime = jsonObject.optLong("pkAddTime");
			enableClassPk = jsonObject.optInt("showClassPk",1);
		}
	}

	@Override
	public String toString() {
		// openClassPk is printed under the label isBlockSwitch, the name of its table column;
		// pkAddTime and enableClassPk are not printed.
		return "ClassInfoItem [classId=" + classId + ", className=" + className + ", classCode=" + classCode
		        + ", teacherName=" + teacherName + ", headPhoto=" + headPhoto + ", studentCount=" + studentCount
		        + ", schoolName=" + schoolName + ", createTime=" + createTime + ", isBlockSwitch=" + openClassPk
		        + ", isPresident=" + isPresident + ", hasNewBlock=" + hasNewBlock + ", president=" + president + "]";
	}

}
