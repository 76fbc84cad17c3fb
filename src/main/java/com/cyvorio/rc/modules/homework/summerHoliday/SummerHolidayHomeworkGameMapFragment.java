/*
 * Shows the level map for one game: subject and game type come from the fragment arguments,
 * onProcess fetches the level list from a URL built from them, and onGet hands the result to
 * bindData. bindData refills the shared level list, attaches the map adapter, scrolls to the page
 * holding the furthest reached level, and updates the coin count, progress bar and title. Level
 * taps pass a 600 ms click filter and are handled by status; opening a level starts the game
 * scene, and closing it with a result shows the result page. A broadcast carrying the finish
 * action reloads the data.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkOutClassInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.ClickFilter;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 暑假游戏具体关卡地图
 */
public class SummerHolidayHomeworkGameMapFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView coinText;
    private TextView titleText;
    /**
     * Both stay 0 when no arguments are given; type is the game type sent to the adapter and into
     * the URL.
     */
    private int subject;
    private int type;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place on each load.
     */
    private List<OnlineSHHomeworkOutClassInfo.SHHLevel> levels = new ArrayList<OnlineSHHomeworkOutClassInfo.SHHLevel>();

    private ImageView progressHighlight;
    private ClickFilter clickFilter = new ClickFilter(600L);
    private SummerHolidayHomeworkGameMapAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Hides the status bar for the whole activity window, not just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        // Read here, before onViewCreatedImpl, because the adapter is built there with type.
        if (getArguments() != null) {
            subject = getArguments().getInt("shh_subject");
            type = getArguments().getInt("shh_type");
        }
        View view = View.inflate(getContext(), R.layout.layout_summer_holiday_homework_game_map, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.shh_game_map_recycler);
        backButton = (ImageView) view.findViewById(R.id.iv_shh_game_map_back);
        coinText = (TextView) view.findViewById(R.id.iv_shh_game_map_coin);
        titleText = (TextView) view.findViewById(R.id.iv_shh_game_map_title);
        progressHighlight = (ImageView) view.findViewById(R.id.shh_game_map_progress_highlight);

        backButton.setOnClickListener(this);
        loadDefaultData(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is only attached in bindData, once levels and the view's size are known.
        adapter = new SummerHolidayHomeworkGameMapAdapter(getActivity(), type);
        adapter.setOnLevelClickListener(levelClickListener);
    }

    @Override
    public BaseObject onProcess(int type, int dataType, Object... objects) {
        DataAcquirer dataAcquirer = new DataAcquirer();
        // this.type is the field; the type parameter of this method shadows it.
        String url = OnlineServices.getExtracurricularListUrl(subject, this.type);
        OnlineSHHomeworkOutClassInfo homeworkInfo = (OnlineSHHomeworkOutClassInfo) dataAcquirer.get(url, new OnlineSHHomeworkOutClassInfo());
        return homeworkInfo;
    }

    @Override
    public void onGet(int type, int dataType, BaseObject baseObject, Object... values) {
        super.onGet(type, dataType, baseObject, values);
        bindData((OnlineSHHomeworkOutClassInfo) baseObject);
    }

    /**
     * The root view's pixel size becomes the adapter's screen size, and the adapter is set again
     * on every load before notifying it.
     */
    private void bindData(OnlineSHHomeworkOutClassInfo info) {
        levels.clear();
        levels.addAll(info.levelList);
        adapter.setLevels(levels);
        adapter.setScreenWidth(getView().getWidth());
        adapter.setScreenHeight(getView().getHeight());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (info != null && info.levelList.size() > 0) {
            int total = 0;
            if (info.levelList != null && info.levelList.size() > 0) {
                // Page count rounded up, matching the adapter's getItemCount: 25 levels give 3
                // pages.
                if (info.levelList.size() % 10 == 0) {
                    total = info.levelList.size() / 10;
                } else {
                    total = (info.levelList.size() / 10) + 1;
                }
            }
            // Scans from the end for the last open or finished level and keeps its 1-based number;
            // if none is found, level 1 is used.
            int maxOpenLevel = 1;
            for (int i = info.levelList.size() - 1; i >= 0; i--) {
                if (info.levelList.get(i).status == 1 || info.levelList.get(i).status == 2) {
                    maxOpenLevel = i + 1;
                    break;
                }
            }
            // Page, counted from the bottom, that holds that level; subtracting it from total
            // turns it into an adapter position because pages run top-down. With 25 levels and
            // level 13 the last open one, this is page 2 and position 3 - 2 = 1, whose page holds
            // levels 10 to 19.
            int maxOpenLevelIndex = 0;
            if (maxOpenLevel % 10 == 0) {
                maxOpenLevelIndex = maxOpenLevel / 10;
            } else {
                maxOpenLevelIndex = maxOpenLevel / 10 + 1;
            }
            recyclerView.scrollToPosition(total - maxOpenLevelIndex);
        }

        if (info != null) {
            coinText.setText(info.coin + "");
            // With nothing finished, the highlight keeps the visibility it has in the layout.
            if (info.finish > 0) {
                progressHighlight.setVisibility(View.VISIBLE);
                ClipDrawable clipDrawable = (ClipDrawable) progressHighlight.getDrawable();
                // ClipDrawable levels run from 0 to 10000; this maps finish/total to 390.625 plus
                // 9218.75 times the ratio, so half done gives 5000 and all done gives 9609. The
                // float constant makes the division float rather than integer.
                int progressLength = (int) (9218.75f * info.finish / info.total + 390.625f);
                clipDrawable.setLevel(progressLength);
            }
            // Types 1 to 3 get their game name with finished/total; any other type leaves the
            // title unchanged.
            if (type == 1) {
                titleText.setText("数独  " + info.finish + "/" + info.total);
            } else if (type == 2) {
                titleText.setText("24点  " + info.finish + "/" + info.total);
            } else if (type == 3) {
                titleText.setText("七巧板  " + info.finish + "/" + info.total);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            // Only the finish action triggers a reload, through the same call the first load uses.
            String action = intent.getStringExtra("summer_holiday_refresh");
            if ("action_ssh_finish_homework".equals(action)) {
                loadDefaultData(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_shh_game_map_back) {
            finish();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * Taps the 600 ms ClickFilter rejects are dropped. Status 0 and 2 only show a toast; status 1
     * opens the level, but only when subject is 0, with mode 0 for type 0 and 1 otherwise.
     */
    SummerHolidayHomeworkGameMapAdapter.OnLevelClickListener levelClickListener = new SummerHolidayHomeworkGameMapAdapter.OnLevelClickListener() {
        @Override
        public void onLevelClick(int index) {
            if (!clickFilter.isClickAllowed()) {
                return;
            }
            // index is the absolute level index from the adapter, so it matches the level list
            // directly.
            OnlineSHHomeworkOutClassInfo.SHHLevel level = adapter.getLevel(index);
            if (level != null) {
                if (level.status == 0) {
                    ToastUtils.showToast(getContext(), "还没有开启此关卡");
                } else if (level.status == 1) {
                    if (subject == 0) {
                        if (type == 0) {
                            enterHomework(level.homeworkId, 0);
                        } else {
                            enterHomework(level.homeworkId, 1);
                        }
                    }
                } else if (level.status == 2) {
                    ToastUtils.showToast(getContext(), "关卡已完成");
                }
            }
        }
    };

    /**
     * The type parameter is the launch mode passed to the scene, while this.type is the game type
     * used for the log event and the result page.
     */
    private void enterHomework(final String homeworkId, int type) {
        if (this.type == 1) {
            BoxLogUtils.logEvent("xli1r", null, false);
        } else if (this.type == 2) {
            BoxLogUtils.logEvent("xli1q", null, false);
        }
        // A null result returns without opening anything; otherwise the result page is shown with
        // the homework id and the game type.
        getUIFragmentHelper().startSummerHoliday(homeworkId, 0, "params_from_homework", type, this.type, new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                if (result == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("summer_holiday_homeworkid", homeworkId);
                bundle.putInt("summer_holiday_type", SummerHolidayHomeworkGameMapFragment.this.type);
                BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), SummerHolidayResultFragment.class);
                fragment.setArguments(bundle);
                getParent().showFragment(fragment);
            }
        });
    }
}
