/*
 * Reads an OCR homework description from data.ocrInfo: group, ids, title, page count, and lists of
 * pages and image strings. If data or ocrInfo is missing, parse returns early and the fields keep
 * their defaults.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOcrPushHomeWorkInfo extends BaseObject {


    public int groupId;
    public String groupName;
    public String homeworkContent;
    public String homeworkId;
    public String title;
    public int pageCount;
    /**
     * Both lists are created once with the object and only appended to, so parsing twice into the
     * same instance doubles their entries.
     */
    public List<String> pages = new ArrayList<>();
    public List<String> imgs = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);

        if (jsonResponse != null){
            JSONObject data = jsonResponse.optJSONObject("data");
            JSONObject ocrInfo = data == null ? null : data.optJSONObject("ocrInfo");
            if (ocrInfo == null) {
                return;
            }
            groupId = ocrInfo.optInt("groupId");
            groupName = ocrInfo.optString("groupName");
            homeworkContent = ocrInfo.optString("homeworkContent");
            // homeworkId and each page are read as integers and then turned into strings, so a
            // missing or non-numeric value becomes "0".
            homeworkId = ocrInfo.optInt("homeworkId") + "";
            title = ocrInfo.optString("title");
            pageCount = ocrInfo.optInt("pageCount");
            JSONArray arrayPages = ocrInfo.optJSONArray("pages");
            if (arrayPages != null){
                for (int i = 0;i<arrayPages.length();i++){
                    pages.add(arrayPages.optInt(i) +"");
                }
            }
            JSONArray arrayImgs = ocrInfo.optJSONArray("imgs");
            if (arrayImgs != null){
                for (int i = 0;i<arrayImgs.length();i++){
                    imgs.add(arrayImgs.optString(i));
                }
            }
        }
    }
}
