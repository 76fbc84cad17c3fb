package com.cyvorio.rc.commons.adapter;

public class EasyFragmentPagerAdapter {
}
