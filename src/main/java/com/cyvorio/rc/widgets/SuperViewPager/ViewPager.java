package com.cyvorio.rc.widgets.SuperViewPager;

public class ViewPager {
    public interface PageTransformer {
    }
    public interface SimpleOnPageChangeListener {
    }
}
