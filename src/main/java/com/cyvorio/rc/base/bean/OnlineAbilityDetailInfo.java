/*
 * Describes one ability card and reads its fields straight from the object it is given, with no
 * data wrapper. Other beans therefore pass it nested card objects, such as recommend or the
 * sectionList entries.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.MathUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineAbilityDetailInfo extends BaseObject implements Serializable {
    public int abilityId;

    public String name;

    public String desc;

    public String pic;

    public int total;

    public int current;

    public int level;

    public int type;

    public int levelTotal;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        abilityId = json.optInt("abilityId");
        name = json.optString("name");
        desc = json.optString("desc");
        pic = json.optString("pic");
        total = json.optInt("total");
        current = json.optInt("current");
        level = json.optInt("level");
        // type is read as text and converted with MathUtils.parseInt, so it is taken whether the
        // server sends a number or a string.
        type = MathUtils.parseInt(json.optString("type"));
        levelTotal = json.optInt("levelTotal");
    }
}
