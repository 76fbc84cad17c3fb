package com.cyvorio.rc.widgets;

public class ObservableScrollView {
    public interface ScrollViewListener {
    }
}
