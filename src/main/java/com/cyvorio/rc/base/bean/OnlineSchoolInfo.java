/*
 * Parses a school list from the response's top-level "list" array into SchoolItem objects, which
 * can also travel between Android components as Parcelables. parse returns early when
 * isAvailable() is false, leaving items as it was. Each SchoolItem fills itself through
 * parseFromJson, which normalizes firstLetter to a single letter or "#". writeToParcel and the
 * Parcel constructor must handle the six fields in the same order, and equality compares schoolId
 * and schoolName together.
 */
package com.cyvorio.rc.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSchoolInfo extends BaseObject implements Serializable {

    public List<SchoolItem> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (!isAvailable()) return;

        if (jsonObject.has("list")) {
            items = new ArrayList<SchoolItem>();
            JSONArray array = jsonObject.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                SchoolItem item = new SchoolItem();
                // An entry that is not an object gives null here, and parseFromJson ignores it.
                // The item is still added with every field null, so the list keeps the JSON
                // array's length.
                item.parseFromJson(array.optJSONObject(i));
                items.add(item);
            }

        }
    }

    public static class SchoolItem implements Parcelable {

        public String schoolId;

        public String schoolName;

        public String pinYin;

        public String firstPinYin;

        public String firstLetter;

        /**
         * sortKey is not read from JSON; it starts at 0 and is only carried through the Parcel.
         */
        public int sortKey = 0;

        public SchoolItem() {

        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; reordering either side
         * shifts every following value.
         */
        protected SchoolItem(Parcel in) {
            schoolId = in.readString();
            schoolName = in.readString();
            pinYin = in.readString();
            firstPinYin = in.readString();
            firstLetter = in.readString();
            sortKey = in.readInt();
        }

        public static final Creator<SchoolItem> CREATOR = new Creator<SchoolItem>() {
            @Override
            public SchoolItem createFromParcel(Parcel in) {
                return new SchoolItem(in);
            }

            @Override
            public SchoolItem[] newArray(int size) {
                return new SchoolItem[size];
            }
        };


        public void parseFromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                schoolId = jsonObject.optString("schoolID");
                schoolName = jsonObject.optString("schoolName");
                pinYin = jsonObject.optString("pinYin");
                firstPinYin = jsonObject.optString("firstPinYin");
                firstLetter = jsonObject.optString("firstLetter");
                // matches requires the whole string to be one ASCII letter: "b" or "Q" stays,
                // while "ab", "3" or a Chinese character becomes "#".
                if (!firstLetter.matches("[a-zA-Z]")) {
                    firstLetter = "#";
                }
            }

        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // 先判断是否为空
            if (o instanceof SchoolItem) {
                SchoolItem parentItem = (SchoolItem) o;
                // Both ids and both names must be non-null and equal, so two distinct items with a
                // null schoolId never compare equal.
                return schoolId != null && schoolId.equals(parentItem.schoolId) && schoolName != null && schoolName.equals(parentItem.schoolName);
            } else {
                // 如果不是SchoolItem，证明它们类型不一样，直接返回false
                return false;
            }

        }

        @Override
        public int hashCode() {
            // A constant hash keeps hashCode consistent with equals whatever the fields hold, and
            // hash-based collections then rely on equals to tell items apart.
            int result = 0;
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(schoolId);
            dest.writeString(schoolName);
            dest.writeString(pinYin);
            dest.writeString(firstPinYin);
            dest.writeString(firstLetter);
            dest.writeInt(sortKey);

        }
    }

}
