/*
 * Parses the PK arena home response into a task status, a help flag, the player's summary and a
 * grade ladder sorted by order, and implements Parcelable. Parceling covers user and gradeList
 * only. The nested UserInfo and GradeInfo each write their fields in a fixed order that their
 * Parcel constructors read back in the same order, so both sides must change together.
 */
package com.example.rapid.arena.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePkArenaMainInfo extends BaseObject implements Parcelable {

    /**
     * Android's Parcel code finds this static field by the name CREATOR to rebuild instances;
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<OnlinePkArenaMainInfo> CREATOR = new Parcelable.Creator<OnlinePkArenaMainInfo>() {
        @Override
        public OnlinePkArenaMainInfo createFromParcel(Parcel parcel) {
            return new OnlinePkArenaMainInfo(parcel);
        }

        @Override
        public OnlinePkArenaMainInfo[] newArray(int i) {
            return new OnlinePkArenaMainInfo[i];
        }
    };
    public int canHelp;
    public ArrayList<OnlinePkArenaMainInfo.GradeInfo> gradeList;
    public int taskStatus;
    public OnlinePkArenaMainInfo.UserInfo user;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // Missing keys read as 0.
        this.taskStatus = data.optInt("taskStatus");
        this.canHelp = data.optInt("canHelp");
        JSONObject userJson = data.optJSONObject("user");
        // A missing "user" object is swapped for an empty one, so whenever "data" exists user is
        // non-null, with 0 for ints and the optString default for strings.
        if (userJson == null) {
            userJson = new JSONObject();
        }
        this.user = new OnlinePkArenaMainInfo.UserInfo();
        this.user.integral = userJson.optString("integral");
        this.user.manual = userJson.optString("manual");
        this.user.coin = userJson.optString("coin");
        this.user.cups = userJson.optString("cups");
        this.user.pencil = userJson.optInt("pencil");
        this.user.isVip = userJson.optInt("isVip");
        this.user.rank = userJson.optString("rank");
        this.user.prizeDay = userJson.optInt("prizeDay");
        // Only isExperience equal to exactly 1 gives true.
        this.user.isExperience = userJson.optInt("isExperience") == 1;
        this.user.experienceTime = userJson.optLong("experienceTime");
        this.user.pkIng = userJson.optInt("pkIng");
        JSONArray gradeArray = data.optJSONArray("gradeList");
        // A missing or empty "gradeList" leaves gradeList unassigned, so it can be null after
        // parse.
        if (gradeArray != null && gradeArray.length() > 0) {
            this.gradeList = new ArrayList();
            for (int i = 0; i < gradeArray.length(); i++) {
                OnlinePkArenaMainInfo.GradeInfo gradeInfo = new OnlinePkArenaMainInfo.GradeInfo(gradeArray.optJSONObject(i));
                this.gradeList.add(gradeInfo);
            }
            // Collections.sort uses GradeInfo.compareTo, which gives ascending order, so orders 3,
            // 1, 2 become 1, 2, 3; the sort is stable, so entries with equal order keep their
            // response order.
            Collections.sort(this.gradeList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The user goes first through writeParcelable, then the list through writeTypedList; the
        // Parcel constructor reads them back in this same order.
        parcel.writeParcelable(this.user, 0);
        parcel.writeTypedList(this.gradeList);
    }

    /**
     * Used by the JSON path; user and gradeList stay null until parse fills them.
     */
    public OnlinePkArenaMainInfo() {
    }

    protected OnlinePkArenaMainInfo(Parcel parcel) {
        // Reads with UserInfo's class loader so the Parcel can resolve the class name that
        // writeParcelable recorded.
        this.user = parcel.readParcelable(UserInfo.class.getClassLoader());
        // Uses GradeInfo.CREATOR to rebuild each element that writeTypedList wrote.
        this.gradeList = parcel.createTypedArrayList(OnlinePkArenaMainInfo.GradeInfo.CREATOR);
    }

    public static class UserInfo implements Parcelable {
        public static final Parcelable.Creator<OnlinePkArenaMainInfo.UserInfo> CREATOR = new Parcelable.Creator<OnlinePkArenaMainInfo.UserInfo>() {
            @Override
            public OnlinePkArenaMainInfo.UserInfo createFromParcel(Parcel parcel) {
                return new OnlinePkArenaMainInfo.UserInfo(parcel);
            }

            @Override
            public OnlinePkArenaMainInfo.UserInfo[] newArray(int i) {
                return new OnlinePkArenaMainInfo.UserInfo[i];
            }
        };
        /**
         * integral, manual, coin, cups and rank are kept as strings, so their JSON values are not
         * read as numbers.
         */
        public String coin;
        public String cups;
        public long experienceTime;
        public String integral;
        public boolean isExperience;
        public int isVip;
        public String manual;
        public int pencil;
        public int pkIng;
        public int prizeDay;
        public String rank;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Example output: UserInfo{integral='10', manual='5', coin='3', cups='2', pencil=1,
            // isVip=0, pkIng='0', rank='7'}; pkIng is quoted even though it is an int.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UserInfo{integral='");
            stringBuilder.append(integral);
            stringBuilder.append('\'');
            stringBuilder.append(", manual='");
            stringBuilder.append(manual);
            stringBuilder.append('\'');
            stringBuilder.append(", coin='");
            stringBuilder.append(coin);
            stringBuilder.append('\'');
            stringBuilder.append(", cups='");
            stringBuilder.append(cups);
            stringBuilder.append('\'');
            stringBuilder.append(", pencil=");
            stringBuilder.append(pencil);
            stringBuilder.append(", isVip=");
            stringBuilder.append(isVip);
            stringBuilder.append(", pkIng='");
            stringBuilder.append(pkIng);
            stringBuilder.append('\'');
            stringBuilder.append(", rank='");
            stringBuilder.append(rank);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes integral, manual, coin, cups, pencil, isVip, rank and pkIng in that order,
            // and the protected constructor below reads the same order.
            parcel.writeString(this.integral);
            parcel.writeString(this.manual);
            parcel.writeString(this.coin);
            parcel.writeString(this.cups);
            parcel.writeInt(this.pencil);
            parcel.writeInt(this.isVip);
            parcel.writeString(this.rank);
            parcel.writeInt(this.pkIng);
        }

        public UserInfo() {
        }

        protected UserInfo(Parcel parcel) {
            this.integral = parcel.readString();
            this.manual = parcel.readString();
            this.coin = parcel.readString();
            this.cups = parcel.readString();
            this.pencil = parcel.readInt();
            this.isVip = parcel.readInt();
            this.rank = parcel.readString();
            this.pkIng = parcel.readInt();
        }
    }

    /**
     * Implements raw Comparable, so compareTo casts its argument and throws ClassCastException for
     * anything that is not a GradeInfo.
     */
    public static class GradeInfo implements Parcelable, Comparable {
        public static final Parcelable.Creator<OnlinePkArenaMainInfo.GradeInfo> CREATOR = new Parcelable.Creator<OnlinePkArenaMainInfo.GradeInfo>() {
            @Override
            public OnlinePkArenaMainInfo.GradeInfo createFromParcel(Parcel parcel) {
                return new OnlinePkArenaMainInfo.GradeInfo(parcel);
            }

            @Override
            public OnlinePkArenaMainInfo.GradeInfo[] newArray(int i) {
                return new OnlinePkArenaMainInfo.GradeInfo[i];
            }
        };
        public String cups;
        public String gradeName;
        public String levelName;
        public int order;
        public String photo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int compareTo(Object obj) {
            return compareOrder((OnlinePkArenaMainInfo.GradeInfo) obj);
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            // Example output: GradeInfo{order='2'levelName='Gold', cups='30', gradeName='G1',
            // photo='p.png'}.
            stringBuilder.append("GradeInfo{order='");
            stringBuilder.append(order);
            stringBuilder.append('\'');
            stringBuilder.append("levelName='");
            stringBuilder.append(levelName);
            stringBuilder.append('\'');
            stringBuilder.append(", cups='");
            stringBuilder.append(cups);
            stringBuilder.append('\'');
            stringBuilder.append(", gradeName='");
            stringBuilder.append(gradeName);
            stringBuilder.append('\'');
            stringBuilder.append(", photo='");
            stringBuilder.append(photo);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }

        public GradeInfo() {
        }

        public GradeInfo(JSONObject json) {
            // A missing order reads as 0, so that entry sorts ahead of entries with positive
            // order.
            this.order = json.optInt("order");
            this.levelName = json.optString("levelName");
            this.cups = json.optString("cups");
            this.gradeName = json.optString("gradeName");
            this.photo = json.optString("photo");
        }

        public int compareOrder(OnlinePkArenaMainInfo.GradeInfo gradeInfo) {
            // Subtraction gives the sign the sort needs: for orders 2 and 5 it returns -3, so 2
            // sorts before 5.
            return this.order - gradeInfo.order;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes order, levelName, cups, gradeName and photo in that order, and the protected
            // constructor reads the same sequence.
            parcel.writeInt(this.order);
            parcel.writeString(this.levelName);
            parcel.writeString(this.cups);
            parcel.writeString(this.gradeName);
            parcel.writeString(this.photo);
        }

        protected GradeInfo(Parcel parcel) {
            this.order = parcel.readInt();
            this.levelName = parcel.readString();
            this.cups = parcel.readString();
            this.gradeName = parcel.readString();
            this.photo = parcel.readString();
        }
    }
}
