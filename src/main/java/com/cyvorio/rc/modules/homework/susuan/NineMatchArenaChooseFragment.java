/*
 * Shows the arena choice page for a nine-grid match and starts the chosen arena's homework, then
 * its result page. Two requests share onProcess and onGet, told apart by actionType: 1 loads the
 * arena list for matchId, classId and signUpName, and 2 gets a homework id for one arena type and
 * id. A list with a single arena skips the choice and requests the homework id at once; otherwise
 * showArenas binds each ArenaInfo to a slot as its view tag for arenaClickListener. When the
 * homework id arrives, closeListener is told and openResult starts the rematch homework, whose
 * close callback opens NineMatchResultFragment or finishes.
 */
package com.cyvorio.rc.modules.homework.susuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.NineMatchArenaInfo;
import com.cyvorio.rc.base.bean.NineMatchHomeworkId;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 九宫格比赛擂台选择页
 */
public class NineMatchArenaChooseFragment extends BaseUIFragment<UIFragmentHelper> {
    @AttachViewId(R.id.id_arena_1)
    View arenaOneView;

    @AttachViewId(R.id.id_arena_2)
    View arenaTwoView;

    @AttachViewId(R.id.id_arena_3)
    View arenaThreeView;
    @AttachViewId(R.id.id_arena_title_1)
    TextView arenaTitleOne;
    @AttachViewId(R.id.id_arena_title_2)
    TextView arenaTitleTwo;
    @AttachViewId(R.id.id_arena_title_3)
    TextView arenaTitleThree;
    @AttachViewId(R.id.id_arena_content_1)
    TextView arenaContentOne;
    @AttachViewId(R.id.id_arena_content_2)
    TextView arenaContentTwo;
    @AttachViewId(R.id.id_arena_content_3)
    TextView arenaContentThree;
    @AttachViewId(R.id.id_sting_left_1)
    View stingLeftOne;
    @AttachViewId(R.id.id_sting_right_1)
    View stingRightOne;
    @AttachViewId(R.id.id_sting_left_2)
    View stingLeftTwo;
    @AttachViewId(R.id.id_sting_right_2)
    View stingRightTwo;
    @AttachViewId(R.id.id_header_bg)
    View headerBg;

    /**
     * matchId, classId and signUpName come from the arguments and go into both request URLs;
     * matchId is also passed to closeListener and the result page.
     */
    private String matchId;

    private String classId;

    /**
     * Receives matchId each time a homework id arrives, before the homework scene starts; it may
     * stay null.
     */
    private NineMatchSignUpFragment.CloseFragmentListener closeListener;

    /**
     * Set by the arena list response and handed to openResult, where it decides whether a
     * cancelled homework finishes this page and is stored as is_arena_single for the result page.
     */
    private boolean singleArena = false;


    private String signUpName;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        matchId = getArguments().getString("nine_match_matchid");
        classId = getArguments().getString("nine_match_classid");
        signUpName = getArguments().getString("nine_match_sign_up_name");

        getUIFragmentHelper().getBoxTitleBar().setBackButton(cn.cyvorio.scanthing.R.drawable.back_gray, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        return View.inflate(getActivity(), R.layout.layout_nine_match_sudoku_arena_choose, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        //loading数据
        loadData(1, 1);
    }

    @Override
    public void onPreAction(int actionType, int loadType) {
        super.onPreAction(actionType, loadType);
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... objects) {
        if (actionType == 1) {
            String url = OnlineServices.getArenaListUrl(matchId, classId, signUpName);
            return new DataAcquirer<NineMatchArenaInfo>().get(url, new NineMatchArenaInfo());
        } else if (actionType == 2) {
            // objects holds the extra loadData arguments in order, arena type then arena id, as
            // both callers pass them; both are unboxed from Integer.
            int arenaType = (int) objects[0];
            int arenaId = (int) objects[1];
            String url = OnlineServices.getNineMatchHomeworkIdUrl(matchId, classId, arenaType, arenaId, signUpName);
            return new DataAcquirer<NineMatchHomeworkId>().get(url, new NineMatchHomeworkId());
        }

        return super.onProcess(actionType, loadType, objects);
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject object, Object... objects) {
        if (actionType == 1) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            NineMatchArenaInfo info = (NineMatchArenaInfo) object;
            if (info != null) {
                // Exactly one arena means there is nothing to choose, so its homework id is
                // requested right away with action 2.
                if (info.arenas.size() == 1) {
                    headerBg.setVisibility(View.GONE);
                    singleArena = true;
                    //只有一个擂台，无需选择 直接跳到做題頁面
                    NineMatchArenaInfo.ArenaInfo arenaInfo = info.arenas.get(0);
                    if (arenaInfo != null) {
                        loadData(2, 1, arenaInfo.arenaType, arenaInfo.arenaId);
                    }
                } else {
                    // With several arenas the header is shown and showArenas lays out the two- or
                    // three-arena layouts.
                    headerBg.setVisibility(View.VISIBLE);
                    singleArena = false;
                    //有多个擂台
                    getUIFragmentHelper().getBoxTitleBar().setTitle(info.matchName);
                    showArenas(info.arenas);
                }
            }
        } else if (actionType == 2) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            // The listener hears about the homework before the scene opens, not when it closes.
            if (closeListener != null) {
                closeListener.onFragmentClosed(matchId);
            }

            NineMatchHomeworkId homeworkId = (NineMatchHomeworkId) object;
            //跳到做题页面
            openResult("" + homeworkId.homeworkId, singleArena);

        }
        // super.onGet runs after this page's own handling of both actions.
        super.onGet(actionType, loadType, object, objects);
    }

    /**
     * matchType 2 and the extra arguments are passed unchanged to startRematchHomework.
     */
    private void openResult(final String homeworkId, final boolean singleArena) {
        int matchType = 2;
        getUIFragmentHelper().startRematchHomework(homeworkId, 0, "params_from_homework",
                null, matchType, 0, new UIFragmentHelper.SceneCloseListener() {

                    @Override
                    public void onSceneClosed(BaseObject closeInfo) {
                        // A null close result ends the flow; only single-arena mode also finishes
                        // this page, because in multi-arena mode the user returns to the choice
                        // slots.
                        if (closeInfo == null) {
                            if (singleArena) {
                                finish();
                            }
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        bundle.putBoolean("is_arena_single", singleArena);
                        NineMatchResultFragment resultFragment = (NineMatchResultFragment) Fragment.instantiate(getActivity(),
                                NineMatchResultFragment.class.getName(), bundle);
                        // The same bundle is already given to Fragment.instantiate, so setting it
                        // again changes nothing.
                        resultFragment.setArguments(bundle);
                        showFragment(resultFragment);

                    }
                });
    }

    public void setCloseListener(NineMatchSignUpFragment.CloseFragmentListener listener) {
        this.closeListener = listener;
    }

    private View.OnClickListener arenaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the ArenaInfo that showArenas set on the tapped slot; an untagged view is
            // ignored.
            NineMatchArenaInfo.ArenaInfo info = (NineMatchArenaInfo.ArenaInfo) view.getTag();
            if (info != null) {
                // Only a restTimes of exactly 0 blocks entry and shows the toast; any other value
                // requests the homework id.
                if (info.restTimes != 0) {
                    loadData(2, 1, info.arenaType, info.arenaId);
                } else {
                    // The toast is posted through UiThreadHandler instead of being shown directly
                    // in the click handler.
                    UiThreadHandler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast(getActivity(), "今天比赛次数已用完，请明天再继续吧~");
                        }
                    });
                }
            }
        }
    };


    /**
     * 显示擂台选择页面
     */
    private void showArenas(List<NineMatchArenaInfo.ArenaInfo> list) {

        // Only counts of 3 and 2 are filled; with any other count no slot is set or tagged here.
        switch (list.size()) {
            case 3:
                arenaOneView.setVisibility(View.VISIBLE);
                arenaTwoView.setVisibility(View.VISIBLE);
                arenaThreeView.setVisibility(View.VISIBLE);

                stingLeftOne.setVisibility(View.VISIBLE);
                stingRightOne.setVisibility(View.VISIBLE);
                stingLeftTwo.setVisibility(View.VISIBLE);
                stingRightTwo.setVisibility(View.VISIBLE);
                arenaOneView.setTag(list.get(0));
                arenaTwoView.setTag(list.get(1));
                arenaThreeView.setTag(list.get(2));
                arenaOneView.setOnClickListener(arenaClickListener);
                arenaTwoView.setOnClickListener(arenaClickListener);
                arenaThreeView.setOnClickListener(arenaClickListener);
                arenaTitleOne.setText(list.get(0).arenaTitle);
                arenaContentOne.setText(list.get(0).arenaDescription);
                arenaTitleTwo.setText(list.get(1).arenaTitle);
                arenaContentTwo.setText(list.get(1).arenaDescription);
                arenaTitleThree.setText(list.get(2).arenaTitle);
                arenaContentThree.setText(list.get(2).arenaDescription);
                break;

            // Two arenas use the first and third slots and hide the middle one with its first pair
            // of stings, so list[1] appears in slot three.
            case 2:
                arenaOneView.setVisibility(View.VISIBLE);
                arenaTwoView.setVisibility(View.GONE);
                arenaThreeView.setVisibility(View.VISIBLE);

                stingLeftOne.setVisibility(View.GONE);
                stingRightOne.setVisibility(View.GONE);
                stingLeftTwo.setVisibility(View.VISIBLE);
                stingRightTwo.setVisibility(View.VISIBLE);
                arenaOneView.setTag(list.get(0));
                arenaThreeView.setTag(list.get(1));
                arenaOneView.setOnClickListener(arenaClickListener);
                arenaThreeView.setOnClickListener(arenaClickListener);
                arenaTitleOne.setText(list.get(0).arenaTitle);
                arenaContentOne.setText(list.get(0).arenaDescription);
                arenaTitleThree.setText(list.get(1).arenaTitle);
                arenaContentThree.setText(list.get(1).arenaDescription);
                break;
        }
    }

}
