/*
 * Holds the result of composing a decoration: an image URL and a decoration name.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 创作服饰
 */
public class ComposeDecorationResultInfo extends BaseObject {

    public String imgUrl;
    public String decorationName;


    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // These keys are read from the top-level object, not from a data object.
        this.imgUrl = object.optString("imgUrl");
        this.decorationName = object.optString("decorationName");
    }

}
