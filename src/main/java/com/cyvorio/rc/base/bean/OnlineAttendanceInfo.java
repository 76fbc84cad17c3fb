/*
 * Holds a check-in calendar: the period's start and end, whether today is checked, and one
 * SingleDayInfo per day with its RewardInfo list. parse reads from the checkinList object at the
 * top level rather than from data. It returns without changes when the input or that object is
 * null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到信息
 *
 */
public class OnlineAttendanceInfo extends BaseObject implements Serializable{

    //签到的开始时间
    public long beginDate;

    //签到结束时间
    public long endDate;

    //是否已签到当天
    public boolean checked;

    public List<SingleDayInfo> days;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }

        JSONObject data = jsonObject.optJSONObject("checkinList");
        if(data == null){
            return;
        }

        beginDate = data.optLong("beginDate");
        endDate = data.optLong("endDate");
        // checked is true only for the value 1.
        checked = data.optInt("checked") == 1;

        // days is a new list whenever checkinList exists, empty if checkList is missing; entries
        // that are not objects are skipped.
        days = new ArrayList<SingleDayInfo>();
        JSONArray checkList = data.optJSONArray("checkList");
        if(checkList != null && checkList.length() > 0){
            for (int i = 0; i < checkList.length(); i++) {
                JSONObject singleDataJson = checkList.optJSONObject(i);
                if(singleDataJson == null){
                    continue;
                }

                SingleDayInfo singleDayInfo = new SingleDayInfo(singleDataJson);
                days.add(singleDayInfo);
            }
        }

    }

    public static class SingleDayInfo implements Serializable{

        //具体是第几天
        public int day;

        //活动类型
        public int active;

        //是否双倍奖励活动
        public boolean doubleRewards;

        //是否是当前天
        public boolean isToday;

        //具体的奖励列表
        public List<RewardInfo> rewards;

        /**
         * A null object leaves every field at its default and rewards null. Otherwise rewards is
         * always a list, and entries that are not objects are skipped.
         */
        public SingleDayInfo(JSONObject jsonObject){
            if(jsonObject == null) return;

            day = jsonObject.optInt("day");
            active = jsonObject.optInt("active");
            // Both flags need exactly 1 to be true.
            doubleRewards = jsonObject.optInt("doubleRewards") == 1;
            isToday = jsonObject.optInt("isToday") == 1;

            rewards = new ArrayList<RewardInfo>();
            JSONArray rewardList = jsonObject.optJSONArray("rewardList");
            if(rewardList != null && rewardList.length() > 0){
                for (int i = 0; i < rewardList.length(); i++) {
                    JSONObject rowardObject = rewardList.optJSONObject(i);
                    if(rowardObject == null) continue;

                    RewardInfo rewardInfo = new RewardInfo(rowardObject);
                    rewards.add(rewardInfo);
                }
            }

        }

        /**
         * 签到类型
         */
        public static class ActiveType{
        }

    }

    public static class RewardInfo implements Serializable{
        //奖励类型
        public int rewardType;

        //奖励个数
        public int rewardCount;

        /**
         * A null object leaves rewardType and rewardCount at 0.
         */
        public RewardInfo(JSONObject jsonObject){
            if(jsonObject == null) return;

            rewardType = jsonObject.optInt("rewardType");
            rewardCount = jsonObject.optInt("rewardCount");
        }

    }
}
