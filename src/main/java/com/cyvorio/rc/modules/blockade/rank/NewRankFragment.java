/*
 * Hosts the ranking screen: a title bar with month and total tabs, a row with school and country
 * tabs, and a four-page ViewPager with one rank list for each pair of time span and region. Tab
 * clicks and pager swipes both go through refreshTabState. That method records the current time
 * and region tab, sets the selected state of all four tab views and calls doLazyLoad on the page's
 * fragment. Click handlers build the target page from the other row's stored tab, so those fields
 * must stay in step with the pager. Tip and red-dot visibility is read from per-user preferences
 * when the view is created and again each time the screen becomes visible.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

@Scene("rank")
public class NewRankFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Value stored under the "month" argument key for the two month-period child fragments.
     */
    public static final String MONTH_FLAG = "month";

    /**
     * Time-row tab indices; the time tab is the high part of the page index, so month pages are 0
     * and 1 and total pages are 2 and 3.
     */
    private static final int MONTH_RANK = 0;
    private static final int TOTAL_RANK = 1;

    /**
     * Region-row tab indices, added to time tab * 2; school is the even page of each pair and
     * country the odd one.
     */
    private static final int SCENE_SCHOOL_RANK = 0;
    private static final int SCENE_COUNTRY_RANK = 1;

    private RankTitleBar mRankTitleBar;
    private RelativeLayout mRlTitlePannel;
    private View mTabTotalRank;
    private View mTabMonthRank;
    private View mTabSchoolRank;
    private View mTabCountryRank;
    private ViewPager mViewPager;
    private NewCountryRankFragment mTotalCountryFragment;
    private NewCountryRankFragment mMonthCountryFragment;
    private NewSchoolRankFragment mTotalSchoolFragment;
    private NewSchoolRankFragment mMonthSchoolFragment;
    private SimplePagerAdapter<NewCountryRankFragment> mPagerAdapter;
    /**
     * Tab state written by refreshTabState; the starting values 0 and 0 match page 0, which
     * onViewCreatedImpl selects.
     */
    private int mCurrentTimeTab = 0;
    private int mCurrentRegionTab = 0;
    private int mCurrentPage = 0;
    //更多任务
    private View mMoreDividerView;
    private View mMoreRankBgView;
    //更多介绍红点
    private ImageView mIvIntroductionRed;
    //个人背景红点
    private ImageView mIvUserBgRed;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The bar is built in code and later added to the title panel of the second inflated
        // layout, so it must exist before that layout is set up.
        mRankTitleBar = new RankTitleBar(getActivity());
        mRankTitleBar.setVisibility(View.VISIBLE);
        mRankTitleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onBackPressed(View v) {
                finish();
            }

            @Override
            public void onMenuItemClick(MenuItem item) {
            }
        });

        // The month/total tab row replaces the bar's title text.
        View contentView = View.inflate(getActivity(), R.layout.new_layout_rank_title, null);
        mRankTitleBar.setTitleContentView(contentView);
        mTabMonthRank = contentView.findViewById(R.id.rank_title_month);
        mTabTotalRank = contentView.findViewById(R.id.rank_title_total);
        mTabMonthRank.setOnClickListener(mClickListener);
        mTabTotalRank.setOnClickListener(mClickListener);
        
        // Root view returned to the framework; the pager, the region tabs and the red dots all
        // come from this layout.
        View contentView1 = View.inflate(getActivity(), R.layout.new_layout_rank, null);
        mRlTitlePannel = (RelativeLayout) contentView1.findViewById(R.id.rl_title_pannel);
        mRlTitlePannel.addView(mRankTitleBar);
        mTabCountryRank = contentView1.findViewById(R.id.country_rank);
        mTabSchoolRank = contentView1.findViewById(R.id.school_rank);
        mTabCountryRank.setOnClickListener(mClickListener);
        mTabSchoolRank.setOnClickListener(mClickListener);


        mViewPager = (ViewPager) contentView1.findViewById(R.id.rank_viewpager);
        mMoreDividerView = contentView1.findViewById(R.id.rank_more_divider);
        mMoreRankBgView = contentView1.findViewById(R.id.rank_more_bg);
        mIvIntroductionRed = (ImageView) contentView1.findViewById(R.id.rank_introduction_red);
        mIvUserBgRed = (ImageView) contentView1.findViewById(R.id.rank_user_bg_red);
        return contentView1;
    }

    // page index = time tab * 2 + region tab
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch keeps the other row's current tab; for example, tapping total while
            // country is selected gives 1 * 2 + 1 = page 3. refreshTabState runs before
            // setCurrentItem so the tab fields change at once, and if the page really changes,
            // onPageSelected calls it again with the same index.
            int currentItem = 0;
            switch (v.getId()) {
                case R.id.rank_title_month:
                    // MONTH_RANK is 0, so this equals 0 * 2 + region tab, giving page 0 or 1.
                    currentItem = MONTH_RANK + mCurrentRegionTab;
                    refreshTabState(currentItem);
                    mViewPager.setCurrentItem(currentItem, true);
                    break;
                case R.id.rank_title_total:
                    currentItem = TOTAL_RANK * 2 + mCurrentRegionTab;
                    refreshTabState(currentItem);
                    mViewPager.setCurrentItem(currentItem, true);
                    break;
                case R.id.country_rank:
                    currentItem = mCurrentTimeTab * 2 + SCENE_COUNTRY_RANK;
                    refreshTabState(currentItem);
                    mViewPager.setCurrentItem(currentItem, true);
                    break;
                case R.id.school_rank:
                    currentItem = mCurrentTimeTab * 2 + SCENE_SCHOOL_RANK;
                    refreshTabState(currentItem);
                    mViewPager.setCurrentItem(currentItem, true);
                    break;
            }
        }
    };

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Pages go in index order month-school, month-country, total-school, total-country,
        // matching time tab * 2 + region tab; the school fragment type extends the country one, so
        // one list holds both.
        mPagerAdapter = new SimplePagerAdapter<>(getChildFragmentManager());
        List<NewCountryRankFragment> fragments = new ArrayList<>();

        // Both month fragments share this one Bundle as arguments; the total fragments get no
        // arguments.
        Bundle args = new Bundle();
        args.putString("month", MONTH_FLAG);

        mMonthSchoolFragment = (NewSchoolRankFragment) newFragment(getActivity(), NewSchoolRankFragment.class);
        mMonthSchoolFragment.setArguments(args);
        // Only the month fragments set rank type 1; the school fragment uses that value to pick
        // the month URL.
        mMonthSchoolFragment.setRankType(1);
        fragments.add(mMonthSchoolFragment);

        mMonthCountryFragment = (NewCountryRankFragment) newFragment(getActivity(), NewCountryRankFragment.class);
        mMonthCountryFragment.setArguments(args);
        //默认请求校排榜
        mMonthCountryFragment.setLazyLoad();
        mMonthCountryFragment.setRankType(1);
        fragments.add(mMonthCountryFragment);

        mTotalSchoolFragment = (NewSchoolRankFragment) newFragment(getActivity(), NewSchoolRankFragment.class);
        // refreshTabState calls doLazyLoad on a page's fragment each time that page is selected,
        // including page 0's fragment, which is not marked lazy.
        mTotalSchoolFragment.setLazyLoad();
        fragments.add(mTotalSchoolFragment);

        mTotalCountryFragment = (NewCountryRankFragment) newFragment(getActivity(), NewCountryRankFragment.class);
        mTotalCountryFragment.setLazyLoad();
        fragments.add(mTotalCountryFragment);


        mPagerAdapter.setItems(fragments);
        // The limit is above the page count of four, so the pager keeps every page it creates
        // instead of destroying off-screen ones.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mPagerAdapter);
        // This listener is removed again in onDestroyViewImpl.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // The pager starts on page 0, so this only sets up the tabs and loads page 0 without
        // calling setCurrentItem.
        refreshTabState(0);

        // The tip dot stays hidden in pure mode, or when the sync preference is "1" and the
        // background flag is 1; for example, sync "1" with flag 0 and pure mode off shows the dot.
        boolean isPure = AppPreferences.getBooleanValue("isPure"+ Utils.getLoginUserId(),false);
        if(("1".equals(AppPreferences.getStringValue(Utils.getLoginUserId() + "/syncChineseAndEnglishRead")) && AppPreferences.getIntValue(Utils.getLoginUserId() + "RANK_USER_BACKGROUND_RED_POINT", 0) == 1) || isPure) {
            mRankTitleBar.hideTipView();
        } else {
            mRankTitleBar.showTipView("");
        }
        initTaskGray();
        initRedPoint();
    }

    private void initTaskGray() {
        // In gray mode the more-tasks divider and background are hidden; otherwise they keep the
        // visibility set in the layout.
        if (GrayUtil.isGray()) {
            mMoreDividerView.setVisibility(View.GONE);
            mMoreRankBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Each dot stays visible until its per-user flag is set: the introduction dot hides only when
     * the sync preference equals "1", and the background dot only when the int preference is 1
     * (default 0).
     */
    private void initRedPoint() {
        //更多介绍
        if ("1".equals(AppPreferences.getStringValue(Utils.getLoginUserId() + "/syncChineseAndEnglishRead")))
            mIvIntroductionRed.setVisibility(View.GONE);
        else
            mIvIntroductionRed.setVisibility(View.VISIBLE);
        //个人背景
        if (AppPreferences.getIntValue(Utils.getLoginUserId() + "RANK_USER_BACKGROUND_RED_POINT", 0) == 1) {
            mIvUserBgRed.setVisibility(View.GONE);
        } else {
            mIvUserBgRed.setVisibility(View.VISIBLE);
        }

    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the tabs and tab fields in step when the user swipes instead of tapping.
            refreshTabState(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
    }

    /**
     * Positions outside 0 to 3 match no case and change only mCurrentPage.
     */
    private void refreshTabState(int position) {
        mCurrentPage = position;
        switch (position) {
            case 0://月排行-校排行
                mTabMonthRank.setSelected(true);
                mTabTotalRank.setSelected(false);
                mTabSchoolRank.setSelected(true);
                mTabCountryRank.setSelected(false);
                mMonthSchoolFragment.doLazyLoad();
                mCurrentTimeTab = MONTH_RANK;
                mCurrentRegionTab = SCENE_SCHOOL_RANK;
                break;
            case 1://月排行-市排行
                mTabMonthRank.setSelected(true);
                mTabTotalRank.setSelected(false);
                mTabSchoolRank.setSelected(false);
                mTabCountryRank.setSelected(true);
                mMonthCountryFragment.doLazyLoad();
                mCurrentTimeTab = MONTH_RANK;
                mCurrentRegionTab = SCENE_COUNTRY_RANK;
                break;
            case 2://总排行-校排行
                mTabMonthRank.setSelected(false);
                mTabTotalRank.setSelected(true);
                mTabSchoolRank.setSelected(true);
                mTabCountryRank.setSelected(false);
                mTotalSchoolFragment.doLazyLoad();
                mCurrentTimeTab = TOTAL_RANK;
                mCurrentRegionTab = SCENE_SCHOOL_RANK;
                break;
            case 3://总排行-市排行
                mTabMonthRank.setSelected(false);
                mTabTotalRank.setSelected(true);
                mTabSchoolRank.setSelected(false);
                mTabCountryRank.setSelected(true);
                mTotalCountryFragment.doLazyLoad();
                mCurrentTimeTab = TOTAL_RANK;
                mCurrentRegionTab = SCENE_COUNTRY_RANK;
                break;
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Before initialisation the views may not exist, so only the superclass handles the call.
        if (!isInited()) {
            return;
        }
        // Repeats the checks from onViewCreatedImpl and initRedPoint so preferences changed on
        // other screens take effect when this one shows again; hiding the screen leaves the dots
        // as they are.
        if (isVisibleToUser) {
            boolean isPure = AppPreferences.getBooleanValue("isPure"+ Utils.getLoginUserId(),false);
            if(("1".equals(AppPreferences.getStringValue(Utils.getLoginUserId() + "/syncChineseAndEnglishRead")) && AppPreferences.getIntValue(Utils.getLoginUserId() + "RANK_USER_BACKGROUND_RED_POINT", 0) == 1) || isPure) {
                mRankTitleBar.hideTipView();
            } else {
                mRankTitleBar.showTipView("");
            }
            //更多介绍
            if ("1".equals(AppPreferences.getStringValue(Utils.getLoginUserId() + "/syncChineseAndEnglishRead")))
                mIvIntroductionRed.setVisibility(View.GONE);
            else
                mIvIntroductionRed.setVisibility(View.VISIBLE);
            //个人背景
            if (AppPreferences.getIntValue(Utils.getLoginUserId() + "RANK_USER_BACKGROUND_RED_POINT", 0) == 1) {
                mIvUserBgRed.setVisibility(View.GONE);
            } else {
                mIvUserBgRed.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

}
