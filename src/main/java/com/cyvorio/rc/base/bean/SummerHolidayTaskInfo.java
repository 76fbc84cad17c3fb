/*
 * Reads a holiday task answer's data object into a finished count and two task lists, today's and
 * the week's. Each entry is built as a TaskInfo in array order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SummerHolidayTaskInfo extends BaseObject implements Serializable {
    public int finishNum;

    /**
     * Both lists are created with the object and parse appends to them, so they are never null.
     */
    public ArrayList<TaskInfo> todayList = new ArrayList<>();

    public ArrayList<TaskInfo> weekList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without data nothing is read, and the lists stay as they were.
        if (data != null) {
            finishNum = data.optInt("finishNum");

            JSONArray todayArray = data.optJSONArray("todayList");
            // An empty or missing array adds nothing.
            if (todayArray != null && todayArray.length() > 0) {
                int todaySize = todayArray.length();
                for (int i = 0; i < todaySize; i++) {
                    JSONObject todayObject = todayArray.optJSONObject(i);
                    // A non-object element gives null here, which TaskInfo turns into an entry
                    // with default fields, so each array position yields one entry.
                    TaskInfo taskInfo = new TaskInfo(todayObject);
                    todayList.add(taskInfo);
                }
            }

            JSONArray weekArray = data.optJSONArray("weekList");
            if (weekArray != null && weekArray.length() > 0) {
                int weekSize = weekArray.length();
                for (int i = 0; i < weekSize; i++) {
                    JSONObject weekObject = weekArray.optJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo(weekObject);
                    weekList.add(taskInfo);
                }
            }
        }
    }


    public static class TaskInfo implements Serializable {

        /**
         * A null object leaves title and type null and the numbers at 0.
         */
        public TaskInfo(JSONObject object) {
            if (object != null) {
                title = object.optString("title");
                coin = object.optInt("coin");
                status = object.optInt("status");
                type = object.optString("type");
                taskNum= object.optInt("taskNum");
            }
        }

        public int coin;  //  完成任务获得金币

        public int status;
        public String title;

        /**
         * type is kept as the string given.
         */
        public String type;

        public int taskNum;
    }
}
