/*
 * Holds a match's cover screen, read from the data object: title, time limit, question count,
 * publish time, time left and homework id.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class NineMatchCoverInfo extends BaseObject {

    public String matchTitle;
    public long totalTime;
    public int questionCount;
    public long pubTime;
    public long leftTime;
    public String homeworkId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        matchTitle = data.optString("matchTitle");
        // Time values are read as longs defaulting to 0, and homeworkId is kept as text here.
        totalTime = data.optLong("totalTime");
        questionCount = data.optInt("questionCount");
        pubTime = data.optLong("pubTime");
        leftTime = data.optLong("leftTime");
        homeworkId = data.optString("homeworkId");
    }
}
