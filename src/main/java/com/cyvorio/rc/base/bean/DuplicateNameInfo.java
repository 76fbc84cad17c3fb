/*
 * Parses the data array into a list of DuplicateNameItem, one per entry, each with a mobile, a
 * username, a student id and an add time.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.DuplicateNameItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuplicateNameInfo extends BaseObject {

    public ArrayList<DuplicateNameItem> items;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // items is rebuilt on each parse.
        items = new ArrayList<DuplicateNameItem>();
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            DuplicateNameItem item = new DuplicateNameItem();
            // A non-object entry still adds an item with default field values, so items keeps the
            // same count and order as the array.
            if(null != object){
                item.mobile = object.optString("mobile");
                item.username = object.optString("username");
                item.studentId = object.optInt("studentId");
                item.addTime = object.optLong("addTime");
            }
            items.add(item);
        }
    }
}
