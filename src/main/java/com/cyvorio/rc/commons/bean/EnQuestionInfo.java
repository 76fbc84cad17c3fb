/*
 * Adds English-question fields to a parsed question. The JSON constructor first lets QuestionInfo
 * read the shared keys, then reads the English keys from the same object. itemOrder, costTime, the
 * layout flags, both UserInfo fields and groupInfo are never read from JSON, so they keep their
 * defaults until code sets them.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An English question: a question with its English parts (pack, group, role-read partners, exam
 * scores).
 */
public class EnQuestionInfo extends QuestionInfo {

    /** A user of a role-read dialogue. */
    public static class UserInfo implements Serializable {
        public String userName;
        public String headPhoto;
        public String roleName;
        public boolean noMatch;
    }

    /** The questions of a group, by question id. */
    public static class GroupInfo implements Serializable {
        /**
         * Starts as an empty map on each new GroupInfo, so entries can be put in without a null
         * check.
         */
        public Map<String, QuestionInfo> itemMap = new HashMap<String, QuestionInfo>();
    }

    public String enQuestionType;
    public String unionId;
    public String word;
    public String parentId;
    public String packName;
    public String typeName;
    public String categoryName;
    public String audioPath;
    public String answerText;
    public int itemOrder;
    public int fullScore;
    public int gainScore;
    public long costTime;
    public boolean isAnswered;
    public boolean isAnswerRight;
    public boolean splitBySection;
    public boolean hideIndex;
    public boolean exchanged;
    public UserInfo selfUser;
    public UserInfo partnerUser;
    public GroupInfo groupInfo;

    /**
     * Leaves every field at its default, the inherited ones included.
     */
    public EnQuestionInfo() {
    }

    public EnQuestionInfo(JSONObject json) {
        super(json);
        // super(json) already copes with null by keeping only index 0, so this check only stops
        // the English keys being read from a null object.
        if (json == null) {
            return;
        }
        enQuestionType = json.optString("enQuestionType");
        unionId = json.optString("unionId");
        word = json.optString("word");
        parentId = json.optString("parentId");
        packName = json.optString("packName");
        typeName = json.optString("typeName");
        categoryName = json.optString("categoryName");
        audioPath = json.optString("audioPath");
        answerText = json.optString("answerText");
        fullScore = json.optInt("fullScore");
        gainScore = json.optInt("gainScore");
        // The server sends these flags as 1/0; any other number, or a missing key, gives false.
        isAnswered = json.optInt("isAnswered") == 1;
        isAnswerRight = json.optInt("isAnswerRight") == 1;
    }
}
