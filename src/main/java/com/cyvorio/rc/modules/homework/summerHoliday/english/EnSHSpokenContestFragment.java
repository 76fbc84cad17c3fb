/*
 * Shows the summer English spoken contest as a swipeable pager of challenges for one grade, with
 * page-number labels, an unlock date and a coin bonus label above the pager. The grade comes from
 * the arguments in onCreateImpl. onViewCreatedImpl fills the labels for page one and starts a
 * load, and onProcess fetches the challenge list for that grade. onGet then installs an
 * EnSHSpokenContestAdapter and picks the starting page. OnPagerDateChangeListener reads the shared
 * challengeInfo field to refresh the labels on each page change, so it depends on onGet having
 * stored the list first; a refresh broadcast reloads the list and returns to the page that was
 * showing.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

/**
 * 暑期作业 英语 口语测评 -> 口语比赛Fragment
 */
public class EnSHSpokenContestFragment extends BaseUIFragment<UIFragmentHelper>{
    /**
     * Filled by the adapter that onGet builds from challengeInfo.challenges; it has no adapter
     * until a non-empty list arrives.
     */
    @AttachViewId(R.id.vp_hw_sh_spoken_contest)
    private ViewPager pager;

    @AttachViewId(R.id.tv_hw_sh_spoken_previous)
    private TextView previousButton;
    @AttachViewId(R.id.tv_hw_sh_spoken_next)
    private TextView nextButton;
    @AttachViewId(R.id.tv_hw_sh_spoken_now)
    private TextView nowText;
    @AttachViewId(R.id.tv_hw_sh_spoken_date)
    private TextView dateText;
    @AttachViewId(R.id.tv_hw_sh_spoken_coin)
    private TextView coinText;


    /**
     * Kept in a field so onDestroyViewImpl can detach the same instance from the pager.
     */
    private OnPagerDateChangeListener pageChangeListener;

    // 暑假口语评测信息
    private EnSummerHolidayChallengeInfo challengeInfo;

    // 当前年级
    private int grade;

    // 刷新前记录的位置
    private int savedPosition;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is missing, and that 0 is then sent as the grade
            // in the request URL.
            grade = bundle.getInt("bundle_args_summer_holiday_grade");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(Color.BLACK);
        getUIFragmentHelper().getBoxTitleBar().setTitle(getString(com.cyvorio.enmodule.R.string.hw_en_spoken_contest));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.icon_sas_test_guide_back);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(Color.WHITE);
        return View.inflate(getContext(), R.layout.layout_hw_sh_spoken_contest, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        pageChangeListener = new OnPagerDateChangeListener();
        pager.addOnPageChangeListener(pageChangeListener);

        if (getContext() != null) {
            // Puts a 12 dp gap between pages, converted to pixels; it is skipped when the fragment
            // has no context.
            pager.setPageMargin(UIUtils.dipToPx(getContext(), 12));
        }

        // The labels start as if page 0 were selected, because the pager fires no selection event
        // for its first page: previous is hidden, current is 1 and next is 2.
        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nowText.setText(String.valueOf(1));
        nextButton.setText(String.valueOf(2));
        // Today's date, in seconds, is shown until onGet or the page listener replaces it with a
        // challenge's unlock day.
        dateText.setText(DateUtil.getDateText(System.currentTimeMillis() / 1000));

        // onGet treats 1 as the first load and picks the starting page from lock state;
        // onFriendsDataChange reloads with 2 to restore the saved page instead.
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public BaseObject onProcess(int totalType, int pageType, Object... objects) {
        // Builds the challenge-list request for the stored grade; the 4 is passed through as
        // given.
        String url = OnlineServices.getChallengeActsUrl(
                4, grade
        );
        return new DataAcquirer<EnSummerHolidayChallengeInfo>().get(
                url, new EnSummerHolidayChallengeInfo()
        );
    }

    @Override
    public void onGet(int totalType, int pageType, BaseObject result, Object... objects) {
        super.onGet(totalType, pageType, result, objects);
        // Stored in a field because the page listener reads it later; a null or empty list leaves
        // the pager without an adapter and the labels untouched.
        challengeInfo = (EnSummerHolidayChallengeInfo) result;
        if (challengeInfo != null && challengeInfo.challenges != null && challengeInfo.challenges.size() > 0) {
            EnSHSpokenContestAdapter adapter = new EnSHSpokenContestAdapter(
                    getContext(), getFragmentManager(), challengeInfo.challenges
            );
            adapter.setParentFragment(this);
            pager.setAdapter(adapter);
            // 初始加载时 定位到第一个未解锁项的前一项
            if (pageType == 1) {
                // Scans for the first locked challenge. When none is locked, the loop leaves i
                // equal to the list size, and the else branch below resets it to 0.
                boolean hasLocked = false;
                int i = 0;
                for (i = 0; i < challengeInfo.challenges.size(); i ++) {
                    if (challengeInfo.challenges.get(i).locked) {
                        hasLocked = true;
                        break;
                    }
                }
                // Steps back to the last unlocked challenge. Example: locked flags
                // false,false,false,false,true give i = 4, then 3, so page 3 is shown.
                if (hasLocked) {
                    i --;
                } else {
                    i = 0;
                }
                // Any target up to 2 is moved to page 0. That includes -1, when the very first
                // item is locked. Page 0 is already current, so no selection event fires, and the
                // date and coin label are set here by hand.
                if (i <= 2) {
                    i = 0;
                    dateText.setText(DateUtil.getDateText(DateUtil.parseDateMillis(challengeInfo.challenges.get(0).unlockDay) / 1000));
                    if (challengeInfo.challenges.get(0).coin > 0) {
                        coinText.setVisibility(View.VISIBLE);
                        coinText.setText(getString(R.string.graded_plus, challengeInfo.challenges.get(0).coin));
                    } else {
                        coinText.setVisibility(View.GONE);
                    }
                }
                // For a target above 2 this fires onPageSelected, which sets the date, the coin
                // label and the number labels.
                pager.setCurrentItem(i);
            } else {
                // On the refresh path, returns to the page recorded in onFriendsDataChange before
                // the reload.
                pager.setCurrentItem(savedPosition);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        if ("action_sh_outclass_spoken_main_refresh".equals(data.getStringExtra(ActionUtils.FRIEND_ACTION))) {
            // 主动刷新数据
            savedPosition = pager.getCurrentItem();
            loadDefaultData(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of the back key closes the fragment; the key-up event and all other
        // keys go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the labels in step with the visible page. Each call indexes challengeInfo.challenges
     * by position, so it relies on onGet having stored the list that backs the adapter.
     */
    private class OnPagerDateChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // unlockDay is parsed to milliseconds and divided by 1000 because getDateText takes
            // seconds, as in onViewCreatedImpl.
            dateText.setText(DateUtil.getDateText(DateUtil.parseDateMillis(
                    challengeInfo.challenges.get(position).unlockDay
            ) / 1000));
            // The coin label is shown only for a positive reward; zero or less hides it with GONE,
            // which frees its space.
            if (challengeInfo.challenges.get(position).coin > 0) {
                coinText.setVisibility(View.VISIBLE);
                coinText.setText(getString(R.string.graded_plus, challengeInfo.challenges.get(position).coin));
            } else {
                coinText.setVisibility(View.GONE);
            }
            // The number labels are 1-based. Example: position 3 in a list of 10 shows previous 3,
            // current 4 and next 5; position 0 hides previous, and the last position hides next.
            if (position == 0) {
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nowText.setText(String.valueOf(position + 1));
                nextButton.setText(String.valueOf(position + 2));
            } else if (position == challengeInfo.challenges.size() - 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                previousButton.setText(String.valueOf(position));
                nowText.setText(String.valueOf(position + 1));
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setText(String.valueOf(position));
                nowText.setText(String.valueOf(position + 1));
                nextButton.setText(String.valueOf(position + 2));
            }

        }
    }
}
