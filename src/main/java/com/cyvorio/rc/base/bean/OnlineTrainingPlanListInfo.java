/*
 * Parses the training plan catalogue. After BaseObject's common parse, each object in the
 * "servantList" array becomes an OnlineTrainingPlanInfo appended to planList in array order. Both
 * classes are Serializable, so the parsed list can be passed on as a whole.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTrainingPlanListInfo extends BaseObject implements Serializable {

    public List<OnlineTrainingPlanInfo> planList;


    /**
     * planList is rebuilt on each call and stays an empty list, not null, when "servantList" is
     * missing, empty or holds no objects.
     */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        planList = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("servantList");
        if(jsonArray!=null && jsonArray.length()>0){

            for(int i=0;i<jsonArray.length();i++){

                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if(jsonObject!=null){
                    OnlineTrainingPlanInfo info = new OnlineTrainingPlanInfo();
                    info.index = jsonObject.optString("index");
                    info.name = jsonObject.optString("name");
                    info.tips = jsonObject.optString("tips");
                    info.news = jsonObject.optString("news");
                    info.background = jsonObject.optString("background");
                    info.studentNum = jsonObject.optString("studentNum");
                    info.withCoins = jsonObject.optInt("withCoins");
                    // Only the integer 1 marks a plan as new; 0, a missing key or any other number
                    // gives false.
                    info.imFresh = jsonObject.optInt("imFresh")==1 ? true : false ;
                    info.grade = jsonObject.optString("grade");
                    // The JSON key is "jiaocaiID" with a capital ID, read as an int, while index
                    // is kept as a string.
                    info.jiaocaiId = jsonObject.optInt("jiaocaiID");

                    planList.add(info);
                }

            }
        }

    }

    public static class OnlineTrainingPlanInfo implements Serializable{
        //训练中心id
        public String index;
        //名称
        public String name;
        //简介
        public String tips;
        //最新订阅
        public String news;
        //背景图
        public String background;
        //订阅的孩子数
        public String studentNum;
        //单价
        public int withCoins;
        //是否是新的
        public boolean imFresh;
        //年级
        public String grade;
        //教材id
        public int jiaocaiId;
    }
}
