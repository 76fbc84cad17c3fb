/*
 * Parses dictation check counts. When the base class reports the response as available, it reads
 * the homework id, a times count and one time value for each recordList entry.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictationCheckCountInfo extends BaseObject implements Serializable {

    public int homeworkId;
    public int times;
    public List<Integer> recordTimes;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // recordTimes is reset before the availability check, so after any parse it is empty
        // rather than null.
        recordTimes = new ArrayList<Integer>();
        if (isAvailable()) {
            JSONObject jsonData = json.optJSONObject("data");
            homeworkId = jsonData.optInt("homeworkId");
            times = jsonData.optInt("times");
            JSONArray array = jsonData.optJSONArray("recordList");
            // A missing recordList leaves the list empty, while homeworkId and times are already
            // set.
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                Integer time = array.optJSONObject(i).optInt("time");
                recordTimes.add(time);
            }
        }

    }
}
