/*
 * Parses an honour-award response, copying frame and theme pictures, names and title out of "data"
 * and recording whether that object existed.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class ExclusiveHonourAwardInfo extends BaseObject {

    public boolean hasData;
    public String framePic;
    public String framePicName;
    public String themePic;
    public String themeName;
    public String title;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // With a null response nothing is written, so hasData keeps its earlier value; a fresh
        // instance has false.
        if (jsonObject != null) {
           JSONObject data = jsonObject.optJSONObject("data");
           if(data != null) {
               hasData = true;
               framePic = data.optString("framePic");
               framePicName = data.optString("framePicName");
               themePic = data.optString("themePic");
               themeName = data.optString("themeName");
               title = data.optString("title");
           } else {
               hasData = false;
           }
        }
    }
}
