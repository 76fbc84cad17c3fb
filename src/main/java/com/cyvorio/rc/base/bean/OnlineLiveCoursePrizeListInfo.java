/*
 * Parses a data array of prizes into prizeList with the PrizeInfo JSON constructor from
 * OnlineLiveCourseDetailInfo, so this response and the course detail share one prize model.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLiveCoursePrizeListInfo extends BaseObject implements Serializable {

    public List<OnlineLiveCourseDetailInfo.PrizeInfo> prizeList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("data");
        // Only a missing data array returns early here, which leaves prizeList null; an empty
        // array gives an empty list. A non-object element becomes a PrizeInfo with default fields,
        // because that constructor returns early on null.
        if (array == null || array.length() < 0) {
            return;
        }
        prizeList = new ArrayList<>();
        for(int i = 0; i < array.length(); i ++) {
            JSONObject json = array.optJSONObject(i);
            OnlineLiveCourseDetailInfo.PrizeInfo info = new OnlineLiveCourseDetailInfo.PrizeInfo(json);
            prizeList.add(info);
        }
    }
}
