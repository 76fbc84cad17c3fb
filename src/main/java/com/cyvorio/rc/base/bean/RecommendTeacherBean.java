/*
 * List item for a recommended teacher, filled from a JSON object by its constructor, including the
 * teacher's labels as strings.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.widgets.SimpleRecycleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTeacherBean extends SimpleRecycleView.BaseListItem implements Serializable{
    public String teacherId;
    public String forQuestionId;
    public String teacherName;
    public String teacherHeadImg;
    public String desc;
    /**
     * Null when the JSON has no labels array; an empty array gives an empty list.
     */
    public List<String> labels;

    public RecommendTeacherBean(JSONObject object) {
        // A null object leaves every field null.
        if(object != null){
            teacherId = object.optString("teacherId");
            forQuestionId = object.optString("forQuestionId");
            teacherName = object.optString("teacherName");
            teacherHeadImg = object.optString("teacherHeadImg");
            desc = object.optString("desc");
            JSONArray jsonArray = object.optJSONArray("labels");
            if(jsonArray != null){
                labels = new ArrayList<>();
                // The length is read once, and each element is converted with optString, so a
                // number 5 becomes the string 5.
                for(int i=0,size=jsonArray.length(); i<size; i++){
                    labels.add(jsonArray.optString(i));
                }
            }
        }
    }
}
