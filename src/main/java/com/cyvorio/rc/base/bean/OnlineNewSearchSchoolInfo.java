/*
 * Builds a list of school id and name pairs from data.schoolList, but only once the base class
 * reports the response as available. schools stays null when isAvailable() is false or when data
 * or data.schoolList is missing. It becomes an empty list when schoolList is present but is not an
 * array or has no elements.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineNewSearchSchoolInfo extends BaseObject implements Serializable {

    public List<SearchSchoolItem> schools;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        // isAvailable() is inherited from BaseObject and checked after super.parse; returning here
        // leaves schools null.
        if(!isAvailable()){return;}
        JSONObject schoolObj;
        SearchSchoolItem projectSchool;
        JSONArray array;
        if(jsonResponse.has("data")){
            JSONObject object=jsonResponse.optJSONObject("data");
            if(object != null && object.has("schoolList")){
                schools = new ArrayList<SearchSchoolItem>();
                array=object.optJSONArray("schoolList");
                // The null check sits in the loop condition, so a schoolList that is not an array
                // ends the loop at once.
                for(int i=0;array!=null && i<array.length();i++){
                    try {
                        schoolObj = array.optJSONObject(i);
                        // A null element still produces an item, with id and name both null,
                        // instead of being skipped.
                        projectSchool=new SearchSchoolItem(schoolObj);
                        schools.add(projectSchool);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class SearchSchoolItem {
        public String schoolId;
        public String schoolName;

        public SearchSchoolItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                schoolId = jsonObject.optString("schoolId");
                schoolName = jsonObject.optString("schoolName");
            }
        }
    }

}
