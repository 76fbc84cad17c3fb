package com.cyvorio.rc.widgets.pinned;

import android.widget.TextView;

/**
 * A section header of a pinned list: its letter.
 */
public class SectionViewHolder extends PinnedHeaderAdapter.ViewHolder {
    public TextView sectionText;
}
