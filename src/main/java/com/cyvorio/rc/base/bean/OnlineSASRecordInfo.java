/*
 * Parses a page of power records from the response's "data" object: the practice count, the
 * "nextfromID" value and one RecordInfo per power entry, with every value kept as the string
 * optString returns. recordList stays unassigned when "data" is missing and is an empty list when
 * "powerList" is missing or empty.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSASRecordInfo extends BaseObject implements Serializable {

    public String practiceNum;
    public String nextFromId;
    public List<RecordInfo> recordList;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject jsonData = response.optJSONObject("data");
        if (null == jsonData)
            return;

        practiceNum = jsonData.optString("practiceNum");
        nextFromId = jsonData.optString("nextfromID");

        recordList = new ArrayList<>();

        JSONArray jsonPowerList = jsonData.optJSONArray("powerList");
        if (null == jsonPowerList || jsonPowerList.length() <= 0)
            return;

        for (int i = 0; i < jsonPowerList.length(); i++) {
            // Non-object entries are skipped, so recordList can be shorter than the JSON array.
            JSONObject jsonRecord = jsonPowerList.optJSONObject(i);
            if (null == jsonRecord)
                continue;
            RecordInfo recordInfo = new RecordInfo();
            // Each record repeats the page-level practiceNum and nextFromId, so a single record
            // carries them without its parent.
            recordInfo.practiceNum = practiceNum;
            recordInfo.nextFromId = nextFromId;
            recordInfo.puzzleId = jsonRecord.optString("puzzleID");
            recordInfo.sectionName = jsonRecord.optString("sectionName");
            recordInfo.throughName = jsonRecord.optString("throughName");
            recordInfo.pieceIndex = jsonRecord.optString("pieceIndex");
            recordInfo.powerValue = jsonRecord.optString("powerValue");
            recordInfo.addTime = jsonRecord.optString("addTime");
            recordList.add(recordInfo);
        }
    }

    /**
     * Flat record of strings; the first two fields are copied from the page, the rest from one
     * power entry.
     */
    public static class RecordInfo implements Serializable {

        public static final class ThroughNameType {
        }

        public String practiceNum;
        public String nextFromId;
        public String puzzleId;
        public String sectionName;
        public String throughName;
        public String pieceIndex;
        public String powerValue;
        public String addTime;
    }
}
