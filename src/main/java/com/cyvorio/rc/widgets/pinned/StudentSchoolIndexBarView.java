package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.base.bean.PinyinIndexModel;

/**
 * The letter index bar of a city's school list: a section is named by the index letter of the
 * header row that starts it.
 */
public class StudentSchoolIndexBarView extends IndexBarView {

    public StudentSchoolIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getSectionName(int section) {
        return ((PinyinIndexModel) items.get(section)).getIndexKey();
    }
}
