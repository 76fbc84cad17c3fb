/*
 * A serializable holder for a user's id, name, head photo and token; NavigateActivity.notifyLogin
 * hands one to BaseApp.
 */
package com.solsabex.framework.app.activity.bean;

import java.io.Serializable;

/**
 * The signed-in user's details that requests carry.
 */
public class BasicUserInfo implements Serializable {

    public String userId;
    public String userName;
    public String headPhoto;
    /**
     * Left null by both constructors.
     */
    public String token;

    public BasicUserInfo() {
    }

    public BasicUserInfo(String userId, String userName, String headPhoto) {
        this.userId = userId;
        this.userName = userName;
        this.headPhoto = headPhoto;
    }
}
