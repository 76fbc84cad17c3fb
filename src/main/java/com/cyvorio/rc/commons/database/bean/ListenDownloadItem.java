package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;

/**
 * A listening course section downloaded to the device (the listen download table).
 */
public class ListenDownloadItem extends BaseItem {

    public String sectionId;
    public String sectionName;
    public int sectionNumber;
    public long duration;
    public String courseId;
    public String courseName;
    public String imgUrl;
    public String audioUrl;
    public String localPath;
    public String userId;
    public int status;
}
