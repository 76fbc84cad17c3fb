/*
 * Flattens a date-grouped list of prize records from a JSON response into one list of display
 * rows. parse walks data.recordList, where each group has a date and an inner "list". Every inner
 * entry becomes a PrizeReocdInfo carrying the group's date and a position marker, and
 * fillPrizeRecord then fills it, taking the subject label from getSubjectName. The position
 * markers let a list view tell a lone entry apart from the first, middle and last entries of a
 * group.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePrizeReocdInfo extends BaseObject implements Serializable {

    /**
     * Stays null when the response has no data object or no recordList. Otherwise each such parse
     * assigns a fresh list, so repeated parses never add to an earlier result.
     */
    public List<PrizeReocdInfo> prizeRecordList = null;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            JSONArray recordList = dataObject.optJSONArray("recordList");
            if (recordList != null) {
                int count = recordList.length();
                prizeRecordList = new ArrayList<PrizeReocdInfo>();

                for (int i = 0; i < count; i++) {
                    JSONObject object = recordList.optJSONObject(i);
                    String date = object.optString("date");
                    JSONArray innerArray = object.optJSONArray("list");
                    if (innerArray != null) {
                        int innerCount = innerArray.length();
                        // A group with exactly one entry gets positionType 0 and isFirst true. A
                        // group with an empty inner list adds no rows.
                        if (innerCount == 1) {
                            JSONObject innerObject = innerArray.optJSONObject(0);
                            PrizeReocdInfo info = new PrizeReocdInfo();
                            info.isFirst = true;
                            info.date = date;
                            info.positionType = 0;
                            fillPrizeRecord(info, innerObject);
                            prizeRecordList.add(info);
                        } else if (innerCount > 1) {
                            for (int j = 0; j < innerCount; j++) {
                                PrizeReocdInfo info = new PrizeReocdInfo();
                                info.date = date;
                                if (j == 0) {
                                    info.positionType = 1;
                                    info.isFirst = true;
                                } else if (j > 0 && j < innerCount - 1) {
                                    info.positionType = 2;
                                    info.isFirst = false;
                                } else {
                                    info.positionType = 3;
                                    info.isFirst = false;
                                }

                                fillPrizeRecord(info, innerArray.optJSONObject(j));
                                prizeRecordList.add(info);
                            }

                        }
                    }
                }
            }
        }
    }

    private static PrizeReocdInfo fillPrizeRecord(PrizeReocdInfo info, JSONObject innerObject) {
        info.type = innerObject.optInt("type");
        // The count is read from the key "integeral". optInt yields 0 when the key is absent.
        info.integral = innerObject.optInt("integeral");
        info.cause = innerObject.optString("cause");
        info.cardType = innerObject.optInt("cardType");
        // The label depends on cardType, so cardType has to be assigned before this line, as it is
        // just above.
        info.subjectName = getSubjectName(innerObject.optInt("subject"), info.cardType);
        info.role = innerObject.optInt("role", 0);
        info.parentGiveTime = innerObject.optString("parentGiveTime");
        info.studentGetTime = innerObject.optString("studentGetTime");
        return info;
    }

    /**
     * Subject codes 0, 1, 2 and 10 each have two labels, and cardType 4 selects the prefixed
     * variant. For example, subject 1 with cardType 4 returns the prefixed label, while subject 1
     * with cardType 0 returns the plain one. Any other code returns the fallback label whatever
     * the cardType.
     */
    private static String getSubjectName(int subject, int cardType) {
        switch (subject) {
            case 0:
                if (cardType == 4) {
                    return "布克同步练·数学";
                } else {
                    return "数学练习";
                }
            case 1:
                if (cardType == 4) {
                    return "布克同步练·语文";
                } else {
                    return "语文练习";
                }
            case 2:
                if (cardType == 4) {
                    return "布克同步练·英语";
                } else {
                    return "英语练习";
                }
            case 10:
                if (cardType == 4) {
                    return "布克同步练·科学";
                } else {
                    return "科学练习";
                }
        }
        return "未知科目";
    }

    /**
     * One display row. positionType is 0 for a lone entry and 1, 2 or 3 for the first, a middle or
     * the last entry of a multi-entry group. isFirst is true exactly for types 0 and 1.
     */
    public static class PrizeReocdInfo implements Serializable {
        public String date;

        public int positionType;
        public boolean isFirst = false;

        public int type;
        public String subjectName;
        public int integral;
        public String cause;
        public int role;
        public String parentGiveTime;
        public String studentGetTime;
        public int cardType = 0;
    }
}
