/*
 * Parses a check task response. The header counts come from the "data" object, and each element of
 * its "taskDetail" array becomes a TaskDetail. Each "result" item of a TaskDetail becomes a Point
 * mark with coordinates, a wrong flag and optional texts. Every TaskDetail holds the same Points
 * twice: once wrapped in ImgResult with the raw answer, and once in a plain list.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckResult extends BaseObject {
    public int taskId;
    public int status;
    public int totalCount;
    public int completeCount;
    public List<TaskDetail> taskDetails;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataJSON = jsonObject.optJSONObject("data");
        // Without "data", every field keeps its default and taskDetails stays null.
        if (dataJSON == null) {
            return;
        }
        taskId = dataJSON.optInt("taskId");
        status = dataJSON.optInt("status");
        totalCount = dataJSON.optInt("totalCnt");
        completeCount = dataJSON.optInt("completeCnt");
        JSONArray taskDetaiArray = dataJSON.optJSONArray("taskDetail");
        // A new list is built on each parse, so parsing again replaces the details rather than
        // appending to them.
        taskDetails = new ArrayList<>();
        for (int i = 0; i < taskDetaiArray.length(); i++) {
            TaskDetail taskDetail = new TaskDetail(taskDetaiArray.optJSONObject(i));
            taskDetails.add(taskDetail);
        }

    }


    public static class TaskDetail {
        /**
         * 4 is only the default for the no-arg constructor; the JSON constructor overwrites it and
         * maps a status of -1 to 3.
         */
        public int status = 4;
        public int imgId;
        public int wrongCount = 0;
        public List<ImgResult> results;

        public List<Point> points;

        public TaskDetail() {

        }

        public TaskDetail(JSONObject resultObj) {
            status = resultObj.optInt("status");
            if (status == -1)
                status = 3;
            imgId = resultObj.optInt("imgId");
            JSONArray resultArray = resultObj.optJSONArray("result");
            results = new ArrayList<>();
            points = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultItem = resultArray.optJSONObject(i);
                ImgResult targetItem = new ImgResult();
                Point point = new Point();
                JSONArray resultPosArray = resultItem.optJSONArray("pos");
                // "pos" holds left, top, right and bottom in that order; a missing entry gives NaN
                // through optDouble.
                point.left = (float) resultPosArray.optDouble(0);
                point.top = (float) resultPosArray.optDouble(1);
                point.right = (float) resultPosArray.optDouble(2);
                point.bottom = (float) resultPosArray.optDouble(3);
                targetItem.answer = resultItem.optInt("answer");
                // answer 不为 1 即为错题
                point.isWrong = targetItem.answer != 1;
                // For example, answers 1, 0 and 2 mark two points wrong and give wrongCount 2.
                if (point.isWrong)
                    wrongCount++;

                // reason and knowName are set only when their key exists; otherwise the Point
                // keeps its own default.
                if (resultItem.has("reason")) {
                    point.reason = resultItem.optString("reason");
                }

                if (resultItem.has("knowName")) {
                    point.knowName = resultItem.optString("knowName");
                }

                JSONObject contentObject = resultItem.optJSONObject("content");
                point.content = contentObject.optString("data");
                // The same Point goes into both lists, so results.get(i).point and points.get(i)
                // are the same object.
                targetItem.point = point;
                points.add(point);
                results.add(targetItem);
            }
        }

    }

    public static class ImgResult {

        public int answer;
        /**
         * 点的对象
         */
        public Point point;
    }
}
