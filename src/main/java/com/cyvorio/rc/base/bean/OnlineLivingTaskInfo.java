/*
 * Reads a course's task page from the data object: the course and class ids, a list of lesson ids
 * paired with images, teacher details, the renew flag and an alerts block. Alerts splits that
 * block into optional sections. Each section is built only when its JSON object exists and has at
 * least one key, so a null section means it was absent or empty.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingTaskInfo extends BaseObject implements Serializable {

    public String courseName;

    public int courseId;

    public int type;

    public int lessonsCount;

    public String classId;

    public int[] lessonIds;

    public String[] lessonImgs;

    public String teacherAvatar;

    public String jointUrl;

    public String teacherId;

    public boolean isRenew;

    public int lessonId;

    public String teacherNickname;

    /**
     * Starts as an empty Alerts with every section null, so callers can read alerts.welcome and
     * the other sections without a null check on alerts itself, even before parse.
     */
    public Alerts alerts = new Alerts(null);

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        courseId = data.optInt("courseId");
        type = data.optInt("type");
        courseName = data.optString("courseName");
        lessonsCount = data.optInt("lessonsCount");
        // The server keys are lessonsIds and imgs, which differ from the field names.
        JSONArray jsonLessonIds = data.optJSONArray("lessonsIds");
        JSONArray jsonLessonImgs = data.optJSONArray("imgs");

        // Both arrays take the length of the id array, so index i pairs the lesson id at i with
        // the image at the same position in imgs, and an image is empty when imgs is shorter.
        lessonIds = new int[jsonLessonIds.length()];
        lessonImgs = new String[jsonLessonIds.length()];
        for (int i = 0; i < lessonIds.length; i++) {
            lessonIds[i] = jsonLessonIds.optInt(i);
            lessonImgs[i] = jsonLessonImgs.optString(i);
        }
        classId = data.optString("classId");
        teacherAvatar = data.optString("teacherAvatar");
        jointUrl = data.optString("jointUrl");
        teacherId = data.optString("teacherId");
        // optString turns a number into its string form, so both 1 and "1" give true and a missing
        // key gives false.
        isRenew = "1".equals(data.optString("isRenew"));
        lessonId = data.optInt("lessonId");
        teacherNickname = data.optString("teacherNickname");
        // Always replaced here. A missing or non-object alerts key gives an Alerts with every
        // section null.
        alerts = new Alerts(data.optJSONObject("alerts"));
    }


    /**
     * Checks each of the four sections separately, so any mix of them can be present. A section
     * that is {} is treated the same as a missing one.
     */
    public static class Alerts implements Serializable{
        public Welcome welcome;
        public AddWechat addWechat;
        public Entrance entrance;
        public Teacher teacher;

        public Alerts(JSONObject jsonObject) {
            if (jsonObject != null) {
                if (jsonObject.optJSONObject("welcome") != null && jsonObject.optJSONObject("welcome").length() > 0) {
                    welcome = new Welcome(jsonObject.optJSONObject("welcome"));
                }
                if (jsonObject.optJSONObject("addWechat") != null && jsonObject.optJSONObject("addWechat").length() > 0) {
                    addWechat = new AddWechat(jsonObject.optJSONObject("addWechat"));
                }
                if (jsonObject.optJSONObject("entrance") != null && jsonObject.optJSONObject("entrance").length() > 0) {
                    entrance = new Entrance(jsonObject.optJSONObject("entrance"));
                }
                if (jsonObject.optJSONObject("teacher") != null && jsonObject.optJSONObject("teacher").length() > 0) {
                    teacher = new Teacher(jsonObject.optJSONObject("teacher"));
                }
            }
        }
    }

    /**
     * Welcome alert content. The coin and powerCard amounts are kept as strings, exactly as sent.
     */
    public static class Welcome implements Serializable{
        public String teacherWx;
        public String qrCode;
        public String studentCode;
        public String cyvoRioId;
        public String coin;
        public String powerCard;
        public String teacherNickname;

        public Welcome(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.teacherWx = jsonObject.optString("teacherWx");
                // The JSON key is QRCode.
                this.qrCode = jsonObject.optString("QRCode");
                this.studentCode = jsonObject.optString("studentCode");
                this.cyvoRioId = jsonObject.optString("cyvoRioId");
                this.coin = jsonObject.optString("coin");
                this.powerCard = jsonObject.optString("powerCard");
                this.teacherNickname = jsonObject.optString("teacherNickname");
            }
        }
    }

    /**
     * Has the same shape and parsing as Entrance: coin and powerCard as strings, null when the
     * JSON object is null.
     */
    public static class AddWechat implements Serializable{
        public String coin;
        public String powerCard;

        public AddWechat(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.coin = jsonObject.optString("coin");
                this.powerCard = jsonObject.optString("powerCard");
            }
        }
    }

    public static class Entrance implements Serializable{
        public String coin;
        public String powerCard;

        public Entrance(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.coin = jsonObject.optString("coin");
                this.powerCard = jsonObject.optString("powerCard");
            }
        }
    }

    /**
     * Teacher card content. A null JSON object leaves all three strings null.
     */
    public static class Teacher implements Serializable{
        public String avatar;
        public String desc;
        public String title;

        public Teacher(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.avatar = jsonObject.optString("avatar");
                this.desc = jsonObject.optString("desc");
                this.title = jsonObject.optString("title");
            }
        }
    }
}
