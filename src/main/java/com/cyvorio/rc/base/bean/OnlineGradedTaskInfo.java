/*
 * Turns a reading-mission response into a level, two experience flags, a mission name and a list
 * of books. Each book carries its own list of reading tasks. parse works only when a "data" key is
 * present; it builds one GradedBookInfo per "bookList" entry, and each of those builds one
 * TaskInfo per "readTaskList" entry.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineGradedTaskInfo extends BaseObject implements Serializable {

    public int level;

    public String missionName;

    public boolean experience;

    public boolean finishExperience;

    /**
     * Starts as an empty list; parse appends to it rather than replacing it.
     */
    public List<GradedBookInfo> books = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // The whole body is skipped when there is no "data" key, leaving the defaults.
        if (json.has("data")) {
            JSONObject readMissionJsonObject = json.optJSONObject("data");

            level = readMissionJsonObject.optInt("level");

            // Both flags need exactly 1.
            experience = readMissionJsonObject.optInt("isExperience") == 1;
            finishExperience = readMissionJsonObject.optInt("isFinishExperience") == 1;

            missionName = readMissionJsonObject.optString("missionName");
            JSONArray bookArray = readMissionJsonObject.optJSONArray("bookList");

            // One GradedBookInfo per array entry, in array order.
            for (int i = 0; i < bookArray.length(); i++) {
                GradedBookInfo bookInfo = new GradedBookInfo(bookArray.optJSONObject(i));
                books.add(bookInfo);
            }
        }
    }

    public static class GradedBookInfo implements Serializable {

        /**
         * Kept as a string, while groupId is read as an int.
         */
        public String bookId;
        public int groupId;
        public String name;
        public String imgUrl;
        public String bagUrl;
        public String description;
        public boolean must;
        public boolean experience;
        public String longTag;
        public String wordCount;
        public String newCharacterCount;
        public String newWordCount;
        public String readCount;
        public boolean finished;
        public boolean changeable;
        public int bookSize;

        public List<TaskInfo> readTasks = new ArrayList<>();

        public GradedBookInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                bookId = jsonObject.optString("bookId");
                groupId = jsonObject.optInt("groupId");
                must = jsonObject.optInt("isMust") == 1;
                finished = jsonObject.optInt("isFinish") == 1;
                // Read from "canChange"; only 1 gives true.
                changeable = jsonObject.optInt("canChange") == 1;
                imgUrl = jsonObject.optString("imgUrl");
                bagUrl = jsonObject.optString("bagUrl");
                name = jsonObject.optString("name");
                longTag = jsonObject.optString("longTag");
                description = jsonObject.optString("description");
                wordCount = jsonObject.optString("wordCount");
                newCharacterCount = jsonObject.optString("newCharacterCount");
                newWordCount = jsonObject.optString("newWordCount");
                // Read from the key "readCnt".
                readCount = jsonObject.optString("readCnt");
                // Read from "canExperience", not "isExperience".
                experience = jsonObject.optInt("canExperience") == 1;
                bookSize = jsonObject.optInt("bookSize");

                // Tasks are appended to readTasks in array order.
                JSONArray jsonArray = jsonObject.optJSONArray("readTaskList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TaskInfo taskInfo = new TaskInfo(jsonArray.optJSONObject(i));
                    readTasks.add(taskInfo);
                }
            }
        }

    }

    public static class TaskInfo implements Serializable {

        public String sectionId; // 0-6表示第一到第七关，7表示综合实力测评

        public String imgUrl;

        public String name;

        public int star; //星星数

        /**
         * A null object leaves every field at its default.
         */
        public TaskInfo(JSONObject json) {
            if (json != null) {
                sectionId = json.optString("sectionId");
                imgUrl = json.optString("imgUrl");
                name = json.optString("name");
                star = json.optInt("star");
            }
        }
    }
}
