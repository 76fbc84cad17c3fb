/*
 * Reads a task list answer's data object into the pointsTaskRed and dailyTaskRed numbers, a list
 * of TaskInfo entries and a list of student ids kept as strings. It returns early when the object
 * is null or has no data, leaving every field as it was.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListInfo extends BaseObject {

    /**
     * Non-static inner class, created inside parse from each taskList element.
     */
    public class TaskInfo {
        public int taskId;
        public int taskType;
        public String jumpUrl;
        public String taskName;
        public int awardCoins;
        public int awardPoints;
        public int awardPieces;
        public int totalSteps;
        public int userForward;
        public boolean finished;
        public boolean rewarded;
        public int taskRank;
    }

    public int pointsTaskRed;
    public int dailyTaskRed;
    /**
     * taskList and studentList stay null when their key is missing or the array is empty.
     */
    public ArrayList<TaskInfo> taskList;

    public ArrayList<String> studentList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // super.parse runs first with the same object, before this check.
        if (null == jsonObject || !jsonObject.has("data")) {
            return;
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");

        // Missing keys give 0.
        pointsTaskRed = jsonData.optInt("pointsTaskRed");
        dailyTaskRed = jsonData.optInt("dailyTaskRed");

        if (jsonData.has("taskList")) {
            JSONArray jsonArray = jsonData.optJSONArray("taskList");
            if (jsonArray != null && jsonArray.length() > 0) {
                taskList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    TaskInfo info = new TaskInfo();
                    info.taskId = jsonItem.optInt("taskId");
                    info.taskType = jsonItem.optInt("taskType");
                    info.jumpUrl = jsonItem.optString("jumpUrl");
                    info.taskName = jsonItem.optString("taskName");
                    info.awardCoins = jsonItem.optInt("awardCoins");
                    info.awardPoints = jsonItem.optInt("awardPoints");
                    info.awardPieces = jsonItem.optInt("awardPieces");
                    info.totalSteps = jsonItem.optInt("totalSteps");
                    info.userForward = jsonItem.optInt("userForward");
                    info.taskRank = jsonItem.optInt("taskRank");
                    // finished and rewarded treat any non-zero number as true, so 2 also counts,
                    // and a missing key gives false.
                    info.finished = jsonItem.optInt("isFinished") != 0;
                    info.rewarded = jsonItem.optInt("getReward") != 0;
                    taskList.add(info);
                }
            }
        }

        if (jsonData.has("studentList")) {
            JSONArray jsonArray = jsonData.optJSONArray("studentList");
            if (jsonArray != null && jsonArray.length() > 0) {
                studentList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns numeric ids into strings, so 1024 becomes the string 1024.
                    String studentId = jsonArray.optString(i);
                    studentList.add(studentId);
                }
            }
        }
    }
}
