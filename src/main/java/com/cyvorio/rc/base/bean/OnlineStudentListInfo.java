/*
 * Reads a list of students, each with a name, a photo and an id, from data.list. students is
 * created only when data holds a list key, so it stays null otherwise. It is empty when list is
 * not an array, and entries that are not objects are skipped.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineStudentListInfo extends BaseObject {

    public List<Student> students;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null && data.has("list")) {
            JSONArray array = data.optJSONArray("list");
            students = new ArrayList<>();
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                students.add(new Student(object));
            }
        }

    }

    public static class Student implements Serializable {
        public String userName;
        public String headPhoto;
        public String studentId;

        /**
         * The key here is studentId in lower camel case; missing keys give empty strings.
         */
        public Student(JSONObject jsonObject) {
            userName = jsonObject.optString("userName");
            headPhoto = jsonObject.optString("headPhoto");
            studentId = jsonObject.optString("studentId");
        }
    }

}
