package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

public class BaseQuickAdapter {
}
