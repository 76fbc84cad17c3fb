package com.cyvorio.rc.commons.widgets.tag;

public class TagListView {
}
