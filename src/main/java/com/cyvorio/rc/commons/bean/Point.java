package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A checked question on a photo of homework. Its box (left, top, right, bottom) is given as
 * ratios of the photo's width and height, so it can be placed on the photo at any size.
 */
public class Point implements Serializable, Cloneable {

    public float left;
    public float top;
    public float right;
    public float bottom;
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public boolean isWrong;
    public boolean wrong;
    public boolean isRight;
    public int status;
    public int state;
    public int feedback;
    public String questionId = "";
    public String content;
    public String contentData;
    public String result;
    public String resultStr;
    public String reason;
    public String reasonEx;
    public String knowName;

    public int getLeft(float width) {
        return (int) (left * width);
    }

    public int getTop(float height) {
        return (int) (top * height);
    }

    public int getWidth(float width) {
        return (int) ((right - left) * width);
    }

    public int getHeight(float height) {
        return (int) ((bottom - top) * height);
    }

    /** The width from the box's left edge to the photo's right edge. */
    public int getFullWidth(float width) {
        return (int) width - getLeft(width);
    }

    @Override
    public Point clone() throws CloneNotSupportedException {
        return (Point) super.clone();
    }
}
