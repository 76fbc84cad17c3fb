/*
 * Extends the online config parse with student-side parts: the raw switchConfig object, the
 * doubleActive jump links with their pop-up windows, and an exam pop-up. Each part is read from
 * the root object after the base class has parsed it. A doubleActive or examPopWindow that is
 * absent or not an object leaves its field unchanged, which is null on a fresh object.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentOnlineConfigInfo extends OnlineConfigInfo {
    public DoubleActive doubleActive;
    public ExamPopWindow examPopWindow;
    /**
     * The gray-release switches ("SWITCH_GRAY_STUDENT_..." to 0 for on), read into SwitchInfo;
     * null when the answer carries none, which leaves the switches as they are.
     */
    public JSONObject switchConfig;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Set on every parse, so an answer without switchConfig resets it to null.
        switchConfig = jsonObject.optJSONObject("switchConfig");
        if (jsonObject.has("doubleActive")) {
            JSONObject doubleActiveJsonObject = jsonObject.optJSONObject("doubleActive");
            if (doubleActiveJsonObject != null) {
                doubleActive = new DoubleActive();
                doubleActive.homeworkAnswerJumpUrl = doubleActiveJsonObject.optString("homeworkAnswerJumpUrl");
                doubleActive.homeworkReviseJumpUrl = doubleActiveJsonObject.optString("homeworkReviseJumpUrl");
                doubleActive.examAnswerJumpUrl = doubleActiveJsonObject.optString("examAnswerJumpUrl");
                JSONArray jsonArray = doubleActiveJsonObject.optJSONArray("popWindow");
                // popWindows is a list whenever doubleActive exists, because the loop's null check
                // turns a missing popWindow array into an empty list.
                doubleActive.popWindows = new ArrayList<>();
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    PopWindow window = new PopWindow(jsonArray.optJSONObject(i));
                    doubleActive.popWindows.add(window);
                }
            }
        }

        if (jsonObject.has("examPopWindow")) {
            JSONObject examPopJson = jsonObject.optJSONObject("examPopWindow");
            if (examPopJson != null) {
                examPopWindow = new ExamPopWindow(examPopJson);
            }
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing config object.
     */
    public class ExamPopWindow {

        public String title;

        public String desc;

        public String url;

        public ExamPopWindow(JSONObject object) {
            title = object.optString("title");
            desc = object.optString("desc");
            url = object.optString("url");
        }

    }

    /**
     * Holds three jump links plus the pop-up window list that parse fills.
     */
    public static class DoubleActive {
        public List<PopWindow> popWindows;
        public String homeworkAnswerJumpUrl;
        public String homeworkReviseJumpUrl;
        public String examAnswerJumpUrl;
    }

    public static class PopWindow {
        public String title;
        public String jumpUrl;
        public String homeworkId;
        public int homeworkType;

        public int subject;

        /**
         * homeworkId is kept as a string, while homeworkType and subject are numbers that are 0
         * when absent.
         */
        public PopWindow(JSONObject object) {
            title = object.optString("title");
            jumpUrl = object.optString("jumpUrl");
            homeworkId = object.optString("homeworkId");
            homeworkType = object.optInt("homeworkType");

            subject = object.optInt("subject");
        }

    }

}
