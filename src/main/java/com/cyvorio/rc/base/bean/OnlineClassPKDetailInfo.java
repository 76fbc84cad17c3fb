/*
 * Parses the detail of a class PK from the response's "data" object. This covers the result, award
 * and end time, two separate win/lose/draw tallies, the list of individual match pairs and two
 * student lists. The three lists are recreated on each parse, so they are never null afterwards.
 * Each match pair becomes a ClassPKDetailItem holding both sides' results. Each student entry
 * becomes a ClassPKDetailUserInfo.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级PK
 */
public class OnlineClassPKDetailInfo extends BaseObject {

    public int pkResult;
    public String pkAward;
    public long endTime;
    public int recordWin;
    public int recordLose;
    public int recordDraw;
    /**
     * Defaults to 5. parse overwrites it only when "data" has a "classCoins" key, which is why it
     * checks has() first; optInt alone would turn a missing key into 0.
     */
    public int classCoins=5; //班级奖励的金币数
    public int pkWin;
    public int pkLose;
    public int pkDraw;

    public List<ClassPKDetailItem> pkList;
    public List<ClassPKDetailUserInfo> notInvolvedList;
    public List<ClassPKDetailUserInfo> pkStudentList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Created before the data check, so callers get empty lists rather than null when "data"
        // is missing.
        pkList = new ArrayList<>();
        notInvolvedList = new ArrayList<>();
        pkStudentList = new ArrayList<>();

        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject == null) {
            return;
        }
        pkResult = jsonObject.optInt("pkResult");
        pkAward = jsonObject.optString("pkAward");
        endTime = jsonObject.optLong("endTime");
        if(jsonObject.has("classCoins")){//读取班级奖励的金币数
            classCoins=jsonObject.optInt("classCoins");
        }
        // "records" and "pkRecords" are separate objects that use the same win/lose/draw keys.
        // records fill recordWin/Lose/Draw, and pkRecords fill pkWin/Lose/Draw. If either object
        // is missing, its three fields keep their previous values.
        JSONObject recordObject = jsonObject.optJSONObject("records");
        if (recordObject != null) {
            recordWin = recordObject.optInt("win");
            recordLose = recordObject.optInt("lose");
            recordDraw = recordObject.optInt("draw");
        }

        JSONObject pkRecordsObject = jsonObject.optJSONObject("pkRecords");
        if (pkRecordsObject != null) {
            pkWin = pkRecordsObject.optInt("win");
            pkLose = pkRecordsObject.optInt("lose");
            pkDraw = pkRecordsObject.optInt("draw");
        }

        JSONArray pkListArray = jsonObject.optJSONArray("pkList");
        if (pkListArray != null) {
            for (int i = 0; i < pkListArray.length(); i++) {
                JSONObject pkObject = pkListArray.optJSONObject(i);
                if(pkObject == null){
                    continue;
                }
                pkList.add(new ClassPKDetailItem(pkObject));
            }
        }

        // Both student lists, including "pkStudentList", are read from inside the "notInvolved"
        // object. Without that object both lists stay empty.
        JSONObject notInvolvedObject = jsonObject.optJSONObject("notInvolved");
        if (notInvolvedObject != null) {
            JSONArray studentListArray = notInvolvedObject.optJSONArray("studentList");
            if (studentListArray != null) {
                for (int i = 0; i < studentListArray.length(); i++) {
                    JSONObject niObject = studentListArray.optJSONObject(i);
                    if (niObject == null) {
                        continue;
                    }
                    notInvolvedList.add(new ClassPKDetailUserInfo(niObject));
                }
            }

            JSONArray pkStudentListArray = notInvolvedObject.optJSONArray("pkStudentList");
            if (pkStudentListArray != null) {
                for (int i = 0; i < pkStudentListArray.length(); i++) {
                    JSONObject niObject = pkStudentListArray.optJSONObject(i);
                    if (niObject == null) {
                        continue;
                    }
                    pkStudentList.add(new ClassPKDetailUserInfo(niObject));
                }
            }

        }

    }

    /**
     * Both sides of a match are read from one flat JSON object, with the opponent's keys carrying
     * a "pk" prefix, for example "studentName" and "pkStudentName".
     */
    public static class ClassPKDetailItem implements Serializable {

        public boolean isOver = false;
        // 第n场
        public String index;
        public int pkResult;
        //作业Id
        public int homeworkId;
        public int vipType;
        //本人信息
        public String studentId;
        public String studentName;
        public boolean isVip;
        public String headPhoto;
        public String headPhotoFrame;
        public float rightRate;
        public long spendTime;
        public int coins;
        public int score;

        //对手信息
        public String pkStudentId;
        public String pkStudentName;
        public boolean pkIsVip;
        public int pkVipType;
        public String pkHeadPhoto;
        public String pkHeadPhotoFrame;
        public float pkRightRate;
        public long pkSpendTime;
        public int pkCoins;
        public int pkScore;
        public String upperLimit;

        public ClassPKDetailItem(JSONObject object) {
            this.index = object.optString("index");
            this.pkResult = object.optInt("pkResult");
            this.homeworkId = object.optInt("homeworkId");
            this.vipType = object.optInt("vipType");

            this.studentId = object.optString("studentId");
            this.studentName = object.optString("studentName");
            // isVip and pkIsVip are true only for the number 1, whereas isOver further down is
            // true for any non-zero number.
            this.isVip = object.optInt("isVip") == 1;
            this.headPhoto = object.optString("headPhoto");
            this.headPhotoFrame = object.optString("headPhotoFrame");
            // optDouble gives NaN for a missing key, so rightRate and pkRightRate become NaN, not
            // 0, when absent.
            this.rightRate = (float) object.optDouble("rightRate");
            this.spendTime = object.optLong("spendTime");
            this.coins = object.optInt("coins");
            this.score = object.optInt("score");

            this.pkStudentId = object.optString("pkStudentId");
            this.pkStudentName = object.optString("pkStudentName");
            this.pkIsVip = object.optInt("pkIsVip") == 1;
            this.pkVipType = object.optInt("pkVipType");
            this.pkHeadPhoto = object.optString("pkHeadPhoto");
            this.pkHeadPhotoFrame = object.optString("pkHeadPhotoFrame");
            this.pkRightRate = (float) object.optDouble("pkRightRate");
            this.pkSpendTime = object.optLong("pkSpendTime");
            this.pkCoins = object.optInt("pkCoins");
            this.pkScore = object.optInt("pkScore");
            this.isOver=object.optInt("isOver")!=0?true:false;
            this.upperLimit = object.optString("upperLimit");
        }

    }

    /**
     * Student entry used for both notInvolvedList and pkStudentList. Its fields mirror the student
     * block of ClassPKDetailItem.
     */
    public static class ClassPKDetailUserInfo implements Serializable {

        public String studentId;
        public String studentName;
        public String headPhoto;
        public String headPhotoFrame;
        public boolean isVip;
        public int vipType;

        public ClassPKDetailUserInfo(JSONObject object) {
            this.studentId = object.optString("studentId");
            this.studentName = object.optString("studentName");
            this.headPhoto = object.optString("headPhoto");
            this.headPhotoFrame = object.optString("headPhotoFrame");
            this.isVip = object.optInt("isVip") == 1;
            this.vipType = object.optInt("vipType");
        }

    }

}
