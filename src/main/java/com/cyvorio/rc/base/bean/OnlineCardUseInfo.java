/*
 * Reads the card type and count from "data", plus two card-use flags from its nested "question"
 * object. When "question" is absent, the flags keep their earlier values.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineCardUseInfo extends BaseObject {

    public int type;
    public int nums;
    public int isUseAnswerCard;
    public int isUseTipCard;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Nothing is read when the response has no "data" key.
        if (json.has("data")){
            JSONObject object = json.optJSONObject("data");
            type = object.optInt("type");
            nums = object.optInt("nums");
            JSONObject questionObject = object.optJSONObject("question");
            if (questionObject != null) {
                isUseAnswerCard = questionObject.optInt("isUseAnswerCard");
                isUseTipCard = questionObject.optInt("isUseTipCard");
            }
        }

    }
}
