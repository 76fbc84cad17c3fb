/*
 * Builds a result screen whose layout holds a reading radar chart and three empty containers, and
 * lets subclasses fill those containers through paired hooks. During onViewCreatedImpl each
 * container is looked up, and its create method is called and the view added only when the
 * matching has method returns true. By default all three return false, so a plain instance adds
 * nothing. setRadarInfo forwards data to the radar view.
 */
package com.cyvorio.rc.modules.homework.stratifiedread;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.rc.base.bean.RadarInfo;
import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.readingradar.ReadingRadarView;

import java.util.List;

public class BaseReadAbilityFragment extends PlayResultFragment {

    private LinearLayout abilityBottomLayout;
    private LinearLayout abilityTopLayout;
    private LinearLayout titleLayout;
    private ReadingRadarView radarView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_base_read_ability_fragment, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        abilityTopLayout = (LinearLayout) view.findViewById(R.id.fl_ability_top);
        abilityBottomLayout = (LinearLayout) view.findViewById(R.id.fl_ability_bottom);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        radarView = (ReadingRadarView) view.findViewById(R.id.rrv);

        // A subclass that returns true from a has hook must return a non-null view from its create
        // hook, since the result goes straight into addView.
        if (hasAbilityTop()) {
            View viewAbilityTop = createAbilityTopView();
            abilityTopLayout.addView(viewAbilityTop);
        }

        if (hasAbilityBottom()) {
            View viewAbilityBottom = createAbilityBottomView();
            abilityBottomLayout.addView(viewAbilityBottom);
        }

        if (hasTitleView()) {
            View viewTitle = createTitleView();
            titleLayout.addView(viewTitle);
        }
    }

    public boolean hasAbilityTop() {
        return false;
    }

    public boolean hasAbilityBottom() {
        return false;
    }

    public boolean hasTitleView() {
        return false;
    }

    public View createAbilityTopView(){
        return null;
    }

    public View createAbilityBottomView() {
        return null;
    }

    public View createTitleView() {
        return null;
    }

    /**
     * radarView is assigned in onViewCreatedImpl, so calling this earlier fails on a null field.
     */
    public void setRadarInfo(List<RadarInfo> mData){
        radarView.setInfo(mData);
    }

}
