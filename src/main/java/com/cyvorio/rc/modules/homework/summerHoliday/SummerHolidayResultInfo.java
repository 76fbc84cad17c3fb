/*
 * Turns a challenge-result response into fields, all read from its "data" object; a missing "data"
 * is replaced by an empty object. Each missing key then gives 0, false or "".
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerHolidayResultInfo extends BaseObject implements Serializable {
    public int rightRate;
    public int spendTime;
    public int coin;
    public int homeworkCoin;
    /**
     * parse only adds to this list, so parsing twice into one instance appends the coin entries
     * again.
     */
    public List<OnlineHomeworkResultInfo.CoinInfo> coinInfoList = new ArrayList<>();
    public String topChallengerStudentId;
    public int topChallengerScore;
    public int topChallengerSpendTime;
    public boolean isUserTopChallenger;

    @Override
    public void parse(JSONObject resultJson) {
        super.parse(resultJson);
        JSONObject dataObject = resultJson.optJSONObject("data");
        if (dataObject == null) {
            dataObject = new JSONObject();
        }
        rightRate = dataObject.optInt("rightRate");
        spendTime = dataObject.optInt("spendTime");
        coin = dataObject.optInt("coin");
        homeworkCoin = dataObject.optInt("homeworkCoin");
        // An array element that is not an object throws from getJSONObject, which ends the loop.
        // Items already added stay in the list. Parsing goes on with the challenger fields,
        // because the try block closes before them.
        try {
            JSONArray array = dataObject.optJSONArray("coinInfo");
            if (array != null) {
                OnlineHomeworkResultInfo.CoinInfo item = null;
                for (int i = 0; i < array.length(); i++) {
                    // A new CoinInfo per element; only content and coinNum are read from it.
                    item = new OnlineHomeworkResultInfo.CoinInfo();
                    JSONObject info = array.getJSONObject(i);
                    if (info != null) {
                        item.content = info.optString("content");
                        item.coinNum = info.optInt("coinNum");
                        coinInfoList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isUserTopChallenger = dataObject.optBoolean("isUserTopChallenger");
        topChallengerStudentId = dataObject.optString("topChallengerStudentId");
        topChallengerScore = dataObject.optInt("topChallengerScore");
        topChallengerSpendTime = dataObject.optInt("topChallengerSpendTime");
    }
}
