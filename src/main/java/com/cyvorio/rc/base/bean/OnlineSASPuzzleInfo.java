/*
 * Parses one puzzle's state from the top level of the response, not from a "data" object: identity
 * and picture, piece grid size, challenge timing and power values, flags sent as 0 or 1, the
 * opened piece indexes and the list of challenge types. Each type entry becomes a SASItemInfo that
 * also copies the puzzle's sectionName and thawTime, and an entry marked as target sets
 * currentTypeName. openPieces and itemList are replaced with new lists on every parse, so they are
 * never null afterwards.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSASPuzzleInfo extends BaseObject implements Serializable {

    public String knowId;
    public String puzzleId;
    public String puzzleName;
    public String puzzleDesc;
    public String puzzlePic;
    public boolean needEvaluation;
    public int pieceRow;
    public int pieceColumn;
    public List<SASItemInfo> itemList;
    public String questionCount;
    public String throughType;
    public int matchTime;
    public int remainderTime;
    public String throughDesc;
    public String sectionName;
    public String sectionNames;
    public String currentTypeName;
    public int powerValue;
    public int powerSlot;
    public boolean changeGrade = false;
    public List<Integer> openPieces;
    public int nextPiece;
    public int thawTime;
    public String status;
    public boolean haveBuyAdaptVip;
    public boolean noPuzzle;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        // Flags are true only when the key holds 1; any other number or a missing key gives false.
        needEvaluation = response.optInt("needEvaluation") == 1;
        knowId = response.optString("knowID");
        puzzleId = response.optString("puzzleID");
        puzzleName = response.optString("puzzleName");
        puzzleDesc = response.optString("puzzleDesc");
        puzzlePic = response.optString("puzzlePic");
        pieceRow = response.optInt("pieceRow");
        pieceColumn = response.optInt("pieceColumn");
        throughType = response.optString("throughType");
        throughDesc = response.optString("throughDesc");
        matchTime = response.optInt("matchTime");
        questionCount = response.optString("questionCount");
        sectionName = response.optString("sectionName");
        sectionNames = response.optString("sectionNames");
        // sectionName and thawTime must be assigned before the typeList loop below, which copies
        // them into every item.
        thawTime = response.optInt("thawTime");
        powerValue = response.optInt("powerValue");
        powerSlot = response.optInt("powerSlot");
        status = response.optString("status");
        haveBuyAdaptVip = response.optInt("haveBuyAdaptVip") == 1;
        remainderTime = response.optInt("remainderTime");
        noPuzzle = response.optInt("noPuzzle") == 1;
        changeGrade = response.optInt("changeGrade") == 1;

        JSONArray jsonOpenPieces = response.optJSONArray("openPieces");
        openPieces = new ArrayList<>();
        if (null != jsonOpenPieces) {
            for (int i = 0; i < jsonOpenPieces.length(); i++) {
                // Entries that cannot be read as an int fall back to -1 and, like any negative
                // value, are dropped; for example [3, null, -2, 5] gives [3, 5].
                int pieceId = jsonOpenPieces.optInt(i, -1);
                if (pieceId >= 0) {
                    openPieces.add(pieceId);
                }
            }
        }

        nextPiece = response.optInt("nextPiece");

        JSONArray jsonTypeList = response.optJSONArray("typeList");
        itemList = new ArrayList<>();
        if (null != jsonTypeList) {
            for (int i = 0; i < jsonTypeList.length(); i++) {
                JSONObject typeJSON = jsonTypeList.optJSONObject(i);
                if (null != typeJSON) {
                    SASItemInfo itemInfo = new SASItemInfo(typeJSON);
                    itemInfo.sectionName = sectionName;
                    itemInfo.thawTime = thawTime;
                    // When several items are targets the last one wins; with none, currentTypeName
                    // keeps its earlier value, which is null on a new object.
                    if (itemInfo.target) {
                        currentTypeName = itemInfo.typeName;
                    }
                    itemList.add(itemInfo);
                }
            }
        }
    }

    /**
     * One challenge type; typeKey is derived from typeName, while sectionName and thawTime are
     * filled in by the enclosing parse rather than by the constructor.
     */
    public static class SASItemInfo implements Serializable {

        public String typeKey;
        public String typeName;
        public int powerUnit;
        public int addCoin;
        public int thawTime;
        public boolean target;
        public String sectionName;

        /**
         * Leaves every field at its default for callers that fill it in by hand.
         */
        public SASItemInfo() {}

        public SASItemInfo(JSONObject jsonObj) {
            typeName = jsonObj.optString("typeName");
            powerUnit = jsonObj.optInt("powerUnit");
            target = jsonObj.optInt("isTarget") == 1;
            addCoin = jsonObj.optInt("addCoin");
            typeKey = toTypeKey(typeName);
        }

        /**
         * Maps each of seven known type names to a fixed key by exact string match; any other name
         * falls back to "RecPrepare".
         */
        private String toTypeKey(String typeName) {
            if ("预习关卡".equals(typeName)) {
                return "RecPrepare";
            } else if ("复习关卡".equals(typeName)) {
                return "RecForget";
            } else if ("提速关卡".equals(typeName)) {
                return "RecSpeed";
            } else if ("小综合关卡".equals(typeName)) {
                return "RecSectionMix";
            } else if ("大综合关卡".equals(typeName)) {
                return "RecKnowByChapterMix";
            } else if ("强化关卡".equals(typeName)) {
                return "RecStrengthen";
            } else if ("评测关卡".equals(typeName)) {
                return "SelfEval";
            }
            return "RecPrepare";
        }
    }
}
