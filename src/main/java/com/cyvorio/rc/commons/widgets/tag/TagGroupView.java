package com.cyvorio.rc.commons.widgets.tag;

public class TagGroupView {
}
