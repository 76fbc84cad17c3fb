/*
 * Parses every puzzle group with its puzzles from the response, where "data" is a JSON array
 * rather than an object. Each group element becomes a SASPuzzleGroupInfo holding a list of
 * SASPuzzleSingleInfo entries, and toString on all three types nests the parts for logging. When
 * "data" is missing, not an array or empty, parse returns without assigning groupList, which is
 * null on a new object, so callers must check before iterating.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSASPuzzleAllInfo extends BaseObject implements Serializable {

    public List<SASPuzzleGroupInfo> groupList;

    @Override
    public String toString() {
        return "OnlineSASPuzzleAllInfo{" +
                "groupList=" + groupList +
                '}';
    }

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONArray jsonData = response.optJSONArray("data");
        if (null == jsonData || jsonData.length() <= 0)
            return;

        groupList = new ArrayList<>();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject jsonGroup = jsonData.optJSONObject(i);
            // Elements that are not JSON objects are skipped at both levels, so the lists can be
            // shorter than the JSON arrays.
            if (null == jsonGroup)
                continue;
            SASPuzzleGroupInfo groupInfo = new SASPuzzleGroupInfo();
            groupInfo.groupId = jsonGroup.optString("puzzleGroupID");
            groupInfo.groupName = jsonGroup.optString("puzzleGroupName");
            // singleList is created before the check below, so a group with no puzzles is still
            // added, holding an empty list rather than null.
            groupInfo.singleList = new ArrayList<>();
            JSONArray jsonSingles = jsonGroup.optJSONArray("list");
            if (null == jsonSingles || jsonSingles.length() <= 0) {
                groupList.add(groupInfo);
                continue;
            }

            // Puzzles keep the order they have in the JSON array.
            for (int j = 0; j < jsonSingles.length(); j++) {
                JSONObject jsonSingle = jsonSingles.optJSONObject(j);
                if (null == jsonSingle)
                    continue;
                SASPuzzleSingleInfo singleInfo = new SASPuzzleSingleInfo();
                singleInfo.puzzleId = jsonSingle.optString("puzzleID");
                singleInfo.puzzlePic = jsonSingle.optString("puzzlePic");
                singleInfo.thumbPic = jsonSingle.optString("puzzleThumbPic");
                singleInfo.puzzleName = jsonSingle.optString("puzzleName");
                singleInfo.puzzleDesc = jsonSingle.optString("puzzleDesc");
                // addTime and finishTime are read as longs and default to 0 when missing; haveGain
                // stays as text.
                singleInfo.addTime = jsonSingle.optLong("addTime");
                singleInfo.finishTime = jsonSingle.optLong("finishTime");
                singleInfo.haveGain = jsonSingle.optString("haveGain");
                groupInfo.singleList.add(singleInfo);
            }
            groupList.add(groupInfo);
        }
    }

    public static class SASPuzzleGroupInfo implements Serializable {
        public String groupId;
        public String groupName;
        public List<SASPuzzleSingleInfo> singleList;

        @Override
        public String toString() {
            // Labels use the JSON key names puzzleGroupID and puzzleGroupName rather than the
            // field names.
            return "SASPuzzleGroupInfo{" +
                    "puzzleGroupID='" + groupId + '\'' +
                    ", puzzleGroupName='" + groupName + '\'' +
                    ", singleList=" + singleList +
                    '}';
        }
    }

    public static class SASPuzzleSingleInfo implements Serializable {
        public String puzzleId;
        public String puzzlePic;
        public String thumbPic;
        public String puzzleName;
        public String puzzleDesc;
        public long addTime;
        public long finishTime;
        public String haveGain;

        @Override
        public String toString() {
            return "SASPuzzleSingleInfo{" +
                    "puzzleID='" + puzzleId + '\'' +
                    ", puzzlePic='" + puzzlePic + '\'' +
                    ", puzzleName='" + puzzleName + '\'' +
                    ", puzzleDesc='" + puzzleDesc + '\'' +
                    ", addTime=" + addTime +
                    ", finishTime=" + finishTime +
                    ", haveGain='" + haveGain + '\'' +
                    '}';
        }
    }

}
