/*
 * A full-screen page that shows the English summer-holiday word-challenge map with progress and
 * coin totals. onProcess fetches challenge data for challenge type 8 and the grade from the
 * arguments. onGet keeps that data in challengeInfo, fills the progress bar, hands the list to
 * EnSHHWordGameMapAdapter, and then scrolls to the last clicked or last unlocked level. Tapping an
 * open level starts its challenge scene; when that scene closes with a SummerHolidayResultInfo, a
 * result page is shown and the data is loaded again.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayResultInfo;
import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

public class EnSHHWordGameMapFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * The latest fetched data; the level listener indexes its challenges list with the index the
     * adapter reports.
     */
    private EnSummerHolidayChallengeInfo challengeInfo;
    private RecyclerView mapRecycler;
    private EnSHHWordGameMapAdapter mapAdapter;
    private int grade;
    private ImageView backButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView coinCountText;
    /**
     * The list index of the last started level, or -1 before any; once set, each map refresh
     * scrolls to that level's row instead of the last unlocked one.
     */
    private int lastClickedLevel = -1;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            // Without arguments the grade stays 0 and is still used in the request URL.
            grade = getArguments().getInt("grade");
        }
        setTitleStyle(1);

        // Reapplied in onResumeImpl and cleared in onDestroyImpl, so full screen lasts only while
        // this page is alive.
        getActivity().getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_summer_holiday_homework_word_map, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mapRecycler = (RecyclerView) view.findViewById(R.id.shh_game_map_recycler);
        backButton = (ImageView) view.findViewById(R.id.map_back_btn);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.map_progress);
        progressText = (TextView) view.findViewById(R.id.map_progress_txt);
        coinCountText = (TextView) view.findViewById(R.id.map_coin_cnt);

        loadDefaultData(1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mapRecycler.setLayoutManager(layoutManager);
        mapAdapter = new EnSHHWordGameMapAdapter();
        mapAdapter.setOnLevelClickListener(new EnSHHWordGameMapAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(int level) {
                // Saved before launching, so the refresh after the scene closes scrolls back to
                // this level.
                lastClickedLevel = level;
                final EnSummerHolidayChallengeInfo.EnChallengeInfo eachChallenge =
                        challengeInfo.challenges.get(level);

                getUIFragmentHelper().startChallengeLevel(eachChallenge.sectionId, 2,
                        "params_from_holiday",
                        "question_type_en_holiday_outdoor", "",
                        8, eachChallenge.orderIndex, eachChallenge.unlockDay,
                        new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        // Any other result, including null, leaves the map unchanged and shows no
                        // result page.
                        if (result instanceof SummerHolidayResultInfo) {
                            Bundle args = new Bundle();
                            // The result page receives the section id as its homework id and the
                            // same challenge type 8 that was used to fetch the map.
                            args.putString("summer_holiday_homeworkid", String.valueOf(eachChallenge.sectionId));
                            args.putInt("bundle_args_challenge_type", 8);
                            args.putSerializable("summer_holiday_homework_result_info",
                                    (SummerHolidayResultInfo) result);
                            BaseUIFragment fragment = newFragment(getActivity(),
                                    EnSummerHolidayResultFragment.class);
                            fragment.setArguments(args);
                            getParent().showFragment(fragment);

                            // Reloads so the map and progress reflect the level just played.
                            loadDefaultData(1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseObject onProcess(int taskId, int actionId, Object... objects) {
        String url = OnlineServices.getChallengeActsUrl(8, grade);
        return new DataAcquirer<EnSummerHolidayChallengeInfo>().get(url, new EnSummerHolidayChallengeInfo());
    }

    @Override
    public void onGet(int taskId, int actionId, BaseObject baseObject, Object... objects) {
        super.onGet(taskId, actionId, baseObject, objects);
        challengeInfo = (EnSummerHolidayChallengeInfo) baseObject;
        showProgress(challengeInfo);
        showMap(challengeInfo);
    }

    private void showMap(EnSummerHolidayChallengeInfo map) {
        // A null map or an empty list leaves the previous map and adapter as they were.
        if (map != null && map.challenges != null && map.challenges.size() > 0) {
            mapAdapter.setChallenges(map.challenges);
            // Uses the fragment root view's current pixel size, so the adapter's column offsets
            // and vertical steps follow the area the map actually fills.
            mapAdapter.setScreenHeight(getView().getHeight());
            mapAdapter.setScreenWidth(getView().getWidth());
            mapAdapter.notifyDataSetChanged();
            mapRecycler.setAdapter(mapAdapter);
            if (lastClickedLevel != -1) {
                mapRecycler.scrollToPosition(toAdapterPosition(lastClickedLevel));
            } else {
                int lastUnlockedPosition = findLastUnlockedIndex(map.challenges);
                mapRecycler.scrollToPosition(toAdapterPosition(lastUnlockedPosition));
            }
        }
    }

    /**
     * Returns the index just before the first locked challenge after index 0. For locked flags
     * [no, no, yes] it returns 1. If none after index 0 are locked, it returns the last index.
     */
    private int findLastUnlockedIndex(List<EnSummerHolidayChallengeInfo.EnChallengeInfo> challenges) {
        int index = challenges.size() - 1;
        for (int i = 0; i < challenges.size(); i ++) {
            // Index 0 never ends the search, so the result is at least 0 for a non-empty list:
            // locked flags [yes, yes] give 0.
            if (i > 0) {
                if (challenges.get(i).locked) {
                    index = i - 1;
                    break;
                }
            }
        }

        return index;
    }

    private int toAdapterPosition(int challengePosition) {
        // Rows are reversed in the adapter. With 25 challenges (3 rows), index 13 maps to 3 - 1 -
        // 1 = 1, and index 0 maps to the bottom row, 2.
        return mapAdapter.getItemCount() - 1 - challengePosition / 10;
    }

    public void showProgress(EnSummerHolidayChallengeInfo challengeInfo) {
        if (challengeInfo != null) {
            // The bar's maximum is the total count and its position is the completed count; the
            // same numbers follow a fixed label as current/total, e.g. 3/20.
            progressBar.setMax(challengeInfo.totalActCount);
            progressBar.setProgress(challengeInfo.currentActCount);
            progressText.setText("单词闯关" + " " + challengeInfo.currentActCount + "/" + challengeInfo.totalActCount);
            coinCountText.setText(challengeInfo.totalCoins + "");
        }
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_back_btn) {
            finish();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        getActivity().getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
