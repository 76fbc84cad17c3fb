/*
 * Shows the sections of one free-practice grade in a grid. The grade comes from the "grade"
 * argument, and the host fills the adapter through showSections. A click logs two analytics events
 * and opens FreePracticeMissionListFragment for the chosen section.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticeSectionAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;

import java.util.HashMap;

/**
 * 自由训练->关数选择 相关
 */
public class FreePracticeSectionFragment extends BaseUIFragment {
    private OnlineGradeInfo.GradeInfo gradeInfo;
    private FreePracticeSectionAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The grade is read here from the arguments and later used in the click events and the
        // next screen's arguments.
        gradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable("grade");
        return View.inflate(getActivity(), R.layout.arena_layout_free_practice_section, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.era_item_gridview);
        // The adapter is created only here, so showSections must not be called before the view
        // exists.
        gridView.setAdapter(adapter = new FreePracticeSectionAdapter(getActivity()));
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the adapter's box animation after the base teardown.
        adapter.stopBoxAnimation();
    }

    // 所有关卡的列表点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores clicks unless the grid is backed by this fragment's adapter type.
            if (parent == null || parent.getAdapter() == null || !(parent.getAdapter() instanceof FreePracticeSectionAdapter))
                return;
            OnlineSection.SectionItemInfo item = ((FreePracticeSectionAdapter) parent.getAdapter()).getItem(position);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("Stone", gradeInfo.gradeName);
            UMengUtils.onEvent("b_pk_grade_mission",hashMap);

            HashMap<String, String> hashMap2 = new HashMap<String, String>();
            // The second event joins section and grade names, e.g. section "S1" in grade "G2"
            // gives "S1(G2)".
            hashMap2.put("Stone", item.sectionName+"("+gradeInfo.gradeName+")");
            UMengUtils.onEvent("b_pk_mission1",hashMap2);

            Bundle args = new Bundle();
            args.putSerializable("sectionItem", item);
            // The next screen always receives the fixed era "Stone".
            args.putString("gameEra", "Stone");
            args.putSerializable("gradeInfo", gradeInfo);
            FreePracticeMissionListFragment curFragment = (FreePracticeMissionListFragment) newFragment(getActivity(), FreePracticeMissionListFragment.class);
            curFragment.setArguments(args);
            showFragment(curFragment);
        }
    };

    public void showSections(OnlineSection.SectionInfo sectionInfo) {
        // A null info, a null list or an empty list leaves the current items in place, so the grid
        // is never cleared here.
        if (sectionInfo != null && sectionInfo.itemList != null && sectionInfo.itemList.size() > 0) {
            adapter.setItems(sectionInfo.itemList);
        }
    }
}
