/*
 * Holds one option of a sorting question: its text, letter index, and selected and correct flags.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class SortAnswerInfo implements Serializable{

    public String text;
    public int index;           //选项字母
    public boolean selected;    //是否已选
    public boolean correct;      //是否是正确答案
}
