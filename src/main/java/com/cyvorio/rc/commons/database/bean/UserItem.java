/*
 * Holds one signed-in user's profile, login token, parent link and membership flags as public
 * fields on a BaseItem, the row type of the user table. getUserInfo narrows it down to the
 * framework's BasicUserInfo.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.database.BaseItem;

/**
 * A signed-in user as the app keeps it (the user table, OnlineLoginInfo).
 */
public class UserItem extends BaseItem {

    public String userId;
    public String studentId;
    public String loginName;
    public String userName;
    public String password;
    public String token;
    public String headPhoto;
    public String headPhotoFrame;
    public String frameAnimation;
    public String birthday;
    public String sex;
    public String school;
    public int integral;
    public int grade;
    public int privacyStatus;
    public int vipType;
    public String mobile;
    public String secretMobile;
    public String account;
    public String accountId;
    public String npssUserId;
    public String certUrl;
    public int isRegister;
    public int state;
    public String status;

    /**
     * The linked parent account, kept alongside the user's own fields.
     */
    public String parentId;
    public String parentUserId;
    public String parentUserName;
    public String parentHeadPhoto;
    public int parentRole;

    public int isMember;
    public int promotionPrice;
    public String saleMemberPageUrl;
    public int isVip;
    public int needUpgrade;
    public int bookerListenCourseId;
    public int isMemberWindowPop;

    /** The user as the framework keeps the signed-in user. */
    public BasicUserInfo getUserInfo() {
        // Only id, name and head photo go through the constructor; the token is copied afterwards,
        // and every other field is left out.
        BasicUserInfo info = new BasicUserInfo(userId, userName, headPhoto);
        info.token = token;
        return info;
    }

}
