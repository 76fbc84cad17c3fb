package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A treasure box won in a game: its id and its kind.
 */
public class BoxInfo implements Serializable {

    public String boxId;
    public int boxType;

    public BoxInfo(JSONObject json) {
        if (json != null) {
            boxId = json.optString("boxId");
            boxType = json.optInt("boxType");
        }
    }
}
