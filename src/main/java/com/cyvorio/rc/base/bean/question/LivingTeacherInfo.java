/*
 * Builds a serializable record of one teacher tied to a question. The constructor reads the
 * teacher's id, name, head image and a list of text labels from a JSON object.
 */
package com.cyvorio.rc.base.bean.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivingTeacherInfo implements Serializable {

    public String teacherId;
    public String forQuestionId;
    public String teacherName;
    public String teacherHeadImg;
    public List<String> labels;

    public LivingTeacherInfo(JSONObject json) {
        // A null object leaves every field null, labels included.
        if (json != null) {
            teacherId = json.optString("teacherId");
            forQuestionId = json.optString("forQuestionId");
            teacherName = json.optString("teacherName");
            teacherHeadImg = json.optString("teacherHeadImg");
            // With a non-null object, labels is always a list, and it is empty when "labels" is
            // missing. Elements that are not strings are stored in their string form.
            labels = new ArrayList<String>();
            JSONArray array = json.optJSONArray("labels");
            if (array != null) {
                int length = array.length();
                for(int i=0; i<length; i++) {
                    String label = array.optString(i);
                    labels.add(label);
                }
            }
        }
    }
}
