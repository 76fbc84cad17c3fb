package com.cyvorio.rc.widgets;

public class ChronometerView {
    public interface OnTickChangeListener {
    }
}
