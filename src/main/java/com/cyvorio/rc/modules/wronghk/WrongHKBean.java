/*
 * Question bean adding an original-or-practice flag, a 1-based practice number and, for originals,
 * an answer-keeping QuestionInfo.
 */
package com.cyvorio.rc.modules.wronghk;

import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.json.JSONObject;

/**
 *   作业 错题相关
 *
 */
public class WrongHKBean extends QuestionInfo {


    public WrongHKBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public QuestionInfo questionInfo;

    public boolean original;
    public int index;
}
