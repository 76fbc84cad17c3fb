/*
 * Holds a live-lesson pop-up read straight from the given object rather than from a data child.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class LivePopWindowInfo extends BaseObject implements Serializable {
    public String pic;
    public String url;
    public String abstractText;
    public int guideType;
    /**
     * 2: jumpTarget names a page of the app to open; otherwise url is opened
     */
    public int jumpType;
    public String jumpTarget;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        pic = jsonObject.optString("pic");
        url = jsonObject.optString("url");
        // The JSON key abstract is stored in abstractText because abstract is a reserved word in
        // Java.
        abstractText = jsonObject.optString("abstract");
        guideType = jsonObject.optInt("guideType");
        jumpType = jsonObject.optInt("jumpType");
        jumpTarget = jsonObject.optString("jumpTarget");
    }
}
