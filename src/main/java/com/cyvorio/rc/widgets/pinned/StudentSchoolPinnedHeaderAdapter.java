/*
 * Shows a city's schools as name rows under index-key headers. A row shows the model's name, a
 * header its index key, and a section starts at the first model in the list with the same key.
 */
package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.PinyinIndexModel;

import java.util.List;

/**
 * The schools of a city, by their index letter.
 */
public class StudentSchoolPinnedHeaderAdapter extends SamplePinnedHeaderAdapter {

    private final List<PinyinIndexModel> schools;

    public StudentSchoolPinnedHeaderAdapter(Context context, List<PinyinIndexModel> schools, List<Integer> sections) {
        super(context, schools, sections);
        this.schools = schools;
    }

    @Override
    public void bindItemView(int position, ViewHolder holder) {
        ((ItemViewHolder) holder).nameText.setText(schools.get(position).getName());
    }

    @Override
    public void bindHeaderView(int position, ViewHolder holder) {
        ((SectionViewHolder) holder).sectionText.setText(schools.get(position).getIndexKey());
    }

    @Override
    public int getSectionOf(int position) {
        // A linear scan from the top. For the keys A, A, B, position 3 gives 2. A null key matches
        // nothing and gives -1.
        String key = schools.get(position).getIndexKey();
        for (int i = 0; i < schools.size(); i++) {
            if (key != null && key.equals(schools.get(i).getIndexKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void configureHeader(View header, int position) {
        // A position with no section (-1) shows an empty header.
        int start = getSectionOf(position);
        ((TextView) header).setText(start < 0 ? "" : schools.get(start).getIndexKey());
    }
}
