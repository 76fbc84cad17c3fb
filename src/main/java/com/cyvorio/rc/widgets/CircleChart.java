package com.cyvorio.rc.widgets;

public class CircleChart {
    public interface OnItemSelectListener {
    }
}
