/*
 * Shows the level map for one summer-holiday challenge type, with its progress, and starts a level
 * when one is tapped. onViewCreatedImpl binds the views, calls loadDefaultData(1) and builds the
 * adapter. onProcess fetches the challenge info for the type, and onGet stores the result, fills
 * the progress bar and hands the level list to the adapter. When a played level closes with a
 * ThroughResultInfo, a result fragment is shown and the data is loaded again. The window is set
 * full screen on creation and on each resume, and the flag is cleared on destroy.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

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
import com.cyvorio.rc.base.bean.ChSummerHolidayChallengeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class ChSHHWordGameMapFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView coinCountText;

    /**
     * Last loaded result. The level click handler reads levelList from it, so it has to be the
     * same data the adapter was given.
     */
    private ChSummerHolidayChallengeInfo challengeInfo;
    private ChSHHWordGameMapAdapter mapAdapter;
    /**
     * Read from the "type" argument, or 0 when there are no arguments. It selects the mission list
     * URL and the adapter's backgrounds, and it is passed on to the played level and the result
     * page.
     */
    private int challengeType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);

        if (getArguments() != null) {
            challengeType = getArguments().getInt("type");
        }

        setTitleStyle(1);
        // Set here and again in onResumeImpl so the map stays full screen; onDestroyImpl clears
        // the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_summer_holiday_homework_word_map, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.shh_game_map_recycler);
        backButton = view.findViewById(R.id.map_back_btn);
        progressBar = view.findViewById(R.id.map_progress);
        progressText = view.findViewById(R.id.map_progress_txt);
        coinCountText = view.findViewById(R.id.map_coin_cnt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called again after each finished level, so the progress and level states refresh.
        loadDefaultData(1);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mapAdapter = new ChSHHWordGameMapAdapter(challengeType);
        mapAdapter.setOnLevelClickListener(new ChSHHWordGameMapAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(final int level) {
                // level is the list index from the adapter, so it addresses levelList directly.
                final ChSummerHolidayChallengeInfo.ChChallengeInfo info = challengeInfo.levelList.get(level);
                getUIFragmentHelper().startRematchHomework(
                        info.homeworkId,
                        1,
                        "params_from_homework",
                        "question_type_ch_holiday_outdoor",
                        0,
                        challengeType,
                        new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject obj) {
                        if (obj instanceof ThroughResultInfo) {
                            Bundle args = new Bundle();
                            args.putSerializable("summer_holiday_homework_result_info", (ThroughResultInfo) obj);
                            args.putInt("bundle_args_challenge_type", challengeType);
                            BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), ChSummerHolidayResultFragment.class);
                            fragment.setArguments(args);

                            showFragment(fragment);
                            // Reloads so the map and progress show the level just played. Any
                            // other close result leaves the screen as it was.
                            loadDefaultData(1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseObject onProcess(int loadType, int tag, Object... args) {
        // Builds the mission list URL from challengeType and returns what DataAcquirer.get yields
        // for it.
        String shhMissionListUrl = OnlineServices.getMissionListUrl(challengeType);
        DataAcquirer<ChSummerHolidayChallengeInfo> dataAcquirer = new DataAcquirer<ChSummerHolidayChallengeInfo>();
        ChSummerHolidayChallengeInfo missionInfo = dataAcquirer.get(shhMissionListUrl, new ChSummerHolidayChallengeInfo());
        return missionInfo;
    }

    @Override
    public void onGet(int loadType, int tag, BaseObject result, Object... args) {
        super.onGet(loadType, tag, result, args);

        // Stored even when null. updateProgress skips its work for a null result, and showMap
        // skips a null result or an empty level list.
        challengeInfo = (ChSummerHolidayChallengeInfo) result;
        updateProgress(challengeInfo);
        showMap(challengeInfo);
    }

    private void showMap(ChSummerHolidayChallengeInfo info) {
        if (info == null || info.levelList == null || info.levelList.size() <= 0) {
            return;
        }

        // The list is set before setAdapter because the adapter's item count reads it directly.
        mapAdapter.setChallengeList(info.levelList);
        // The fragment's own size becomes the scale for item positions. If the view has not been
        // laid out yet, both values are 0.
        mapAdapter.setHeight(getView().getHeight());
        mapAdapter.setWidth(getView().getWidth());
        mapAdapter.notifyDataSetChanged();
        // Attaching the adapter again on each load rebinds every page with the new data.
        recyclerView.setAdapter(mapAdapter);

        scrollToCurrentLevel(info);
    }

    private void scrollToCurrentLevel(ChSummerHolidayChallengeInfo info) {

        int sumLevel = 0;
        if (info.levelList != null && info.levelList.size() > 0) {
            // Page count, rounded up: 25 levels give 3 pages.
            sumLevel = info.levelList.size() % 10 == 0 ? info.levelList.size() / 10 : info.levelList.size() / 10 + 1;
        }

        int curLevel = 0;
        // The first level with status 1 is the current one, counted from 1. If no level has that
        // status, the first level is used.
        for (int i = 0; i < info.levelList.size(); i++) {
            if (info.levelList.get(i).status == 1) {
                curLevel = i + 1;
                break;
            }
        }
        if (curLevel == 0) {
            curLevel = 1;
        }

        // Pages are reversed in the adapter, so the target position counts back from the end. With
        // 25 levels and current level 13, page is 2 and the scroll goes to position 1, which shows
        // indexes 10 to 19.
        int page = curLevel % 10 == 0 ? curLevel / 10 : curLevel / 10 + 1;
        recyclerView.scrollToPosition(sumLevel - page);
    }

    public void updateProgress(ChSummerHolidayChallengeInfo challengeInfo) {
        if (challengeInfo != null) {
            // The bar's max and progress come straight from total and finish, and the text shows
            // the mission name followed by finish/total.
            progressBar.setMax(challengeInfo.total);
            progressBar.setProgress(challengeInfo.finish);
            progressText.setText(challengeInfo.missionName + " " + challengeInfo.finish + "/" + challengeInfo.total);
            coinCountText.setText(challengeInfo.coin + "");
        }
    }


    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes the map when a view with this id is clicked and this fragment is that view's
        // listener.
        if (id == R.id.iv_shh_game_map_back) {
            finish();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Undoes the full-screen flag set in onCreateImpl and onResumeImpl, so the host activity's
        // window returns to normal.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
