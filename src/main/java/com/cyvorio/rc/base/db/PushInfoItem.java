package com.cyvorio.rc.base.db;

import java.io.Serializable;

/**
 * A push message as the notification hands it to MainActivity ("pushInfo" extra).
 */
public class PushInfoItem implements Serializable {

    /**
     * Kind of message: 1 homework, 16/60/65 web page, 25 rank, 30/100 homework list, 40, 59 match ...
     */
    public int type;
    /**
     * Where the push came from (-2: the call center).
     */
    public int pushType;
    /**
     * Id of what the message is about, such as the homework.
     */
    public String targetId;
    public String classId;
    public String sectionId;
    public String headPhoto;
    public String title;
    public String url;
    public int matchType;
    public String matchRankUrl;
}
