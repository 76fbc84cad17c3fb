/*
 * List item built from JSON content strings: a parent holds children made from questions, and each
 * child parses its question's content JSON and takes a one-based index. itemType is 0 for a
 * plainly parsed item and 1 for a child from buildFromQuestions, and getItemType hands that value
 * to the multi-type list.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPinYinInfo implements MultiItemEntity, Serializable {

    public int itemType;

    public int index;

    public String content;

    public String image;

    public String audio;

    public String video;

    public String title;

    public String gif;

    public ArrayList<PreviewPinYinInfo> children = new ArrayList<>();

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Malformed JSON is printed and swallowed, leaving the fields as they were; valid JSON sets
     * itemType to 0 and turns missing keys into empty strings.
     */
    public void parseJson(String jsonContent){
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            this.content = jsonObject.optString("content");
            this.image = jsonObject.optString("image");
            this.audio = jsonObject.optString("audio");
            this.video = jsonObject.optString("video");
            this.title = jsonObject.optString("title");
            this.gif = jsonObject.optString("gif");
            this.itemType = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one child per question, and null or empty input adds nothing. itemType is set after
     * parseJson because parseJson resets it to 0. For three questions the children get indexes 1,
     * 2 and 3.
     */
    public void buildFromQuestions(List<QuestionInfo> questions){
        if(questions != null && questions.size() > 0){
            for(int i = 0 ; i < questions.size(); i++){
                PreviewPinYinInfo info = new PreviewPinYinInfo();
                QuestionInfo question = questions.get(i);
                info.parseJson(question.content);
                info.index = i + 1;
                info.itemType = 1;
                children.add(info);
            }
        }
    }
}
