/*
 * Builds one photo's check result from either of two JSON shapes. parse takes a response whose
 * "data" is an encrypted string, decrypts it and reads the resulting JSON. The JSONObject
 * constructor reads an object that is already plain and may also carry "homeworkInfo". Both read
 * only the first "taskDetail" entry for image id, counts, rate, URL and status, and turn its
 * "result" items into Points. Points are filled only for status 1 or -100; every other status
 * leaves the list empty.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.xutils.EncryptUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCheckResult extends BaseObject implements Serializable {

    public int taskId;
    public String imgUrl;
    /**
     * Stays 0 when nothing is parsed; a parsed status of 0 also stops reading before the result
     * list.
     */
    public int status = 0;
    public int totalCount;
    public int correctCount;
    public int errorCount;
    public int rightRate;
    public int imgId;
    /**
     * Counts result items whose answer is not 1, separately from the server's errorCount.
     */
    public int wrongCount = 0;
    /**
     * The number of result items, right and wrong alike.
     */
    public int resultCount;
    /**
     * Filled in the order of the "result" array; each parse appends to it without clearing it
     * first.
     */
    public List<Point> points = new ArrayList<>();

    public int commitCount;
    public String content;
    public int homeworkType;

    public PhotoCheckResult() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            String originResult = jsonObject.optString("data");
            // The decrypted text is parsed below, and the reads that follow use it in place of the
            // outer response.
            String result = EncryptUtils.decrypt(originResult).toString();
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject == null) {
                return;
            }
            taskId = jsonObject.optInt("taskId");
            JSONArray taskDetailArray = jsonObject.optJSONArray("taskDetail");
            // Only the first task detail is read; any further entries are ignored.
            JSONObject taskDetailItem = taskDetailArray.optJSONObject(0);
            imgId = taskDetailItem.optInt("imgId");
            totalCount = taskDetailItem.optInt("totalCount");
            correctCount = taskDetailItem.optInt("correctCount");
            errorCount = taskDetailItem.optInt("errorCount");
            rightRate = taskDetailItem.optInt("rightRate");
            imgUrl = taskDetailItem.optString("imgUrl");
            status = taskDetailItem.optInt("status");
            // A status of 0 keeps the header fields but skips the result list.
            if (this.status == 0) {
                return;
            }
            if (this.status == 1 || status == -100) {
                JSONArray resultArray = taskDetailItem.optJSONArray("result");
                // For example, three items answered 1, 0, 1 give resultCount 3 and wrongCount 1.
                resultCount = resultArray.length();
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject resultItem = resultArray.optJSONObject(i);
                    Point point = new Point();
                    JSONArray resultPosArray = resultItem.optJSONArray("pos");
                    // "pos" gives left, top, right and bottom in that order.
                    point.left = (float) resultPosArray.optDouble(0);
                    point.top = (float) resultPosArray.optDouble(1);
                    point.right = (float) resultPosArray.optDouble(2);
                    point.bottom = (float) resultPosArray.optDouble(3);
                    point.isWrong = resultItem.optInt("answer") != 1;
                    if (point.isWrong)
                        wrongCount++;
                    // Optional keys are copied only when present, so absent ones leave the Point's
                    // defaults; "reasonex" fills reasonEx and "feedback" fills feedback.
                    if (resultItem.has("reason")) {
                        point.reason = resultItem.optString("reason");
                    }

                    if (resultItem.has("knowName")) {
                        point.knowName = resultItem.optString("knowName");
                    }
                    if (resultItem.has("reasonex")) {
                        point.reasonEx = resultItem.optString("reasonex");
                    }

                   if (resultItem.has("feedback")){
                       point.feedback=resultItem.optInt("feedback");
                   }
                    JSONObject contentObject = resultItem.optJSONObject("content");
                    point.content = contentObject.optString("data");
                    points.add(point);
                }
            }
        }
    }

    /**
     * Reads results the same way as parse but without decryption, and also reads the homework
     * fields; a null object leaves every field at its default.
     */
    public PhotoCheckResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        taskId = jsonObject.optInt("taskId");

        JSONObject homeworkInfo = jsonObject.optJSONObject("homeworkInfo");
        // A missing homeworkInfo leaves commitCount and homeworkType at 0 and content null.
        if (homeworkInfo != null) {
            commitCount = homeworkInfo.optInt("commitCnt");
            homeworkType = homeworkInfo.optInt("homeworkType");
            content = homeworkInfo.optString("content");
        }

        JSONArray taskDetailArray = jsonObject.optJSONArray("taskDetail");
        // With no task details, only taskId and the homework fields are set.
        if (taskDetailArray == null || taskDetailArray.length() == 0) {
            return;
        }
        JSONObject taskDetailItem = taskDetailArray.optJSONObject(0);
        imgId = taskDetailItem.optInt("imgId");
        totalCount = taskDetailItem.optInt("totalCount");
        correctCount = taskDetailItem.optInt("correctCount");
        errorCount = taskDetailItem.optInt("errorCount");
        rightRate = taskDetailItem.optInt("rightRate");
        imgUrl = taskDetailItem.optString("imgUrl");
        status = taskDetailItem.optInt("status");
        if (this.status == 0) {
            return;
        }
        // As in parse, points are read only for these two statuses.
        if (this.status == 1 || status == -100) {
            JSONArray resultArray = taskDetailItem.optJSONArray("result");
            resultCount = resultArray.length();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultItem = resultArray.optJSONObject(i);
                Point point = new Point();
                JSONArray resultPosArray = resultItem.optJSONArray("pos");
                point.left = (float) resultPosArray.optDouble(0);
                point.top = (float) resultPosArray.optDouble(1);
                point.right = (float) resultPosArray.optDouble(2);
                point.bottom = (float) resultPosArray.optDouble(3);
                point.isWrong = resultItem.optInt("answer") != 1;
                if (point.isWrong)
                    wrongCount++;
                if (resultItem.has("reason")) {
                    point.reason = resultItem.optString("reason");
                }

                if (resultItem.has("knowName")) {
                    point.knowName = resultItem.optString("knowName");
                }
                if (resultItem.has("reasonex")) {
                    point.reasonEx = resultItem.optString("reasonex");
                }

                if (resultItem.has("feedback")){
                    point.feedback=resultItem.optInt("feedback");
                }

                JSONObject contentObject = resultItem.optJSONObject("content");
                point.content = contentObject.optString("data");
                points.add(point);
            }
        }
    }


}
