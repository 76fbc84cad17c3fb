package com.cyvorio.rc.widgets.pinned;

import android.widget.TextView;

/**
 * A row of a pinned list: its name.
 */
public class ItemViewHolder extends PinnedHeaderAdapter.ViewHolder {
    public TextView nameText;
}
