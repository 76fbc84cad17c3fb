/*
 * Turns the "data" array of a response into a list of achievements, each carrying its own list of
 * books. parse builds one AchievementInfo per object element and assigns its fields directly. It
 * then builds BookInfo entries from the nested "books" array through BookInfo's JSON constructor.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingAchievementBookInfo extends BaseObject implements Serializable {

    public List<AchievementInfo> achievementList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // When "data" is missing or not an array, achievementList keeps its previous value, which
        // is null on a new object.
        if (jsonArray == null) {
            return;
        }
        // A fresh list is assigned on every parse that finds the array, replacing any earlier
        // result.
        achievementList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (jsonObject1 != null) {
                AchievementInfo achievementInfo = new AchievementInfo();
                achievementInfo.name = jsonObject1.optString("name");
                achievementInfo.groupName = jsonObject1.optString("groupName");
                achievementInfo.achieveImg = jsonObject1.optString("achieveImg");
                achievementInfo.achieveImgBig = jsonObject1.optString("achieveImgBig");
                achievementInfo.disabledAchieveImg = jsonObject1.optString("disabledAchieveImg");
                achievementInfo.achieveId = jsonObject1.optInt("achieveId");
                achievementInfo.groupId = jsonObject1.optInt("groupId");
                achievementInfo.prizeType = jsonObject1.optString("prizeType");
                achievementInfo.prizeNum = jsonObject1.optInt("prizeNum");
                achievementInfo.status = jsonObject1.optInt("status");
                achievementInfo.bookNum = jsonObject1.optInt("bookNum");
                achievementInfo.finishBookNum = jsonObject1.optInt("finishBookNum");
                // books is always a non-null list for each achievement and is empty when "books"
                // is absent.
                achievementInfo.books = new ArrayList<>();
                JSONArray booksArray = jsonObject1.optJSONArray("books");
                if (booksArray != null) {
                    for (int j = 0; j < booksArray.length(); j++) {
                        JSONObject bookOjb = booksArray.optJSONObject(j);
                        // Each element of the books array is handed to the BookInfo constructor,
                        // which reads its fields with opt getters.
                        achievementInfo.books.add(new BookInfo(bookOjb));
                    }
                }
                achievementList.add(achievementInfo);
            }
        }
    }

    /**
     * A plain holder filled by the outer parse rather than by a parse override of its own. bookNum
     * and finishBookNum are copied from the response; nothing computes them from books.
     */
    public static class AchievementInfo extends BaseObject implements Serializable {
        public String name;
        public String groupName;
        public String achieveImg;
        public String achieveImgBig;
        public String disabledAchieveImg;
        public int achieveId;
        public int groupId;
        public String prizeType;
        public int prizeNum;

        public List<BookInfo> books;
        public int status = 0;
        public int bookNum;
        public int finishBookNum;

    }

    public static class BookInfo extends BaseObject implements Serializable {

        /**
         * Reads five fields from one element. Absent numeric keys become 0.
         */
        public BookInfo(JSONObject jsonObject) {
            bookId = jsonObject.optInt("bookId");
            status = jsonObject.optInt("status");
            bookName = jsonObject.optString("bookName");
            description = jsonObject.optString("description");
            imgUrl = jsonObject.optString("imgUrl");
        }

        public int bookId;
        public int status;
        public String bookName;
        public String description;
        public String imgUrl;
    }
}
