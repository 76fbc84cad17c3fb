/*
 * Turns a picture-book response into level entries, each holding its own list of books. parse
 * reads the "data" object and builds one RoleItem per element of its "list" array. Each RoleItem
 * in turn builds PicBookItem entries from its own "bookList" array. roleList is rebuilt on every
 * parse call, so a later call replaces the list rather than adding to it.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绘本列表
 */
public class OnlineBookListInfo extends BaseObject {

    public List<RoleItem> roleList;
    public int taskStatus;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Created before the data check, so roleList is empty rather than null when the response
        // has no "data" object.
        roleList = new ArrayList<>();
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if (jsonObjectData == null) {
            // Reset here so that a response without "data" does not keep a value left over from an
            // earlier parse.
            taskStatus = 0;
            return;
        }
        JSONArray jsonArrayList = jsonObjectData.optJSONArray("list");
        for (int i = 0; jsonArrayList != null && i < jsonArrayList.length(); i++) {
            JSONObject object = jsonArrayList.optJSONObject(i);
            // Non-object elements are not skipped here. optJSONObject gives null, and the RoleItem
            // built from null keeps all defaults with a null bookList.
            roleList.add(new RoleItem(object));
        }
        taskStatus = jsonObjectData.optInt("taskStatus");
    }

    public static class PicBookItem extends BaseObject implements Serializable {
        public String sImgUrl;
        public String bookName;
        public int status;//绘本阅读状态
        public int bookId;

        public PicBookItem(JSONObject object) {
            this.sImgUrl = object.optString("sImgUrl");
            this.bookName = object.optString("bookName");
            this.status = object.optInt("status");
            this.bookId = object.optInt("bookId");
        }
    }

    public static class RoleItem extends BaseObject implements Serializable {

        public String levelName;
        public int maxLevel;
        public int level;
        public String desc; //层级任务描述
        public String boyHeadImg;
        public String girlHeadImg;
        public int allBookCnt;
        public int readBookCnt;
        public int couponCnt;
        public boolean isVip;
        public boolean isCurrentLevel;
        public List<PicBookItem> bookList;

        public RoleItem() {
        }

        public RoleItem(JSONObject object) {
            // With a null object every field keeps its default and bookList stays null; otherwise
            // bookList is at least an empty list.
            if (object != null) {
                this.levelName = object.optString("levelName");
                this.maxLevel = object.optInt("maxLevel");
                this.level = object.optInt("level");
                this.desc = object.optString("desc");
                this.boyHeadImg = object.optString("boyHeadImg");
                this.girlHeadImg = object.optString("girlHeadImg");
                this.allBookCnt = object.optInt("allBookCnt");
                this.readBookCnt = object.optInt("readBookCnt");
                this.couponCnt = object.optInt("couponCnt");
                // Only the number 1 counts as true, so 2 or a missing key both give false.
                this.isVip = object.optInt("isVip") == 1;
                this.isCurrentLevel = object.optInt("isCurrentLevel") == 1;

                this.bookList = new ArrayList<>();
                JSONArray array = object.optJSONArray("bookList");
                if (array == null) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject bookObject = array.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so bookList can be shorter
                    // than the array.
                    if (bookObject == null) {
                        continue;
                    }
                    this.bookList.add(new PicBookItem(bookObject));
                }
            }
        }

    }

}
