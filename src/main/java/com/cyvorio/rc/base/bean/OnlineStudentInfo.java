/*
 * Reads a student listing with monthly records from a response's data object: a win count, the
 * selected month, StudentInfoItem entries, the available record months and a confirmation list of
 * DuplicateNameItem. parse returns after the base class when data is missing. Each list is handled
 * differently when its key is absent: items stays null without a list array, and recordMonths is
 * always replaced with a new list. confirmList is created once with the object and is only ever
 * appended to.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.DuplicateNameItem;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineStudentInfo extends BaseObject {

    public int pkWinCount;
    public String month;
    /**
     * Null until a response carries a list array. Entries that are not objects are skipped.
     */
    public List<StudentInfoItem> items;
    public List<String> recordMonths; // 月份列表
    /**
     * parse appends without clearing, so parsing twice into the same object repeats the entries.
     */
    public ArrayList<DuplicateNameItem> confirmList = new ArrayList<>(); //确认指定列表

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        pkWinCount = data.optInt("pkWinCount");
        month = data.optString("month");
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                if (object != null) {
                    StudentInfoItem item = new StudentInfoItem();
                    item.fromJson(object);
                    items.add(item);
                }
            }
        }

        JSONArray mouths = data.optJSONArray("recordMonths");
        recordMonths = new ArrayList<>();
        if (mouths != null) {
            for (int i = 0; i < mouths.length(); i++) {
                // Months are read with optString in server order, so numeric months are kept in
                // their text form.
                recordMonths.add(mouths.optString(i));
            }
        }

        JSONArray confirmArrays = data.optJSONArray("confirmList");
        if (confirmArrays != null && confirmArrays.length() > 0) {
            for (int i = 0; i < confirmArrays.length(); i++) {
                JSONObject o = confirmArrays.optJSONObject(i);
                DuplicateNameItem item = new DuplicateNameItem();
                // The key here is lowercase username. studentId is read as an int, and isCurrent
                // is true only for 1.
                item.mobile = o.optString("mobile");
                item.userName = o.optString("username");
                item.studentId = o.optInt("studentId");
                item.isCurrent = o.optInt("isCurrent") == 1;
                confirmList.add(item);
            }
        }
    }

    public static class StudentInfoItem {
        public String studentId;
        public String userId;
        public String userName;
        public int sex;
        public String backgroundUrl;
        public String level;
        public int integral;
        public String school;
        public String headPhoto;
        public String headPhotoFrame;
        public int winCount;
        public double rightRate;
        public boolean marked;
        public boolean isPresident;//是否是班长
        public boolean notBothHave = true;  // bothHave 为 0 时为 true
        public boolean isVip;
        public int vipType;

        public StudentInfoItem() {

        }
        /**
         * Copies only the fields a rank entry shares. userId, sex, backgroundUrl, rightRate,
         * marked and isPresident keep their defaults, and notBothHave stays true.
         */
        public  StudentInfoItem(OnlineRankInfo.RankUserInfo rank){
            studentId=rank.studentId;
            headPhoto=rank.headPhoto;
            headPhotoFrame=rank.headPhotoFrame;
            vipType=rank.vipType;
            userName=rank.userName;
            school=rank.school;
            integral=rank.integral;
            level=rank.level;
            winCount=rank.winCount;
            isVip=rank.isVip;

        }

        /**
         * A null argument leaves every field unchanged. Otherwise every field listed below is
         * overwritten, with missing keys giving empty strings, 0 or false.
         */
        public void fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                // The keys use a capital ID (studentID, userID), unlike the field names.
                studentId = jsonObject.optString("studentID");
                userId = jsonObject.optString("userID");
                userName = jsonObject.optString("userName");
                sex = jsonObject.optInt("sex");
                level = jsonObject.optString("level");
                isPresident=jsonObject.optInt("isPresident")==1;
                integral = jsonObject.optInt("integral");
                headPhoto = jsonObject.optString("headPhoto");
                headPhotoFrame = jsonObject.optString("headPhotoFrame");
                backgroundUrl = jsonObject.optString("backgroundUrl");
                winCount = jsonObject.optInt("winCount");
                // A missing rightRate gives NaN, not 0.
                rightRate = jsonObject.optDouble("rightRate");
                school = jsonObject.optString("school");
                // A missing bothHave falls back to 0 and so gives true; any nonzero value, such as
                // 1, gives false.
                notBothHave = jsonObject.optInt("bothHave", 0) == 0;
                isVip = jsonObject.optInt("isVip") == 1;
                vipType = jsonObject.optInt("vipType");
            }
        }
    }


}
