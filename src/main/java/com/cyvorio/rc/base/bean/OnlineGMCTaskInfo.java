/*
 * Reads a task list and derives each task's done and total counts from a progress text such as
 * "3/5". When that text parses, status is recomputed from the counts and the server's status is
 * overwritten; otherwise the server's status stays.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务列表
 */

public class OnlineGMCTaskInfo extends BaseObject {

    public List<OnlineGMCTaskItemInfo> taskList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("list");
        if (array == null) {
            return;
        }
        // taskList stays null without a list array; non-object elements are skipped.
        taskList = new ArrayList<OnlineGMCTaskItemInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            OnlineGMCTaskItemInfo itemInfo = new OnlineGMCTaskItemInfo(json);
            taskList.add(itemInfo);
        }
    }

    public static class OnlineGMCTaskItemInfo {

        public String name;

        public String desc; // 任务描述

        public String progress; //任务进度

        public int current; // 进度中的已完成数

        public int total; // 进度中的总数

        public int status; // 任务状态，进度可解析时：1 已完成 2 待完成 3 总数或已完成数为0

        public OnlineGMCTaskItemInfo(JSONObject json) {
            this.name = json.optString("name");
            this.desc = json.optString("desc");
            this.progress = json.optString("progress");
            this.status = json.optInt("status");
            if (this.progress != null) {
                try {
                    // Worked cases: "3/5" gives status 2, "5/5" gives 1, "0/5" and "3/0" give 3. A
                    // text without a slash such as "5" sets current to 5, then index 1 throws, so
                    // total stays 0 and status keeps the server value.
                    this.current = Integer.parseInt(this.progress.split("/")[0]);
                    this.total = Integer.parseInt(this.progress.split("/")[1]);
                    if (this.total == 0) {
                        this.status = 3;
                    } else if (this.current == 0) {
                        this.status = 3;
                    } else if (this.current == this.total) {
                        this.status = 1;
                    } else {
                        this.status = 2;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}
