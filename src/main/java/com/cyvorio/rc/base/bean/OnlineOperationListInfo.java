/*
 * Fills operations with one OperationInfo per element of data.operationList, in server order. Each
 * entry holds an id, texts, a link, a dot flag and a list of integer colours. operations is
 * created with the object and only appended to, so a second parse into the same instance adds to
 * the earlier entries; a missing data or operationList adds nothing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: OnlineOperationListInfo
 * Description:运营位的数据解析和处理
 */
public class OnlineOperationListInfo extends BaseObject {

    public List<OperationInfo> operations = new ArrayList<OperationInfo>();

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject dataItem = jsonResponse.optJSONObject("data");
        if (dataItem != null) {
            JSONArray operationList = dataItem.optJSONArray("operationList");
            if (operationList != null) {
                for (int i = 0; i < operationList.length(); i++) {
                    OperationInfo info = new OperationInfo();
                    info.parse(operationList.optJSONObject(i));
                    operations.add(info);
                }
            }
        }
    }

    /**
     * Inner class, so each instance belongs to the OnlineOperationListInfo that created it.
     */
    public class OperationInfo {
        public String id;
        public String title;
        public String icon;
        public String summary;
        public String tag;
        public String h5Url;
        public int dot; //是否显示小红点
        public List<Integer> colors = new ArrayList<Integer>(); //背景色值

        public void parse(JSONObject item) {
            id = item.optString("id");
            title = item.optString("title");
            icon = item.optString("icon");
            // summary is filled from the JSON key summery, and h5Url below from h5url.
            summary = item.optString("summery");
            tag = item.optString("tag");
            h5Url = item.optString("h5url");
            dot = item.optInt("dot");

            // Each colour element is read as an integer, and non-numeric elements become 0; a
            // missing color key leaves the list empty.
            JSONArray jsonArray = item.optJSONArray("color");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    colors.add(jsonArray.optInt(i));
                }
            }
        }
    }
}
