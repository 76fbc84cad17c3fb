/*
 * Hosts a two-page ranking screen: a weekly tab and an overall tab above a ViewPager whose pages
 * are AbilityRankItemFragment instances of type 1 and type 2. Tab clicks only scroll the pager.
 * The pager's page-selected callback then calls selectTab, so the highlighted tab and crown follow
 * the visible page whether it was reached by a tap or a swipe. currentTab records the last
 * highlighted index, so tapping the tab that is already selected does nothing. onDestroyViewImpl
 * detaches the listener and drops the pager and adapter.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class AbilityRankFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * Stays -1 until selectTab(0) runs in onViewCreatedImpl, so no tab counts as selected before
     * the views exist.
     */
    private int currentTab = -1;

    private TextView weekTab;
    private TextView allTab;
    private View weekCrown;
    private View allCrown;
    private ViewPager viewPager;
    private SimplePagerAdapter<BaseUIFragment> pagerAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceStater) {
        super.onCreateImpl(savedInstanceStater);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceStater) {
        return View.inflate(getActivity(), R.layout.layout_ability_rank, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ImageView icon_close = (ImageView) view.findViewById(R.id.icon_close_rank);
        weekTab = (TextView) view.findViewById(R.id.rank_tab_week);
        allTab = (TextView) view.findViewById(R.id.rank_tab_all);
        weekCrown = view.findViewById(R.id.rank_tab_week_crown);
        allCrown = view.findViewById(R.id.rank_tab_all_crown);
        weekTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        icon_close.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.rank_viewpager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        pagerAdapter = new SimplePagerAdapter<>(getChildFragmentManager());
        List<BaseUIFragment> list = new ArrayList<>();
        Bundle b1 = new Bundle();
        // The page at index 0 gets type 1 and index 1 gets type 2. The tab indices used in
        // selectTab and onClick rely on this order.
        b1.putInt("type", 1);
        AbilityRankItemFragment f1 = (AbilityRankItemFragment) AbilityRankItemFragment.newFragment(getActivity(), AbilityRankItemFragment.class);
        f1.setArguments(b1);
        f1.setAnimationType(AnimType.ANIM_NONE);
        Bundle b2 = new Bundle();
        b2.putInt("type", 2);
        AbilityRankItemFragment f2 = (AbilityRankItemFragment) AbilityRankItemFragment.newFragment(getActivity(), AbilityRankItemFragment.class);
        f2.setArguments(b2);
        f2.setAnimationType(AnimType.ANIM_NONE);


        list.add(f1);
        list.add(f2);
        pagerAdapter.setItems(list);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(pageChangeListener);

        // selectTab(0) is called directly because moving to page 0 while it is already current may
        // not trigger onPageSelected.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    /**
     * Index 0 highlights the weekly tab and shows its crown, and 1 does the same for the overall
     * tab. Any other index only updates currentTab and leaves the views unchanged.
     */
    private void selectTab(int index) {
        currentTab = index;
        switch (index) {
            case 0:
                weekTab.setSelected(true);
                allTab.setSelected(false);
                weekCrown.setVisibility(View.VISIBLE);
                allCrown.setVisibility(View.GONE);
                break;
            case 1:
                weekTab.setSelected(false);
                allTab.setSelected(true);
                weekCrown.setVisibility(View.GONE);
                allCrown.setVisibility(View.VISIBLE);
                break;

        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void scrollToTab(int index) {
        if (currentTab == index) return;
        // Scrolls smoothly. The resulting onPageSelected call is what updates the tab highlight
        // and currentTab.
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every handled view, including the close icon.
        getUIFragmentHelper().setBackgroundAudio("music/ability/ability_click.wav", false);
        int id = v.getId();
        if (id == R.id.rank_tab_week) {
            scrollToTab(0);

        } else if (id == R.id.rank_tab_all) {
            scrollToTab(1);

        } else if (id == R.id.icon_close_rank) {
            finish();

        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (viewPager != null) {
            // Removing the listener stops onPageSelected from reaching selectTab once the view is
            // gone.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.setItems(null);
            pagerAdapter = null;
        }
    }
}
