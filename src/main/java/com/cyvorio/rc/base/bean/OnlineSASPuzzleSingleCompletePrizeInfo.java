/*
 * Reads the count of unfinished puzzles and the prize for completing a puzzle from the response's
 * "data" object; when "data" is absent parse returns and prize stays null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSASPuzzleSingleCompletePrizeInfo extends BaseObject
        implements Serializable {

    public class PrizeInfo implements Serializable {

        public String goodsName;
        public int gainNum;
        public String shipUrl;
    }

    public int unfinishedPuzzleCount;
    public PrizeInfo prize;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject jsonData = response.optJSONObject("data");
        if (null == jsonData)
            return;

        unfinishedPuzzleCount = jsonData.optInt("nofinishedpuzzle");

        // Once "data" exists a prize object is always created, so a missing "prize" gives empty
        // fields rather than a null prize.
        prize = new PrizeInfo();
        JSONObject jsonPrize = jsonData.optJSONObject("prize");
        if (null != jsonPrize) {
            prize.goodsName = jsonPrize.optString("GoodsName");
            prize.gainNum = jsonPrize.optInt("gainNum");
            prize.shipUrl = jsonPrize.optString("shipUrl");
        }
    }
}
