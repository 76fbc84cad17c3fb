/*
 * Reads the homework, match and class ids, a re-match flag and a match category from the data
 * object of a response.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class EnMatchHomeworkId extends BaseObject implements Serializable{

    public int homeworkId;
    public int matchId;
    public int classId;
    public int isReMatch;
    public int matchCategory;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Each read gives 0 when the key is missing or not a number, the same as the field
        // default.
        this.homeworkId = data.optInt("homeworkId", 0);
        this.matchId = data.optInt("matchId", 0);
        this.classId = data.optInt("classId", 0);
        this.isReMatch = data.optInt("isReMatch", 0);
        this.matchCategory = data.optInt("matchCategory", 0);
    }
}
