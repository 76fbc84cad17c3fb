package com.cyvorio.library.scanthing.bean;

import java.io.Serializable;

/**
 * A marked question handed to the clip listener, with whether it shows feedback.
 */
public class OcrCheckResultPointInfo implements Serializable {

    public Point point;
    public boolean isFeedback;
}
