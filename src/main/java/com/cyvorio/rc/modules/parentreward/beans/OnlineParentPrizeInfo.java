/*
 * Parses the award status and text, plus a show flag, from a response's "data" object.
 */
package com.cyvorio.rc.modules.parentreward.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineParentPrizeInfo extends BaseObject implements Serializable {

    public int status;
    public String txt;
    /**
     * Static, so every instance shares it. It holds the result of the last parse whose "data"
     * object was present and is true only when "show" equals 1.
     */
    public static boolean isShow;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj=jsonObject.optJSONObject("data");
        if (dataObj != null){
            JSONObject awardObj = dataObj.optJSONObject("award");
            if (awardObj != null) {
                status = awardObj.optInt("status");
                txt = awardObj.optString("txt");
            }
            int show=dataObj.optInt("show");
            isShow=show==1;
        }
    }
}
