/*
 * Parses a ranking response. The base parse runs first, then the "data" object supplies myRank and
 * each element of rankList. Each entry is built by PoetryRankItem.parse, which fills missing
 * fields with org.json defaults.
 */
package com.cyvorio.chmodule.playnative.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ranking of a poetry match: the student's own entry and the list.
 */
public class OnlinePoetryRankInfo extends BaseObject {

    /**
     * Starts as an empty item, so it is not null even when the response has no data.
     */
    public PoetryRankItem myRank = new PoetryRankItem();
    public List<PoetryRankItem> rankList = new ArrayList<PoetryRankItem>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A response without data keeps the defaults: an empty own entry and an unchanged list.
        if (data == null) {
            return;
        }
        myRank = PoetryRankItem.parse(data.optJSONObject("myRank"));
        JSONArray list = data.optJSONArray("rankList");
        // A missing rankList ends the loop at once; entries are appended to the list already held.
        for (int i = 0; list != null && i < list.length(); i++) {
            // An element that is not an object becomes an item with default fields, because parse
            // accepts null.
            rankList.add(PoetryRankItem.parse(list.optJSONObject(i)));
        }
    }

    public static class PoetryRankItem implements Serializable {
        public String headPhoto;
        public String userName;
        public int starCount;
        public int rank;
        public long costTime;

        /**
         * Missing keys give "" for the strings and 0 for the numbers, so no field is null unless
         * json is null.
         */
        static PoetryRankItem parse(JSONObject json) {
            PoetryRankItem item = new PoetryRankItem();
            if (json != null) {
                item.headPhoto = json.optString("headPhoto");
                item.userName = json.optString("userName");
                item.starCount = json.optInt("starCount");
                item.rank = json.optInt("rank");
                item.costTime = json.optLong("costTime");
            }
            return item;
        }
    }
}
