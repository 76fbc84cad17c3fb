package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A student of the class with the user's name, one of whom is the user.
 */
public class DuplicateNameItem implements Serializable {

    public int studentId;
    public String userName;
    public String username;
    public String mobile;
    public String className;
    public String classNum;
    public long joinTime;
    public long addTime;
    public boolean isCurrent;
    public boolean selected;
}
