package com.cyvorio.rc.widgets.headviewpager;

public class HeaderViewPager {
}
