/*
 * Holds one audio section of a course, filled from a JSON object: course and section ids and
 * names, audio and cover links, status, listen and total times, and whether it played last.
 * Missing strings become empty text and missing numbers 0.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Section implements Serializable {

    public String courseId;
    public String courseName;
    public String sectionId;
    public int sectionNumber;
    public String sectionName;
    public String audioUrl;
    public int status;
    public long listenTime;
    public boolean lastPlay;
    public String coverUrl;
    public long totalTime;
    public String tag;

    /**
     * lastPlay is true only when the lastPlay value equals 1.
     */
    public Section(JSONObject jsonObject) {
        courseId = jsonObject.optString("courseId");
        courseName = jsonObject.optString("courseName");
        sectionId = jsonObject.optString("sectionId");
        sectionNumber = jsonObject.optInt("sectionNumber");
        sectionName = jsonObject.optString("sectionName");
        audioUrl = jsonObject.optString("audioUrl");
        status = jsonObject.optInt("status");
        listenTime = jsonObject.optLong("listenTime");
        lastPlay = jsonObject.optInt("lastPlay") == 1;
        coverUrl = jsonObject.optString("coverUrl");
        totalTime = jsonObject.optLong("totalTime");
    }

    /**
     * Reads the same keys as the one-argument constructor. tag comes from the caller, not the
     * JSON, and stays null when the other constructor is used.
     */
    public Section(JSONObject jsonObject, String tag) {
        courseId = jsonObject.optString("courseId");
        courseName = jsonObject.optString("courseName");
        sectionId = jsonObject.optString("sectionId");
        sectionNumber = jsonObject.optInt("sectionNumber");
        sectionName = jsonObject.optString("sectionName");
        audioUrl = jsonObject.optString("audioUrl");
        status = jsonObject.optInt("status");
        listenTime = jsonObject.optLong("listenTime");
        lastPlay = jsonObject.optInt("lastPlay") == 1;
        coverUrl = jsonObject.optString("coverUrl");
        totalTime = jsonObject.optLong("totalTime");
        this.tag = tag;
    }
}
