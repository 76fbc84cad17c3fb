/*
 * Wraps one result Point together with a flag that marks it as selected.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import com.cyvorio.rc.commons.bean.Point;

import java.io.Serializable;

public class OcrCheckResultPointInfo implements Serializable {
    public Point point;

    //是否被选中
    public boolean selected;
}
