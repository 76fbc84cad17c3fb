package com.cyvorio.library.scanthing.bean;

import java.io.Serializable;

/**
 * A marked question on a checked photo. Its box is given as ratios of the photo's width and
 * height, so it can be placed on the photo at any display size.
 */
public class Point implements Serializable {

    public float xRatio;
    public float yRatio;
    public float widthRatio;
    public float heightRatio;
    public boolean isWrong;
    /**
     * 1: the question has feedback to show
     */
    public int type;
    public String questionId;
    public int questionIndex;

    public int getX(float width) {
        return (int) (xRatio * width);
    }

    public int getY(float height) {
        return (int) (yRatio * height);
    }

    public int getWidth(float width) {
        return (int) (widthRatio * width);
    }

    public int getHeight(float height) {
        return (int) (heightRatio * height);
    }

    /**
     * Width from the box's left edge to the photo's right edge.
     */
    public int getEdgeWidth(float width) {
        return (int) width - getX(width);
    }
}
