package com.cyvorio.rc.commons.ai.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A knowledge cell of an AI homework: its id, name and description, and whether the user got it
 * right.
 */
public class OnlineAICellInfo implements Serializable {

    public String cellId;
    public String cellName;
    public String cellDesc;
    public boolean isRight;

    public void parseJson(JSONObject json) {
        if (json != null) {
            cellId = json.optString("cellId");
            cellName = json.optString("cellName");
            cellDesc = json.optString("cellDesc");
        }
    }
}
