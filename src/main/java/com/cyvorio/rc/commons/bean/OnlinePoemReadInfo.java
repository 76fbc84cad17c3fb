/*
 * Holds a poem reading payload: the cover, title and author, plus PoemModule entries from
 * "models". parseWithLevel copies the author image and a level into each module.
 * parseWithQuestions resolves each module's "list" of ids against a supplied QuestionInfo list
 * through findQuestion, and drops modules that end up with nothing to show. The class is not a
 * BaseObject, so callers invoke one of the two parse methods directly.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ## 使用@文声合一@所需数据对象
 */
public class OnlinePoemReadInfo implements Serializable {

    /**
     * 封面图
     */
    public String coverImage;
    /**
     * 标题
     */
    public String title;
    /**
     * 作者描述
     */
    public String author;
    /**
     * 作者图像
     */
    public String authorImage;

    /**
     * Only ever appended to, so calling a parse method twice on one instance repeats the modules.
     */
    public List<PoemModule> modules = new ArrayList<PoemModule>();

    public void parseWithLevel(JSONObject jsonObject, int level) {
        this.coverImage = jsonObject.optString("cover_image");
        this.title = jsonObject.optString("title");
        this.author = jsonObject.optString("author");
        this.authorImage = jsonObject.optString("author_image");

        // If "models" exists but is not an array, optJSONArray returns null and the loop throws
        // NullPointerException.
        if (jsonObject.has("models")) {
            JSONArray arrModules = jsonObject.optJSONArray("models");
            for (int i = 0; i < arrModules.length(); i++) {
                // A non-object element gives null, which parseFromJson dereferences.
                JSONObject module = arrModules.optJSONObject(i);
                PoemModule poemModule = new PoemModule();
                poemModule.parseFromJson(module);
                // The level and author image are set after parsing, so every module carries the
                // same values as the payload.
                poemModule.authorImage = this.authorImage;
                poemModule.level = level;
                modules.add(poemModule);
            }
        }
    }

    public void parseWithQuestions(JSONObject jsonObject, List<QuestionInfo> questions) {

        this.coverImage = jsonObject.optString("cover_image");
        this.title = jsonObject.optString("title");
        this.author = jsonObject.optString("author");
        this.authorImage = jsonObject.optString("author_image");

        if (jsonObject.has("models")) {
            JSONArray arrModules = jsonObject.optJSONArray("models");
            for (int i = 0; i < arrModules.length(); i++) {
                JSONObject module = arrModules.optJSONObject(i);
                PoemModule poemModule = new PoemModule();
                poemModule.parseWithQuestions(module, questions, i);
                try {
                    // Writes into the caller's module JSON. contentJson was already captured by
                    // parseWithQuestions on the line above, so it lacks this key, while sourceId
                    // below includes it.
                    if (!module.has("author_image")) {
                        module.put("author_image", this.authorImage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                poemModule.authorImage = this.authorImage;
                // optString on an object element returns that object's JSON text, so sourceId is
                // the whole module JSON, including the author_image just added.
                poemModule.sourceId = arrModules.optString(i);
                // A module without "list" is kept. With an empty "list", it is kept only when
                // mediaType is non-zero. With a non-empty "list", it is kept only when at least
                // one id resolved to a question. A "list" that is not an array gives null here and
                // throws.
                if (!module.has("list") || (module.optJSONArray("list").length() == 0 ? poemModule.mediaType != 0 : poemModule.questions.size() > 0)){
                    modules.add(poemModule);
                }
            }
        }
    }

    /**
     * A linear scan that returns the first question whose parsed id equals the given one, or null
     * for a null list or no match. A non-numeric or null questionId throws NumberFormatException
     * out of both parse methods.
     */
    private static QuestionInfo findQuestion(int id, List<QuestionInfo> questions) {

        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                int qId = Integer.parseInt(questions.get(i).questionId);
                if (id == qId) {
                    return questions.get(i);
                }
            }
        }
        return null;
    }

    public static class PoemModule implements Serializable {
        public String coverImage;
        public String title;
        public int level;
        public String videoUrl;
        public int type;
        public String audioUrl;
        public String text;
        /**
         * ids records every listed id, while questions holds only those found, so the two lists
         * can differ in size.
         */
        public List<Integer> ids = new ArrayList<Integer>();
        public List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
        public String authorImage;//作者图片
        public int mediaType;
        public String sourceId;
        /** The module's id and its whole JSON, which a module question carries as its content. */
        public String id;
        public String contentJson;

        /**
         * Stores the listed ids without looking up questions. A non-numeric entry is stored as 0.
         */
        public void parseFromJson(JSONObject jsonObject) {
            this.id = jsonObject.optString("id");
            this.contentJson = jsonObject.toString();
            this.title = jsonObject.optString("title");
            this.type = jsonObject.optInt("type");
            this.mediaType = jsonObject.optInt("media_type");
            this.coverImage = jsonObject.optString("cover_image");
            this.videoUrl = jsonObject.optString("video_url");
            this.audioUrl = jsonObject.optString("audio_url");
            this.text = jsonObject.optString("text");

            if (jsonObject.has("list")) {
                JSONArray arrIds = jsonObject.optJSONArray("list");
                if (arrIds != null) {
                    for (int i = 0; i < arrIds.length(); i++) {
                        this.ids.add(arrIds.optInt(i));
                    }
                }
            }
        }

        public void parseWithQuestions(JSONObject jsonObject, List<QuestionInfo> questions, int index) {

            this.id = jsonObject.optString("id");
            this.contentJson = jsonObject.toString();
            this.title = jsonObject.optString("title");
            this.type = jsonObject.optInt("type");
            this.coverImage = jsonObject.optString("cover_image");
            this.videoUrl = jsonObject.optString("video_url");
            this.audioUrl = jsonObject.optString("audio_url");
            this.text = jsonObject.optString("text");
            this.mediaType = jsonObject.optInt("media_type");
            if (jsonObject.has("list")) {
                JSONArray arrIds = jsonObject.optJSONArray("list");
                if (arrIds != null) {
                    for (int i = 0; i < arrIds.length(); i++) {
                        // The id is added even when no question matches, and a non-numeric entry
                        // becomes 0, which findQuestion then looks up.
                        int queationId = arrIds.optInt(i);
                        QuestionInfo question = findQuestion(queationId, questions);
                        this.ids.add(queationId);
                        if (question != null) {
                            this.questions.add(question);
                        }
                    }
                }
            }
        }

    }

}
