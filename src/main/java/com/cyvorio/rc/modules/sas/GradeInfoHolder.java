/*
 * Rebuilds an OnlineGradeInfo from a JSON snapshot stored as gradInfo.restore in the restore
 * directory. Top-level numbers, the current grade, the grade list, the picture list and the savant
 * list are read with opt getters. Missing keys therefore become 0, empty strings or skipped
 * sections rather than errors. When the text does not parse as JSON, the method prints the stack
 * trace and returns null.
 */
package com.cyvorio.rc.modules.sas;

import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.utils.DirContext;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeInfoHolder {

    public static OnlineGradeInfo loadGradeInfo() {
        try {
            OnlineGradeInfo info = new OnlineGradeInfo();
            // The whole snapshot is read as UTF-8 text and parsed in one piece; there is no
            // partial result.
            String gradeInfo = FileUtils.readFile(new File(DirContext.getRestoreDir(), "gradInfo.restore"), "utf-8");
            JSONObject obj = new JSONObject(gradeInfo);
            // This is a static flag shared by every OnlineGradeInfo. Each load resets it to false,
            // and nothing in this method sets it back to true.
            OnlineGradeInfo.hasSavantType3Study = false;
            info.manualValue = obj.optInt("manualValue");
            info.maxManualValue = obj.optInt("maxManualValue");
            info.recoveryInterval = obj.optInt("recoveryInterval");
            info.recoveryManualValue = obj.optInt("recoveryManualValue");
            info.integral = obj.optInt("integral");
            info.goldenCoins = obj.optInt("goldenCoins");
            // The stored key is "gradeID", which is mapped onto the gradeId field.
            info.gradeId = obj.optInt("gradeID");

            // Any non-zero integer means true; a missing key reads as 0 and so false.
            info.hasSavantPlan = obj.optInt("hasSavantPlan") != 0;

            JSONObject jsonObject = obj.optJSONObject("sasCurrentGradeInfo");
            // A missing current-grade object is replaced with an empty one, so currentGrade is
            // always non-null and simply holds empty strings and zeros.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            info.currentGrade = new OnlineGradeInfo.GradeInfo();
            info.currentGrade.grade = jsonObject.optString("grade");
            info.currentGrade.gradeName = jsonObject.optString("gradeName");
            info.currentGrade.gameEra = jsonObject.optString("gameEra");
            info.currentGrade.passSectionNum = jsonObject.optInt("passSectionNum");
            info.currentGrade.totalSectionNum = jsonObject.optInt("totalSectionNum");

            // grades and advList are always assigned, possibly empty. selfStudyList is only
            // assigned when savantList is present, and otherwise this method leaves it untouched.
            info.grades = new ArrayList<OnlineGradeInfo.GradeInfo>();
            JSONArray arr = obj.optJSONArray("list");
            if (arr != null) {
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject object = arr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped instead of producing blank
                    // grades.
                    if (object != null) {
                        OnlineGradeInfo.GradeInfo grade = new OnlineGradeInfo.GradeInfo();
                        grade.grade = object.optString("grade");
                        grade.gradeName = object.optString("gradeName");
                        grade.gameEra = object.optString("gameEra");
                        grade.passSectionNum = object.optInt("passSectionNum");
                        grade.totalSectionNum = object.optInt("totalSectionNum");
                        info.grades.add(grade);
                    }
                }
            }
            info.advList = new ArrayList<OnlineGradeInfo.AdvInfo>();
            JSONArray picArr = obj.optJSONArray("picList");
            if (picArr != null) {
                for (int i = 0; i < picArr.length(); ++i) {
                    JSONObject object = picArr.optJSONObject(i);
                    OnlineGradeInfo.AdvInfo advInfo = new OnlineGradeInfo.AdvInfo();
                    advInfo.pic = object.optString("pic");
                    advInfo.url = object.optString("url");
                    advInfo.title = object.optString("title");
                    advInfo.type = object.optInt("type");
                    info.advList.add(advInfo);
                }
            }
            JSONArray savantJson = obj.optJSONArray("savantList");
            if (savantJson != null) {
                info.selfStudyList = new ArrayList<OnlineGradeInfo.SelfStudyInfo>();
                for (int i = 0; i < savantJson.length(); ++i) {
                    JSONObject object = savantJson.optJSONObject(i);
                    if (object != null) {
                        // Field parsing for each savant entry is left to the SelfStudyInfo
                        // constructor.
                        OnlineGradeInfo.SelfStudyInfo selfStudyInfo = new OnlineGradeInfo.SelfStudyInfo(object);
                        info.selfStudyList.add(selfStudyInfo);
                    }
                }
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
