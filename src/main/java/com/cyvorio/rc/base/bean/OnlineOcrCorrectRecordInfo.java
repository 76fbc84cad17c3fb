/*
 * Parses one page of OCR correction records from the response's data object, keeping the paging
 * fields and a list of records. Each record holds per-image details. Each detail turns its result
 * array into Point marks, each with box coordinates, a wrong flag and optional texts. A record
 * copies its taskId into every detail it builds, and each detail counts its own wrong marks while
 * parsing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOcrCorrectRecordInfo extends BaseObject implements Serializable {
    public int currentPageNo;
    public int totalPages;
    /**
     * hasMore is kept as the raw integer from the server, not turned into a boolean.
     */
    public int hasMore;
    public int nextPageNo;
    public ArrayList<CorrectRecordInfo> records;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        // Created before the data check, so records is never null after parse and is empty when
        // data or data.list is missing.
        records = new ArrayList<CorrectRecordInfo>();
        JSONObject data = jsonResponse.optJSONObject("data");
        if (data != null) {
            // These default to 0 when data lacks the keys. When data itself is missing, they are
            // not touched and keep their earlier values.
            totalPages = data.optInt("totalPages");
            currentPageNo = data.optInt("currentPageNo");
            nextPageNo = data.optInt("nextPageNo");
            hasMore = data.optInt("hasMore");
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    // Elements that are not JSON objects are skipped.
                    if (obj != null) {
                        records.add(new CorrectRecordInfo(obj));
                    }
                }
            }
        }
    }

    public static class CorrectRecordInfo extends BaseObject implements Serializable {
        public String taskId;
        public int status;
        public int totalCount;
        public int completeCount;
        public long time;
        public String date;
        public String week;
        public String picUrlMini;
        public boolean selected;
        public ArrayList<CorrectRecordDetailInfo> details;

        public CorrectRecordInfo() {
        }

        /**
         * Reads one record; the JSON keys totalCnt and completeCnt fill totalCount and
         * completeCount. The argument is dereferenced directly, so it must not be null.
         */
        public CorrectRecordInfo(JSONObject jsonObject) {
            details = new ArrayList<CorrectRecordDetailInfo>();
            taskId = jsonObject.optString("taskId");
            status = jsonObject.optInt("status");
            totalCount = jsonObject.optInt("totalCnt");
            completeCount = jsonObject.optInt("completeCnt");
            time = jsonObject.optLong("time");
            date = jsonObject.optString("date");
            week = jsonObject.optString("week");
            picUrlMini = jsonObject.optString("picUrlMini");
            // selected always starts false here; it is not read from JSON.
            selected = false;

            JSONArray taskDetail = jsonObject.optJSONArray("taskDetail");
            if (taskDetail != null) {
                for (int j = 0; j < taskDetail.length(); j++) {
                    JSONObject item = taskDetail.optJSONObject(j);
                    if (item != null) {
                        CorrectRecordDetailInfo correctDetailInfo = new CorrectRecordDetailInfo(item);
                        // The detail constructor does not read taskId, so the parent's is copied
                        // in; a record with taskId T gives every one of its details taskId T.
                        correctDetailInfo.taskId = taskId;
                        details.add(correctDetailInfo);
                    }
                }
            }
        }
    }

    public static class CorrectRecordDetailInfo extends BaseObject implements Serializable {
        public String taskId;
        public String imgId;
        public int status;
        public int totalQuestionCount;
        public int correctQuestionCount;
        public int errorQuestionCount;
        public String picUrlMini;
        public String picUrl;
        public List<Point> points;
        /**
         * Starts at 0 and is increased once per wrong Point while the constructor reads result. It
         * is not read from JSON, so it can differ from errorQuestionCount.
         */
        public int wrongCount = 0;

        public CorrectRecordDetailInfo() {
        }

        public CorrectRecordDetailInfo(JSONObject jsonObject) {
            points = new ArrayList<Point>();
            imgId = jsonObject.optString("imgId");
            status = jsonObject.optInt("status");
            totalQuestionCount = jsonObject.optInt("totalQuestionCount");
            correctQuestionCount = jsonObject.optInt("correctQuestionCount");
            errorQuestionCount = jsonObject.optInt("errorQuestionCount");
            picUrlMini = jsonObject.optString("picUlrMini");
            picUrl = jsonObject.optString("picUrl");
            JSONArray array = jsonObject.optJSONArray("result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    Point point = new Point();
                    JSONArray jsonArray = object.optJSONArray("pos");
                    // A missing pos array is replaced by an empty one so the four reads below
                    // still run; each then yields NaN, the org.json default for optDouble.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // pos is read as [left, top, right, bottom], so [10, 20, 110, 60] gives left
                    // 10, top 20, right 110 and bottom 60 as floats.
                    point.left = (float) jsonArray.optDouble(0);
                    point.top = (float) jsonArray.optDouble(1);
                    point.right = (float) jsonArray.optDouble(2);
                    point.bottom = (float) jsonArray.optDouble(3);
                    // A mark counts as correct only when answer is exactly 1; 0, 2 or a missing
                    // answer all mark it wrong and add to wrongCount.
                    point.wrong = !(object.optInt("answer") == 1);

                    if (point.wrong) {
                        wrongCount ++;
                    }
                    // The optional texts and feedback are set only when their key exists;
                    // otherwise the Point keeps the values its own class starts with.
                    if (object.has("reason")) {
                        point.reason = object.optString("reason");
                    }
                    if(object.has("knowName")){
                        point.knowName = object.optString("knowName");
                    }
                    if (object.has("reasonex")) {
                        point.reasonEx = object.optString("reasonex");
                    }
                    if (object.has("feedback")) {
                        point.feedback = object.optInt("feedback");
                    }
                    // Only the data string inside the content object is kept.
                    JSONObject content = object.optJSONObject("content");
                    if (content != null) {
                        point.content = content.optString("data");
                    }

                    points.add(point);
                }
            }
        }
    }
}
