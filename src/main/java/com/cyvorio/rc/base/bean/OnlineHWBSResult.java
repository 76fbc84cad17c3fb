/*
 * Turns a list of answered exercises, read from the top-level "list" array with no "data" wrapper,
 * into HWBaseExerciseInfo objects. Entries that are not JSON objects are skipped.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHWBSResult extends BaseObject implements Serializable {

    public List<HWBaseExerciseInfo> exercises;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // Never null after parse: empty when "list" is absent.
        exercises = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                if (jsonObject1 != null) {
                    exercises.add(new HWBaseExerciseInfo(jsonObject1));
                }
            }
        }
    }

    /**
     * Inner (non-static) class, so each instance is tied to the OnlineHWBSResult that built it.
     */
    public class HWBaseExerciseInfo implements Serializable {

        public String questionId;
        public String answerId;
        public String answer;
        public boolean correct;
        public int redoTimes;

        public HWBaseExerciseInfo(JSONObject jsonObject) {
            questionId = jsonObject.optString("questionID");
            answerId = jsonObject.optString("answerID");
            answer = jsonObject.optString("answer");
            // "Y" and "y" give true. A missing key defaults to "N" and gives false, as does any
            // other value.
            correct = "Y".equalsIgnoreCase(jsonObject.optString("isRight", "N"));
            redoTimes = jsonObject.optInt("redoTimes");
        }

    }

}
