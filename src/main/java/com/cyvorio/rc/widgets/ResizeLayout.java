package com.cyvorio.rc.widgets;

public class ResizeLayout {
    public interface OnResizeListener {
    }
}
