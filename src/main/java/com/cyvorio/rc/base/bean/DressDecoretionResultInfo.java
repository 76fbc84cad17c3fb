/*
 * Adds no fields; parse only passes the response to the base class.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class DressDecoretionResultInfo extends BaseObject {

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
    }

}
