/*
 * Serializable BaseItem record holding a text value and an integer count.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

public class HomeworkItem extends BaseItem implements Serializable {
    public String text;
    public int count;
}
