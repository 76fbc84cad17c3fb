/*
 * Extends the base result parse with a pass flag, a star count, the next task and book ids, and
 * two further flags, all read from "data". isPass is decoded from the integer 1. isMaxTaskBookId
 * and haveProp are read with optBoolean, so they expect boolean values rather than 0/1 integers.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

public class OnlineReadingMultiResultInfo extends OnlineReadingResultBaseInfo {

    public boolean isPass;
    public int stars;
    public int nextTaskId;
    public int nextBookId;
    public boolean isMaxTaskBookId;
    public boolean haveProp;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            isPass = dataObj.optInt("isPass") == 1 ? true : false;
            stars = dataObj.optInt("stars");
            nextTaskId = dataObj.optInt("nextTaskId");
            nextBookId = dataObj.optInt("nextBookId");
            isMaxTaskBookId = dataObj.optBoolean("isMaxTaskBookId");
            haveProp = dataObj.optBoolean("haveProp");
        }
    }
}
