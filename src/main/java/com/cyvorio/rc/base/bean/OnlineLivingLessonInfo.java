/*
 * Builds one lesson's detail from a response: the lesson fields, its knowledge items, an optional
 * general item and the alerts that came with it. parse reads data.lesson first, then data.general,
 * then data.alerts. It returns early, keeping the field defaults, when data or lesson is missing.
 * KnowItem holds one knowledge item. awardQueue lists, in a fixed order, which alerts arrived, and
 * the award field matching each queued AwardType holds that alert's content.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingLessonInfo extends BaseObject {
    public int lessonId;

    public String lessonName;

    public String teacherNickname;

    public String teacherAvatar;

    public String lessonDuration;

    public String modsText;

    public String liveUrl;

    /**
     * This default and the one for endTime survive only when parse returns before reading the
     * lesson. Otherwise optLong overwrites them, with 0 when the key is absent.
     */
    public long startTime = 1509084600;

    public long endTime = 1509085200;

    public boolean isFinished;

    //已完成4
    public int status;

    public int star;

    /**
     * parse adds 1 for each know whose star is above 0 and never resets the count, so a second
     * parse on the same instance adds to the earlier total.
     */
    public int starredKnowCount;

    public PerformanceBean.ClassAwardData allFullStarAward;

    public PerformanceBean.ClassAwardData doneInTimeAward;

    public PerformanceBean.ClassAwardData generalPractiseAward;

    public PerformanceBean performance;

    public PerformanceBean playback;

    public KnowItem general;

    //最后一个已解锁且未完成的知识点位置（从1开始）
    public int lastUnfinishedIndex = -1;

    /**
     * parse appends to this list without clearing it, keeping the order of the knows array.
     */
    public List<KnowItem> knowItems = new ArrayList<KnowItem>();

    /**
     * Set by the playback, allFullstar, workInTime, performance and generalPractise alerts, but
     * not by renew. A response carrying only renew leaves this false while awardQueue still holds
     * RENEW_COST.
     */
    public boolean hasAlerts;

    /**
     * Entries always follow the order of the checks in parse, not the key order in the JSON. For
     * example, alerts with performance and playback queue PLAY_BACK first.
     */
    public Queue<AwardType> awardQueue = new LinkedList<AwardType>();

    public String renewTitle;

    public String renewText;

    public enum AwardType {
        PLAY_BACK, BASIC_ALL_STAR, DONE_IN_TIME, PERFORMANCE, GENERAL_STAR, RENEW_COST, WECHAT_AWARD
    }


    /**
     * One knowledge point. The JSON constructor turns each 0/1 flag into a boolean; the
     * no-argument constructor leaves every field for the caller to set.
     */
    public static class KnowItem {
        public int knowId;
        public String name;
        public int star;
        public boolean isDone;
        public boolean isLocked;
        public boolean isMarking;
        public boolean isShown = true;

        public KnowItem() {

        }

        /**
         * Each flag is true only when its field equals 1. isShown keeps its default true unless
         * isShow is present, so a missing isShow means shown, while a present value other than 1
         * means hidden.
         */
        public KnowItem(JSONObject jsonKnow) {
            knowId = jsonKnow.optInt("id");
            name = jsonKnow.optString("name");
            star = jsonKnow.optInt("star");
            isDone = jsonKnow.optInt("isDone") == 1;
            isLocked = jsonKnow.optInt("isLock") == 1;
            isMarking = jsonKnow.optInt("isMarking") == 1;
            if (jsonKnow.has("isShow")) {
                isShown = jsonKnow.optInt("isShow") == 1;
            }
        }
    }

    /**
     * Every step is guarded by optJSON calls or has() checks, so a missing optional section is
     * skipped instead of failing the whole parse.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject optData = jsonObject.optJSONObject("data");
        if (optData == null) {
            return;
        }
        JSONObject optLesson = optData.optJSONObject("lesson");
        if (optLesson == null) {
            return;
        }
        this.lessonId = optLesson.optInt("id");
        this.lessonName = optLesson.optString("name");
        this.teacherNickname = optLesson.optString("teacherNickname");
        this.teacherAvatar = optLesson.optString("teacherAvatar");
        this.liveUrl = optLesson.optString("liveUrl");
        this.startTime = optLesson.optLong("startTime");
        this.lessonDuration = optLesson.optString("lessonDuration");
        this.endTime = optLesson.optLong("endTime");
        this.status = optLesson.optInt("status");
        this.star = optLesson.optInt("star");
        JSONArray jsonMods = optLesson.optJSONArray("mods");
        // Joins the mods into full-width parentheses with single spaces between them, for example
        // ["A","B"] gives "（A B）" and ["A"] gives "（A）". A missing or empty array leaves modsText
        // null.
        if (jsonMods != null && jsonMods.length() > 0) {
            StringBuilder temp = new StringBuilder();
            temp.append("（");
            for (int i = 0; i < jsonMods.length(); i++) {
                String mod = jsonMods.optString(i);
                if (i == jsonMods.length() - 1) {
                    temp.append(mod);
                    temp.append("）");
                } else {
                    temp.append(mod);
                    temp.append(" ");
                }
            }
            modsText = temp.toString();
        }

        isFinished = (status == 4);

        if (optLesson.has("knows")) {
            JSONArray jsonArrayKnowList = optLesson.optJSONArray("knows");
            if (jsonArrayKnowList != null && jsonArrayKnowList.length() > 0) {
                for (int i = 0; i < jsonArrayKnowList.length(); i++) {
                    JSONObject jsonKnow = jsonArrayKnowList.optJSONObject(i);
                    // Items are filled field by field here instead of through the JSON
                    // constructor, so isMarking stays false and isShown stays true for lesson
                    // knows.
                    KnowItem item = new KnowItem();
                    item.knowId = jsonKnow.optInt("id");
                    item.name = jsonKnow.optString("name");
                    item.star = jsonKnow.optInt("star");
                    item.isDone = jsonKnow.optInt("isDone") == 1;
                    item.isLocked = jsonKnow.optInt("isLock") == 1;
                    if (item.star > 0) {
                        starredKnowCount++;
                    }
                    // Overwritten on every match, so it ends at the last unlocked, undone item.
                    // For example, done, open, open, locked gives 3. It stays -1 when no item
                    // matches.
                    if (!item.isLocked && !item.isDone) {
                        lastUnfinishedIndex = i + 1;
                    }
                    knowItems.add(item);
                }
            }
        }

        if (optData.has("general")) {
             // Built with the JSON constructor, so unlike lesson knows this item reads isMarking
             // and isShow.
             general = new KnowItem(optData.optJSONObject("general"));
        }

        if (optData.has("alerts")) {
            JSONObject alerts = optData.optJSONObject("alerts");
            if (alerts != null) {
                if (alerts.has("playback")) {
                    hasAlerts = true;
                    awardQueue.offer(AwardType.PLAY_BACK);
                    JSONObject jsonPB = alerts.optJSONObject("playback");
                    playback = new PerformanceBean();
                    // Playback uses its own star as the score and wraps the whole playback object
                    // as its single award entry.
                    playback.score = jsonPB.optInt("star");
                    playback.awardList.add(new PerformanceBean.ClassAwardData(jsonPB));
                }

                if (alerts.has("allFullstar")) {
                    hasAlerts = true;
                    awardQueue.offer(AwardType.BASIC_ALL_STAR);
                    allFullStarAward = new PerformanceBean.ClassAwardData(alerts.optJSONObject("allFullstar"));
                }

                if (alerts.has("workInTime")) {
                    hasAlerts = true;
                    awardQueue.offer(AwardType.DONE_IN_TIME);
                    doneInTimeAward = new PerformanceBean.ClassAwardData(alerts.optJSONObject("workInTime"));
                }

                if (alerts.has("performance")) {
                    hasAlerts = true;
                    awardQueue.offer(AwardType.PERFORMANCE);
                    JSONObject jsonPer = alerts.optJSONObject("performance");
                    performance = new PerformanceBean();
                    performance.score = jsonPer.optInt("star");
                    // Unlike playback, performance takes its award entries from the nested list
                    // array. A missing or empty list gives a bean with only a score.
                    JSONArray jsonPerList = jsonPer.optJSONArray("list");
                    if (jsonPerList != null && jsonPerList.length() > 0) {
                        for (int i = 0; i < jsonPerList.length(); i++) {
                            performance.awardList.add(new PerformanceBean.ClassAwardData(jsonPerList.optJSONObject(i)));
                        }
                    }
                }

                if (alerts.has("generalPractise")) {
                    hasAlerts = true;
                    awardQueue.offer(AwardType.GENERAL_STAR);
                    generalPractiseAward = new PerformanceBean.ClassAwardData(alerts.optJSONObject("generalPractise"));

                }

                if (alerts.has("renew")) {
                    awardQueue.offer(AwardType.RENEW_COST);
                    JSONObject jsonRenew = alerts.optJSONObject("renew");
                    renewTitle = jsonRenew.optString("title");
                    renewText = jsonRenew.optString("txt");
                }
            }
        }

    }
}
