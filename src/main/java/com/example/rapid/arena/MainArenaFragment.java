package com.example.rapid.arena;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.rapid.arena.freepractice.FreePracticeFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with a free-practice tab and a PK tab. Pages are added free practice first, then PK, so
 * page positions match the SCENE_* values only when both pages are present.
 */
@Scene("mainArenaFragment")
public class MainArenaFragment extends BaseUIFragment<CommonUIFragmentHelper> {


    /**
     * These values double as ViewPager positions in setCurrentItem and setCurrentTab.
     */
    public static final int SCENE_FREE_PRACTICE = 0;
    public static final int SCENE_PK_MODE = 1;
    public static final String DEFAULT_TAB="default_tab";

    private List<BaseSubFragment> mSparseArray;
    private FreePracticeFragment mFreePracticeFragment;

    private PkModeFragment mPkModeFragment;

    @AttachViewStrId("main_tab_pk")
    private View mTabPk;
    @AttachViewStrId("main_tab_free_practice")
    private View mTabFreePractice;


    @AttachViewStrId("main_pagers")
    private ViewPager mViewPager;

    private int mCurrentScene;

    @AttachViewStrId("main_toolbar")
    private View mToolBar;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        AppPreferences.setStringValue("payment_category_log", "7");
        if(getArguments()!=null){
            // Bundle.getInt returns 0 for a missing key, so the free-practice tab is the default.
            mCurrentScene=getArguments().getInt(DEFAULT_TAB);
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.arena_layout_arena, null);
        return view;

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        mSparseArray = new ArrayList<>();
        if(GrayUtil.isFreePracticeOpen()){
            mTabFreePractice.setVisibility(View.VISIBLE);
            mFreePracticeFragment=(FreePracticeFragment)newFragment(getActivity(),FreePracticeFragment.class);
            mFreePracticeFragment.setParent(getActivity(),this);
            mSparseArray.add(mFreePracticeFragment);
        }else{
            mTabFreePractice.setVisibility(View.GONE);
            // Without the free-practice page, the starting scene is forced to PK.
            mCurrentScene=1;
        }

        if(!Utils.isPureModeEnabled()){
            mPkModeFragment = (PkModeFragment) newFragment(getActivity(), PkModeFragment.class);
            mPkModeFragment.setParent(getActivity(), this);
            // The PK page defers loading until setCurrentTab calls doLazyLoad, the first time PK
            // is selected.
            mPkModeFragment.setLazyLoad();
            mSparseArray.add(mPkModeFragment);
            mTabPk.setOnClickListener(mOnClickListener);
        }else{
            // With PK hidden, the margins are cleared and the tab bar and toolbar are hidden, so
            // the single page fills the screen.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.setMargins(0,0,0,0);
            mViewPager.setLayoutParams(params);
            mTabPk.setVisibility(View.GONE);
            mToolBar.setVisibility(View.GONE);
        }
        // The free-practice click is wired even when that tab is hidden. A GONE view receives no
        // taps.
        mTabFreePractice.setOnClickListener(mOnClickListener);
        // A limit of 2 keeps both pages alive while either one is shown.
        mViewPager.setOffscreenPageLimit(2);
        // Child fragment manager, because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ArenaFragmentAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(mCurrentScene);
        // Called directly because setCurrentItem on the already-current position fires no
        // onPageSelected, and the tab state would otherwise stay unset.
        setCurrentTab(mCurrentScene);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops page callbacks from touching tab views after they are destroyed.
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Visibility is forwarded only when the PK page exists and is current. isInited holds this
        // back until setup has run.
        if (isInited() && mCurrentScene == SCENE_PK_MODE && mPkModeFragment != null) {
            mPkModeFragment.setVisibleToUser(visible);
        }
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.main_tab_pk) {
                BoxLogUtils.logEvent("sstz");
                UMengUtils.onEvent("b_arena_fight_tab");
                mViewPager.setCurrentItem(SCENE_PK_MODE, true);
            } else if (id == R.id.main_tab_free_practice) {
                UMengUtils.onEvent("b_arena_exercise_tab");
                mViewPager.setCurrentItem(SCENE_FREE_PRACTICE, true);
            }
        }
    };

    /**
     * Positions other than the two scene values change nothing.
     */
    private void setCurrentTab(int position) {
        switch (position) {
            case SCENE_FREE_PRACTICE:
                mCurrentScene = SCENE_FREE_PRACTICE;
                mTabPk.setSelected(false);
                mTabFreePractice.setSelected(true);
                break;
            case SCENE_PK_MODE:
                mCurrentScene = SCENE_PK_MODE;
                mTabPk.setSelected(true);
                mTabFreePractice.setSelected(false);
                // the PK page is not created when PK mode is hidden
                if (mPkModeFragment != null) {
                    mPkModeFragment.doLazyLoad();
                }
                break;
        }
    }

    private class ArenaFragmentAdapter extends FragmentPagerAdapter{

        public ArenaFragmentAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mSparseArray.get(position);
        }

        @Override
        public int getCount() {
            return mSparseArray.size();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Background audio is paused before all audio is released.
        getUIFragmentHelper().pauseBackgroundAudio();
        getUIFragmentHelper().releaseAllAudio();
    }
}
