/*
 * Parses the grade list of textbooks from the response's "data" object into GradeInfo entries,
 * each holding its own BookInfo list. gradeList is replaced with a new list on every parse, so a
 * missing "data" or "gradeList" gives an empty list, not null. The nested types define equality by
 * one key, grade for grades and bookId for books, so list lookups such as contains or indexOf
 * match on that key alone.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSASBookInfo extends BaseObject implements Serializable {

    public List<GradeInfo> gradeList;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject jsonData = response.optJSONObject("data");
        JSONArray gradeArray = jsonData != null ? jsonData.optJSONArray("gradeList") : null;
        // Any exception raised while building entries is printed and swallowed, so gradeList keeps
        // the grades added before the failure.
        try {
            gradeList = new ArrayList<>();
            if (gradeArray != null) {
                for (int i = 0; i < gradeArray.length(); i++) {
                    JSONObject gradeJson = gradeArray.optJSONObject(i);
                    if (gradeJson != null) {
                        GradeInfo gradeInfo = new GradeInfo();
                        gradeInfo.grade = gradeJson.optString("grade");
                        gradeInfo.gradeName = gradeJson.optString("gradeName");
                        gradeInfo.bookList = new ArrayList<>();
                        JSONArray bookArray = gradeJson.optJSONArray("list");
                        // A missing "list" gives a grade with an empty bookList; the null check is
                        // folded into the loop condition.
                        for (int j = 0; bookArray != null && j < bookArray.length(); j++) {
                            JSONObject bookJson = bookArray.optJSONObject(j);
                            BookInfo bookInfo = new BookInfo();
                            bookInfo.bookId = bookJson.optInt("jiaocaiID");
                            bookInfo.name = bookJson.optString("name");
                            gradeInfo.bookList.add(bookInfo);
                        }
                        gradeList.add(gradeInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class GradeInfo implements Serializable {
        public String grade;
        public String gradeName;
        public List<BookInfo> bookList;

        @Override
        public boolean equals(Object o) {
            if (null == o)
                return false;

            if (this == o)
                return true;

            if (o instanceof GradeInfo) {
                GradeInfo gradeInfo = (GradeInfo) o;
                // Two grades are equal when their grade strings match, whatever their names or
                // books.
                return gradeInfo.grade.equals(grade);
            } else {
                return false;
            }
        }
    }

    public static class BookInfo implements Serializable {
        public int bookId;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (null == o)
                return false;

            if (this == o)
                return true;

            if (o instanceof BookInfo) {
                BookInfo bookInfo = (BookInfo) o;
                // Books compare by id only, so two entries with the same id and different names
                // are equal.
                return bookInfo.bookId == bookId;
            } else {
                return false;
            }
        }
    }
}
