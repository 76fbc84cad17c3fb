package com.cyvorio.rc.widgets.VerticalViewPager;

public class VerticalViewPager {
    public static class LayoutParams {
    }
    public interface OnPageChangeListener {
    }
    public interface PageTransformer {
    }
}
