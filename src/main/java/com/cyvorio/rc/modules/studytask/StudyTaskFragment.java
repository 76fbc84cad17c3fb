/*
 * Hosts two task pages, daily study and score tasks, in a ViewPager with a matching tab strip. Tab
 * taps move the pager and page swipes move the tab. Both paths update currentIndex, which decides
 * which voice prompt playMusic plays. The starting tab comes from the tab_id argument. The static
 * isFirstCome flag makes every visible-again event, except the first one in the process, notify
 * friend fragments that a task finished.
 */
package com.cyvorio.rc.modules.studytask;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.HorizontalTab;

import java.util.ArrayList;
import java.util.HashMap;

@Scene(value = "StudyTaskFragment")
public class StudyTaskFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Argument key for the starting tab. Its value should be TASK_DAY or TASK_SCORE, which are
     * also the fragment keys and tab positions.
     */
    public final static String TAB_ID = "tab_id";
    public final static int TASK_DAY = 0;
    public final static int TASK_SCORE = 1;
    /**
     * Static, so it is shared by every instance in the process. The first visible event only
     * clears it, and later visible events send the task-finish notice.
     */
    public static boolean isFirstCome = true;

    @AttachViewId(com.cyvorio.rc.student.R.id.tab)
    private HorizontalTab horizontalTab;

    @AttachViewId(cn.cyvorio.scanthing.R.id.view_pager)
    private ViewPager mViewPager;

    private StudyTaskAdapter mAdapter;

    /**
     * Keyed by TASK_DAY and TASK_SCORE, which are the pager positions the adapter serves.
     */
    private SparseArray<BaseUIFragment> fragments = new SparseArray<>();

    /**
     * Position 0 picks the daily prompt. Any other position picks the score prompt.
     */
    private int currentIndex;

    /**
     * Lets the first tab or page change after setup play a prompt. Later changes stay silent until
     * the fragment becomes visible again.
     */
    private boolean isPlayed = false;

    private int mCurTabId = 0;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so the daily tab is the default.
            mCurTabId = getArguments().getInt(TAB_ID);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.study_task_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("学习任务");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.common_back_icon);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_48455d));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().getTitleText().getPaint().setFakeBoldText(true);

        DaliyTaskFragment daliyTaskFragment = (DaliyTaskFragment) BaseUIFragment.newFragment(getContext(), DaliyTaskFragment.class);
        CreditTaskFragmnet creditTaskFragmnet = (CreditTaskFragmnet) BaseUIFragment.newFragment(getContext(), CreditTaskFragmnet.class);

        if (getArguments() != null) {
            // Both children receive the same argument bundle, so each sees tab_id and from.
            daliyTaskFragment.setArguments(getArguments());
            creditTaskFragmnet.setArguments(getArguments());
        }

        fragments.put(TASK_DAY, daliyTaskFragment);
        fragments.put(TASK_SCORE, creditTaskFragmnet);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new StudyTaskAdapter(getChildFragmentManager());
        mAdapter.setFragments(fragments);
        mViewPager.setAdapter(mAdapter);

        // The label order must match the keys 0 and 1 put into fragments above.
        ArrayList<String> list = new ArrayList<String>();
        list.add("每日学习");
        list.add("积分任务");
        horizontalTab.setLineColor(com.cyvorio.rc.student.R.drawable.bg_corner_2_43aff3);
        horizontalTab.setLineSize(UIUtils.dip2px(27.0F), UIUtils.dip2px(3.0F));
        horizontalTab.setSelectColor(cn.cyvorio.scanthing.R.color.color_56546c);
        horizontalTab.setDefaultColor(cn.cyvorio.scanthing.R.color.color_9796a4);
        horizontalTab.addTabs(getContext(), list);
        horizontalTab.setCurrentItem(mCurTabId);
        horizontalTab.setItemClickListener(new HorizontalTab.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mViewPager.setCurrentItem(position);
                // Tapping the score tab logs an event carrying the from argument. If that argument
                // is missing, the map holds a null value.
                if (position == 1) {
                    if (getArguments() != null) {
                        String from = getArguments().getString("from");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("from", from);
                        BoxLogUtils.logEvent("dailytask5", map, false);
                    }

                }
                // When the tap changes the page, onPageSelected has already run inside
                // setCurrentItem. It has set the same tab and index and already flipped isPlayed,
                // so the prompt does not play twice.
                horizontalTab.setCurrentItem(position);
                currentIndex = position;
                if (!isPlayed) {
                    playMusic();
                    isPlayed = true;
                }
            }
        });
        // The page listener is added after this call, so the initial selection does not run
        // onPageSelected or set isPlayed.
        mViewPager.setCurrentItem(mCurTabId);
        currentIndex = mCurTabId;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                horizontalTab.setCurrentItem(position);
                currentIndex = position;
                if (!isPlayed) {
                    playMusic();
                    isPlayed = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Plays the prompt for the starting tab. currentIndex was already set to mCurTabId, so the
        // prompt matches the opened page.
        playMusic();
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Visibility changes that arrive before the fragment is initialised are ignored.
        if (!isInited()) {
            return;
        }
        if (isVisibleToUser) {
            if (!isFirstCome) {
                Bundle bundle = new Bundle();
                bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_TASK_FINISH);
                notifyFriendsDataChange(bundle);
            }
            isFirstCome = false;
            playMusic();
        }
    }

    private void playMusic() {
        // Any audio already playing is stopped first, so two prompts never overlap.
        AudioPlayHelper.stopAudio();
        if (currentIndex == 0) {
            // Only the string 1 selects the girl clip. Any other value, including null, selects
            // the boy clip.
            if (TextUtils.equals(Utils.getLoginUser().sex, "1"))
                AudioPlayHelper.playAudio(StudyTaskFragment.class.getName(), "music/task/everydayStudyTask_girl.mp3", false);
            else
                AudioPlayHelper.playAudio(StudyTaskFragment.class.getName(), "music/task/everydayStudyTask_boy.mp3", false);
        } else {
            if (TextUtils.equals(Utils.getLoginUser().sex, "1"))
                AudioPlayHelper.playAudio(StudyTaskFragment.class.getName(), "music/task/scoreTask_girl.mp3", false);
            else
                AudioPlayHelper.playAudio(StudyTaskFragment.class.getName(), "music/task/scoreTask_boy.mp3", false);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // The two page fragment classes are declared as this fragment's friends.
        return new Class[]{DaliyTaskFragment.class, CreditTaskFragmnet.class};
    }
}
