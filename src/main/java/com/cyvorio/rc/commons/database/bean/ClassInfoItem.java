/*
 * Serializable class record filled from a server JSON object, with a no-argument constructor and a
 * two-field constructor for partial records.
 */
package com.cyvorio.rc.commons.database.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassInfoItem implements Serializable {
    public String classId;
    public String className;
    public String classCode;
    public String teacherName;
    public String headPhoto;
    public int studentNum;
    public String schoolName;
    public long addTime;
    public String openClassPk;
    public String isPresident;
    public String president;
    public int hasPk;
    public long pkAddTime;
    /**
     * Defaults to 1 both for the other constructors and for JSON that lacks the key.
     */
    public int showClassPk = 1;

    public ClassInfoItem(JSONObject object) {
        // With a null object every field keeps its default; with an object, missing keys give ""
        // for strings and 0 for numbers, except showClassPk.
        if (object != null) {
            // The JSON key is "classID", spelled differently from the field.
            classId = object.optString("classID");
            className = object.optString("className");
            classCode = object.optString("classCode");
            teacherName = object.optString("teacherName");
            headPhoto = object.optString("headPhoto");
            studentNum = object.optInt("studentNum");
            schoolName = object.optString("schoolName");
            addTime = object.optLong("addTime");
            openClassPk = object.optString("openClassPk");
            isPresident = object.optString("isPresident");
            president = object.optString("president");
            hasPk = object.optInt("hasPk");
            pkAddTime = object.optLong("pkAddTime");
            showClassPk = object.optInt("showClassPk", 1);
        }
    }

    public ClassInfoItem(){

    }

    /**
     * Only these two fields are set; all the others keep their defaults, including showClassPk at
     * 1.
     */
    public ClassInfoItem(String classId, String openClassPk){
        this.classId = classId;
        this.openClassPk = openClassPk;
    }

    @Override
    public String toString() {
        // Labels differ from field names: studentNum appears as studentCount, addTime as
        // createTime, openClassPk as isBlockSwitch and hasPk as hasNewBlock; pkAddTime and
        // showClassPk are left out.
        return "ClassInfoItem [classId=" + classId + ", className=" + className
                + ", classCode=" + classCode + ", teacherName=" + teacherName
                + ", headPhoto=" + headPhoto + ", studentCount=" + studentNum
                + ", schoolName=" + schoolName + ", createTime=" + addTime + ", isBlockSwitch=" + openClassPk+", isPresident="+isPresident+", hasNewBlock=" + hasPk+", president=" + president + "]";
    }

}
