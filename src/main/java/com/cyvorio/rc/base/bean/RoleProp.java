/*
 * Serializable role property read from JSON, holding separate boy and girl image links that are
 * private and set only by the JSON constructor.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RoleProp implements Serializable {

    /*角色属性*/
    public String propId;
    public String name;
    public boolean show;
    public String desc;
    public String disabledImgUrl;
    public long collectTime;
    private String boyImgUrl;
    private String girlImgUrl;

    /**
     * Leaves every field null, false or 0.
     */
    public RoleProp(){

    }

    public RoleProp(JSONObject object){
        if(object!= null){
            propId = object.optString("propId");
            name = object.optString("name");
            boyImgUrl = object.optString("boyImgUrl");
            girlImgUrl = object.optString("girlImgUrl");
            disabledImgUrl = object.optString("disabledImgUrl");
            desc = object.optString("desc");
            // isShow is a number, and only 1 makes show true.
            show = object.optInt("isShow") == 1;
            // collectTime is read as a long and is 0 when absent.
            collectTime = object.optLong("collectTime");
        }
    }

}
