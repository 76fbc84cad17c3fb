package com.cyvorio.im.database;

import java.io.Serializable;

/**
 * An IM user's name and photo, keyed by the IM (easemob) user name.
 */
public class IMProfile implements Serializable {

    public String username;
    public String userId;
    public String nickname;
    public String photoUrl;
}
