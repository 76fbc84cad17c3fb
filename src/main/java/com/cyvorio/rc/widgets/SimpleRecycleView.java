package com.cyvorio.rc.widgets;

public class SimpleRecycleView {
    public static class BaseListItem {
    }
}
