/*
 * Flattens a two-level tree of course sections into one list. Each element of data becomes a
 * parent entry (nodeType 0), followed directly by its child entries (nodeType 1) from that
 * element's list array. For example, data [{A, list [a1, a2]}, {B}] gives A, a1, a2, B, so each
 * parent sits just ahead of its own children.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineKnowledgeInfo extends BaseObject {
    public List<KnowledgeInfo> knowledgeList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i ++) {
                JSONObject json = array.optJSONObject(i);
                KnowledgeInfo info = new KnowledgeInfo();
                // A parent takes its name from parentSectionName and never gets a rightRate, so
                // that field stays 0.
                info.courseSectionId = json.optString("courseSectionID");
                info.sectionName = json.optString("parentSectionName");
                info.nodeType = 0;
                knowledgeList.add(info);

                JSONArray secionArray = json.optJSONArray("list");
                if (secionArray != null && secionArray.length() > 0) {
                    for (int j = 0; j < secionArray.length(); j ++) {
                        JSONObject job = secionArray.optJSONObject(j);
                        KnowledgeInfo secionInfo = new KnowledgeInfo();
                        secionInfo.nodeType = 1;
                        secionInfo.sectionName = job.optString("sectionName");
                        secionInfo.rightRate = job.optInt("rightRate");
                        secionInfo.courseSectionId = job.optString("courseSectionID");
                        knowledgeList.add(secionInfo);
                    }
                }
            }
        }
    }

    public static class KnowledgeInfo implements Serializable {
        /**
         * Defaults to 1, so a KnowledgeInfo built outside parse counts as a child node.
         */
        public int nodeType = 1; // 1:结点, 0:父结点
        public String sectionName;
        public int rightRate;
        public String courseSectionId;
    }
}
