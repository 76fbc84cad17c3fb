package com.cyvorio.rc.widgets.headviewpager;

public class HeaderScrollHelper {
    public interface ScrollableContainer {
    }
}
