/*
 * Parses a challenge start response into both players' profiles, the two homework IDs, a total
 * time and the list of questions. User is a non-static inner class, so each User keeps a reference
 * to its enclosing info object, which Java serialization writes along with it.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineArenaChallengeInfo extends BaseObject implements Serializable {

    public String homeworkId;
    /**
     * Starts as an empty list so callers see an empty list, not null, when the response has no
     * "questionList" key.
     */
    public List<QuestionInfo> questionList = new ArrayList();
    public String pkHomeworkId;
    public int totalTime;
    public OnlineArenaChallengeInfo.User opponent;
    public OnlineArenaChallengeInfo.User user;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Both User objects are created even when "user" or "opponent" is absent; the constructor
        // then leaves every field at its default.
        this.user = new OnlineArenaChallengeInfo.User(data.optJSONObject("user"));
        this.opponent = new OnlineArenaChallengeInfo.User(data.optJSONObject("opponent"));
        this.homeworkId = data.optString("homeworkId");
        this.pkHomeworkId = data.optString("pkHomeworkId");
        this.totalTime = data.optInt("totalTime");
        if (data.has("questionList")) {
            // A present key replaces the list with a new one, so a repeated parse does not append
            // to earlier questions; if the value is not an array the new list stays empty.
            this.questionList = new ArrayList<>();
            JSONArray questionArray = data.optJSONArray("questionList");
            if (questionArray != null) {
                for (int i = 0; i < questionArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is what QuestionInfo receives.
                    QuestionInfo questionInfo = new QuestionInfo(questionArray.optJSONObject(i));
                    this.questionList.add(questionInfo);
                }
            }
        }
    }

    public class User implements Serializable {
        public long cups;
        public String headPhoto;
        public String name;
        public String school;
        public boolean vip;

        public User(JSONObject json) {
            if (json == null) {
                return;
            }
            this.name = json.optString("name");
            this.school = json.optString("school");
            this.cups = json.optLong("cups");
            this.headPhoto = json.optString("headPhoto");
            // Only a vip value of exactly 1 counts, so 2 gives false here, unlike the nonzero rule
            // in ArenaPkResultInfo.
            this.vip = json.optInt("vip") == 1;
        }
    }
}
