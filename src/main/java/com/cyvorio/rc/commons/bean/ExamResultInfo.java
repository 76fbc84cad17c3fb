/*
 * Reads a submitted exam's result from the "data" object: the scalar fields, the ordered question
 * list, and the parts, which are kept as raw JSON in a map keyed by partId. parse must run before
 * any part getter, because until then the map is empty and every getter returns "" or 0. A part
 * that is missing, or a key missing from a part that is present, reads the same way, so the part
 * getters hand back no null.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of a submitted exam: {"data": {"title", "rateLevel", "rightRate", "costTime",
 * "integral", "questionList": [..], "partList": [{"partId", "title", ..}], ..}}. The parts
 * (sections) of the exam are looked up by their id. An exam result is handed on where a play
 * result is (PlayHomeworkFragment.notifyPlayResult), so it is a ThroughResultInfo.
 */
public class ExamResultInfo extends ThroughResultInfo {

    public String title;
    public String examTitle;
    public String examTip;
    public String rateLevel;
    public String downloadUrl;
    public int timeLimit;
    public int questionCount;
    public int rightRate;
    public long costTime;
    public int integral;
    public int reportStatus;
    public boolean showResult;
    public List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();

    /**
     * Holds each part's raw JSON by partId so the getters can read any key later; a later part
     * with the same partId replaces an earlier one.
     */
    private final Map<String, JSONObject> parts = new HashMap<String, JSONObject>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        title = data.optString("title");
        // Falls back to the title read just above when "examTitle" is absent, so it must stay
        // after that line.
        examTitle = data.optString("examTitle", title);
        examTip = data.optString("examTip");
        // Unlike the other strings, a missing rateLevel stays null rather than becoming empty.
        rateLevel = data.optString("rateLevel", null);
        downloadUrl = data.optString("downloadUrl");
        timeLimit = data.optInt("timeLimit");
        rightRate = data.optInt("rightRate");
        costTime = data.optLong("costTime");
        integral = data.optInt("integral");
        reportStatus = data.optInt("reportStatus");
        showResult = data.optInt("showResult") == 1;
        JSONArray list = data.optJSONArray("questionList");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each question gets its position in the array as its index.
            questionList.add(new QuestionInfo(list.optJSONObject(i), i));
        }
        // Read after the loop so that the fallback is the number of parsed questions: three
        // entries and no "questionCount" give 3.
        questionCount = data.optInt("questionCount", questionList.size());
        JSONArray partList = data.optJSONArray("partList");
        for (int i = 0; partList != null && i < partList.length(); i++) {
            JSONObject part = partList.optJSONObject(i);
            // Entries that are not objects are skipped and get no map entry.
            if (part != null) {
                parts.put(part.optString("partId"), part);
            }
        }
    }

    /**
     * Shared lookup for the string getters: an unknown partId or a missing key gives an empty
     * string. For example, parts [{"partId": "p1", "title": "A"}] give getTitle("p1") = "A" and
     * getTitle("p2") = "".
     */
    private String getPartValue(String partId, String key) {
        JSONObject part = parts.get(partId);
        return part == null ? "" : part.optString(key);
    }

    public String getTitle(String partId) {
        return getPartValue(partId, "title");
    }

    public String getSectionType(String partId) {
        return getPartValue(partId, "sectionType");
    }

    public String getReadingType(String partId) {
        return getPartValue(partId, "readingType");
    }

    public String getResourceUrl(String partId) {
        return getPartValue(partId, "resourceUrl");
    }

    /**
     * Same lookup as getPartValue but numeric: an unknown part or a missing bookSize gives 0.
     */
    public int getBookSize(String partId) {
        JSONObject part = parts.get(partId);
        return part == null ? 0 : part.optInt("bookSize");
    }

    public String getEssayContent(String partId) {
        return getPartValue(partId, "essayContent");
    }
}
