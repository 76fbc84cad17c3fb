/*
 * Hosts two ranking pages in a ViewPager, with matching tabs and a back button. Page 0 is a class
 * ranking item with rankType 1, and page 1 is a nationwide ranking item with rankType 0; both
 * receive this fragment's own arguments bundle. Tab taps and swipes both lead to
 * updateTabSelection, so the selected tab follows the page shown.
 */
package com.cyvorio.chmodule.playnative.homework.poetryExam;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.R;
import com.cyvorio.rc.commons.widgets.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class PoetryExamCRankFragment extends ChBaseUIFragment implements View.OnClickListener {
    private ImageView backIv;
    private StrokeTextView classTab;
    private StrokeTextView nationTab;
    private ViewPager viewPager;
    private SimplePagerAdapter<PoetryExamCRankItemFragment> pagerAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_poetry_c_rank, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backIv = (ImageView) view.findViewById(R.id.iv_back);
        classTab = (StrokeTextView) view.findViewById(R.id.tv_tab_class);
        nationTab = (StrokeTextView) view.findViewById(R.id.tv_tab_nation);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        backIv.setOnClickListener(this);
        classTab.setOnClickListener(this);
        nationTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter uses the child fragment manager, so the page fragments are nested inside
        // this one.
        pagerAdapter = new SimplePagerAdapter<>(getChildFragmentManager());
        List<PoetryExamCRankItemFragment> pagerInfos = new ArrayList<>();
        // 第一页为班级排行，第二页为全国排行
        PoetryExamCRankItemFragment rankItemFragment = (PoetryExamCRankItemFragment) PoetryExamCRankItemFragment.newFragment(getActivity(), PoetryExamCRankItemFragment.class);
        // rankType is a public field set directly before the page is added; the item fragment
        // reads it when it builds its request URL.
        rankItemFragment.rankType = 1;
        // The same arguments bundle, which carries matchId, is given to both pages.
        rankItemFragment.setArguments(getArguments());
        pagerInfos.add(rankItemFragment);
        rankItemFragment = (PoetryExamCRankItemFragment) PoetryExamCRankItemFragment.newFragment(getActivity(), PoetryExamCRankItemFragment.class);
        rankItemFragment.rankType = 0;
        rankItemFragment.setArguments(getArguments());
        pagerInfos.add(rankItemFragment);
        pagerAdapter.setItems(pagerInfos);
        viewPager.setAdapter(pagerAdapter);
        // The initial page and tab state are set explicitly rather than left to the page listener.
        viewPager.setCurrentItem(0);
        updateTabSelection(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_tab_class) {
            // Tab ids map to page indexes: the class tab is 0 and the nation tab is 1.
            switchTab(0);
        } else if (id == R.id.tv_tab_nation) {
            switchTab(1);
        }
    }

    private void switchTab(int position) {
        // Scrolls with animation; the tab state is updated here directly as well as from
        // onPageSelected.
        viewPager.setCurrentItem(position, true);
        updateTabSelection(position);
    }

    private void updateTabSelection(int position) {
        // Any position other than 0 selects the nation tab, which matches the two-page adapter.
        if (position == 0) {
            classTab.setSelected(true);
            nationTab.setSelected(false);
        } else {
            classTab.setSelected(false);
            nationTab.setSelected(true);
        }
    }
}
