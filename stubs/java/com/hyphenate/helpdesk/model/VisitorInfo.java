/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * Who the visitor of the customer-service chat is.
 */
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorInfo implements Parcelable {
    private String name;

    public VisitorInfo() {
    }

    protected VisitorInfo(Parcel in) {
        name = in.readString();
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel in) {
            return new VisitorInfo(in);
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
