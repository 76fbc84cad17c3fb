/*
 * Shows schools as name rows under letter headers. The list given is kept for binding: a row shows
 * the school's name, a header its first letter, and a section starts at the first school in the
 * list with the same letter.
 */
package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineSchoolInfo;

import java.util.List;

/**
 * The schools found, by the first letter of their pinyin.
 */
public class SchoolPinnedHeaderAdapter extends SamplePinnedHeaderAdapter {

    private final List<OnlineSchoolInfo.SchoolItem> schools;

    public SchoolPinnedHeaderAdapter(Context context, List<OnlineSchoolInfo.SchoolItem> schools, List<Integer> sections) {
        super(context, schools, sections);
        this.schools = schools;
    }

    @Override
    public void bindItemView(int position, ViewHolder holder) {
        ((ItemViewHolder) holder).nameText.setText(schools.get(position).schoolName);
    }

    @Override
    public void bindHeaderView(int position, ViewHolder holder) {
        ((SectionViewHolder) holder).sectionText.setText(schools.get(position).firstLetter);
    }

    @Override
    public int getSectionOf(int position) {
        // A linear scan from the top. For the letters A, A, B, B, position 3 gives 2. A null
        // letter matches nothing and gives -1.
        String letter = schools.get(position).firstLetter;
        for (int i = 0; i < schools.size(); i++) {
            if (letter != null && letter.equals(schools.get(i).firstLetter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void configureHeader(View header, int position) {
        // A position with no section (-1) shows an empty header.
        int start = getSectionOf(position);
        ((TextView) header).setText(start < 0 ? "" : schools.get(start).firstLetter);
    }
}
