package com.cyvorio.rc.commons.player.question.neves.beans;

/**
 * 神经元 (a tangram piece) as it was placed: its shape type, how many, and its colour.
 */
public class ResultBean {
    public String type;
    public int count;
    public String color;
}
