package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityItem extends BaseObject implements Serializable {

    public String id;
    public String name;
    public String fullCode;
    public String firstLetter;
    public List<CityItem> subItems;
    public boolean selected;
    public CityItem parent;

    public CityItem(){
        selected = false;
    }

    /**
     * Parses one node of a region tree: k is the id, v the name, f the full code, firstLetter the
     * name's pinyin initial, and l the child list, which is parsed recursively.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject != null){
            this.id = jsonObject.optString("k");
            this.name = jsonObject.optString("v");
            this.fullCode = jsonObject.optString("f");
            this.firstLetter = jsonObject.optString("firstLetter");
            if(jsonObject.has("l")){
                this.subItems = new ArrayList<CityItem>();
                JSONArray array = jsonObject.optJSONArray("l");
                for(int i =0; i< array.length(); i++){
                    CityItem cityItem = new CityItem();
                    cityItem.parse(array.optJSONObject(i));
                    // Each child gets a back reference to this node, so the tree can be walked
                    // upward from any leaf.
                    cityItem.parent = this;
                    subItems.add(cityItem);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof CityItem)) {
            return false;
        }
        if(this==o) {
            return true;
        }
        // A letter row (groupCities) has no full code: it is the row of its letter.
        if(TextUtils.equals(this.fullCode,((CityItem)o).fullCode)
                && (fullCode != null || TextUtils.equals(firstLetter, ((CityItem)o).firstLetter))){
            return true;
        }
        return false;
    }
}
