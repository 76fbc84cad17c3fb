/*
 * Holds the homework, match and class ids for a match, read from the data object; each defaults to
 * 0 when absent.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class NineMatchHomeworkId extends BaseObject implements Serializable {

    public int homeworkId;
    public int matchId;
    public int classId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        homeworkId = data.optInt("homeworkId", 0);
        matchId = data.optInt("matchId", 0);
        classId = data.optInt("classId", 0);
    }
}
