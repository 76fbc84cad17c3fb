package com.cyvorio.rc.widgets.pinned;

public class ItemViewHolder {
}
