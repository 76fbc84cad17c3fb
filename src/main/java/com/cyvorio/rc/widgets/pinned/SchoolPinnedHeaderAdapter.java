package com.cyvorio.rc.widgets.pinned;

public class SchoolPinnedHeaderAdapter {
}
