/*
 * Shows the outcome of one match attempt and sends the student on to another attempt, the ranking
 * page or a parent-help flow. onCreateViewImpl reads the match, class and homework ids from the
 * arguments. onViewCreatedImpl sets up the title bar, the falling-pieces animation and the retry
 * button, then starts the default load. Requests go through the framework's onPreAction, onProcess
 * and onGet/onFail cycle, keyed by type: 1 fetches the next homework id, 2 fetches parent-help
 * info, and any other type fetches the result. The result response fills remainingChances,
 * pageIndex, pageSize and matchType, which the retry click and later requests read, so these
 * fields stay at zero until a result has been bound.
 */
package com.cyvorio.rc.modules.homework.susuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchMapFragment;
import com.cyvorio.rc.base.bean.NineMatchHomeworkId;
import com.cyvorio.rc.base.bean.NineMatchResultInfo;
import com.cyvorio.rc.base.bean.OnlineSeekHelpInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.GoToParentHelpDialog;
import com.cyvorio.rc.modules.homework.dialog.NineMatchResultDialog;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;

public class NineMatchResultFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
    private SnowFall snowView;

    @AttachViewId(com.cyvorio.chmodule.R.id.sign)
    private ImageView signImage;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_old_right_percent)
    private TextView oldRightPercentView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_old_spent_time)
    private TextView oldSpentTimeView;

    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_right_percent)
    private TextView newRightPercentView;

    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_spent_time)
    private TextView newSpentTimeView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_goto_homework)
    private TextView gotoHomeworkView;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_goto_rank)
    private TextView gotoRankView;

    @AttachViewId(com.cyvorio.chmodule.R.id.im_left_line)
    private ImageView leftLineView;

    @AttachViewId(com.cyvorio.chmodule.R.id.im_right_line)
    private ImageView rightLineView;

    @AttachViewId(com.cyvorio.chmodule.R.id.history_layout)
    private View historyLayout;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_no_rank)
    private View noRankView;

    @AttachViewId(com.cyvorio.enmodule.R.id.answer_counts)
    private TextView answerCountsView;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_old_right_rate)
    private TextView oldRightRateView;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_new_right_rate)
    private TextView newRightRateView;

    /**
     * matchId and classId come from the fragment arguments and are passed unchanged into each
     * request URL and into the next result fragment.
     */
    private String matchId;
    private String classId;

    //下一个作业用到的参数
    private int pageIndex;
    /**
     * pageIndex and pageSize are filled from the result's arenaType and arenaId, not from any
     * paging, and are sent as the paging parameters of the type 1 request; pageIndex equal to 1
     * also decides whether the rank button appears.
     */
    private int pageSize;
    /**
     * Identifies which attempt's result the default request fetches.
     */
    private String homeworkId;
    //剩余次数
    private int remainingChances;

    /**
     * The retry click reads it to decide whether parent help may be requested when no chances
     * remain.
     */
    private NineMatchResultInfo resultInfo;
    /**
     * Set by the type 2 response and read again by parentHelpListener for the download URL.
     */
    private OnlineSeekHelpInfo seekHelpInfo;
    /**
     * Copy of the result's ssmatchType; 0 and 12 each select a different way of starting the next
     * attempt.
     */
    private int matchType;
    /**
     * When true, the back button, the back key and a next attempt closed without a result also
     * finish the parent, so the whole arena flow closes.
     */
    private boolean isArenaSingle = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Missing keys leave these strings null and isArenaSingle false, which are the Bundle
        // defaults.
        matchId = getArguments().getString("nine_match_matchid");
        classId = getArguments().getString("nine_match_classid");
        homeworkId = getArguments().getString("nine_match_homeworkid");
        isArenaSingle = getArguments().getBoolean("is_arena_single");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_nine_match_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("比赛结果");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        // Closes the parent first in single arena mode, then this fragment.
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isArenaSingle && getParent() != null) {
                    getParent().finish();
                }
                finish();
            }
        });
        // Eight piece drawables feed the falling-pieces animation, which runs until
        // onDestroyViewImpl stops it.
        int[] int_arr = new int[]{cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8};
        snowView.setSnowRes(int_arr);
        snowView.start(4);
        gotoHomeworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero remainingChances allows another attempt, including negative values,
                // which mean unlimited.
                if (remainingChances != 0) {
                    // Type 12 starts the rematch directly, with matchId as the homework id and
                    // classId parsed as the homework type, so classId must be a decimal int string
                    // or Integer.valueOf throws. Other types first request the next homework id as
                    // type 1 and open it from onGet.
                    if (matchType == 12) {
                        openHomework(matchId, Integer.valueOf(classId));
                        BoxLogUtils.logEvent("hzxx827");
                    } else {
                        //开始下一次比赛
                        loadData(1, 1);
                    }
                } else {
                    //剩余次数为0时，请求家长助力信息
                    if (resultInfo.ssmatchType == 0 && (EnCheckpointMatchMapFragment.SWITCH_GRAY_STUDENT_MATCH_DIVERSION && resultInfo.hasHelp == 0
                            || resultInfo.hasHelp == 1)) {
                        // The condition groups as (switch on and hasHelp 0) or hasHelp 1, and
                        // applies only to ssmatchType 0. hasHelp 1 always requests help, hasHelp 0
                        // requests it only with the switch on, and any other hasHelp makes the
                        // click do nothing.
                        BoxLogUtils.logEvent("hzxx429");
                        loadData(2, 2);
                    }
                }
            }
        });
        // The page stays unbound until a result response reaches the last branch of onGet.
        loadDefaultData(1);
    }

    @Override
    public void onPreAction(int type, int subType) {
        // Color 0 is fully transparent, so the loading indicator overlays the page without hiding
        // it.
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int type, int subType, Object... params) {
        // Picks the endpoint by type. Type 1 sends the arena-derived pageIndex and pageSize plus
        // an empty final argument, and any type other than 1 or 2 fetches the result for matchId
        // and homeworkId.
        if (type == 1) {
            String url = OnlineServices.getNineMatchHomeworkIdUrl(matchId, classId, pageIndex, pageSize, "");
            return new DataAcquirer<NineMatchHomeworkId>().get(url, new NineMatchHomeworkId());
        } else if (type == 2) {
            String url = OnlineServices.seekHelpUrl(matchId);
            return new DataAcquirer<OnlineSeekHelpInfo>().get(url, new OnlineSeekHelpInfo());
        } else {
            String url = OnlineServices.getNineMatchResultUrl(matchId, homeworkId);
            return new DataAcquirer<NineMatchResultInfo>().get(url, new NineMatchResultInfo());
        }
    }

    @Override
    public void onGet(int type, int subType, BaseObject baseObject, Object... params) {
        // The loading view is hidden on both success and failure, so the indicator never outlives
        // a request.
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        if (type == 1) {
            //点击再次挑战
            NineMatchHomeworkId matchHomeworkId = (NineMatchHomeworkId) baseObject;
            // matchType 0 opens the new homework with homework type 0 through openHomework, and
            // other types go through openNextHomework. This fragment finishes right after starting
            // it, and the scene callback builds the next result page.
            if (matchType == 0) {
                openHomework(matchHomeworkId.homeworkId + "", 0);
            } else {
                openNextHomework(matchHomeworkId.homeworkId + "");
            }
            finish();
        } else if (type == 2) {
            //再次挑战按钮为不可点状态时，先展示助力信息界面
            seekHelpInfo = (OnlineSeekHelpInfo) baseObject;
            // hasParent 0 opens the help page URL in a WebFragment; any other value shows the
            // dialog offering bonus chances.
            if (seekHelpInfo != null) {
                //hasParent为0，打开家长助力页面
                if (seekHelpInfo.hasParent == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "家长助力");
                    bundle.putString("weburl", seekHelpInfo.html5Url);
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                } else {
                    //否则弹去家长助力Dialog
                    showParentHelpDialog(seekHelpInfo);
                }
            }
        } else {
            resultInfo = (NineMatchResultInfo) baseObject;
            // restTimes, arenaType, arenaId and ssmatchType are cached before bindResult runs,
            // because bindResult reads pageIndex and matchType from these fields.
            remainingChances = resultInfo.restTimes;
            pageIndex = resultInfo.arenaType;
            pageSize = resultInfo.arenaId;
            matchType = resultInfo.ssmatchType;
            bindResult(resultInfo);
            // 有奖励，并且不是几何拼图弹出奖励dialog
            if (!(TextUtils.isEmpty(resultInfo.firstCoin) && TextUtils.isEmpty(resultInfo.listCoin)) && matchType != 12) {
                // The reward dialog shows when at least one coin string is non-empty: firstCoin ""
                // with listCoin "20" still shows it, both empty skip it, and type 12 never shows
                // it.
                showResultDialog(resultInfo.firstCoin, resultInfo.listCoin);
            }
        }
        // Runs after this page's own handling, including after finish() in the type 1 branch.
        super.onGet(type, subType, baseObject, params);
    }

    @Override
    public void onFail(int type, int subType, BaseObject baseObject, Object... params) {
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        // Only the server's error description is shown and no field changes, so a failed result
        // load leaves the page unbound.
        ToastUtils.showShortToast(getContext(), baseObject.getErrorDescription());
    }

    /**
     * Fills the best and latest score panels, then sets up the retry and rank buttons. ssmatchType
     * chooses between a rank-style layout for types 1, 2 and 12 and a daily-chances layout for all
     * other types.
     */
    private void bindResult(final NineMatchResultInfo info) {
        //历史成绩
        if (info != null && info.tryTimes > 1 && info.bestScore != null) {
            // The history panel needs more than one attempt and a best score. Type 12 shows a
            // piece count with a "个" suffix instead of a percentage.
            historyLayout.setVisibility(View.VISIBLE);
            if (info.ssmatchType == 12) {
                oldRightRateView.setText("拼图数量");
                oldRightPercentView.setText(info.bestScore.rightRate + "个");
            } else {
                oldRightPercentView.setText(info.bestScore.rightRate + "%");
            }
            // spendTime is divided by 1000 before formatting, so 65000 becomes 65.
            oldSpentTimeView.setText(DateUtil.formatDuration(info.bestScore.spendTime / 1000, 2));
        } else {
            // Without history, both divider lines are set to 180dp tall.
            historyLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams lParams = leftLineView.getLayoutParams();
            lParams.height = UIUtils.dip2px(180.0F);
            leftLineView.setLayoutParams(lParams);
            ViewGroup.LayoutParams rParams = rightLineView.getLayoutParams();
            rParams.height = UIUtils.dip2px(180.0F);
            rightLineView.setLayoutParams(rParams);
        }
        //本次成绩
        if (info != null && info.latestScore != null) {
            if (info.ssmatchType == 12) {
                newRightRateView.setText("拼图数量");
                newRightPercentView.setText(info.latestScore.rightRate + "个");
            } else {
                newRightPercentView.setText(info.latestScore.rightRate + "%");
            }
            newSpentTimeView.setText(DateUtil.formatDuration(info.latestScore.spendTime / 1000, 2));
            // The sign image shrinks to 70% over 300 ms once a latest score is shown.
            signImage.animate().scaleX(0.7f).scaleY(0.7f).setDuration(300);
        }
        if (info.ssmatchType == 2 || info.ssmatchType == 1 || info.ssmatchType == 12) {
            // isReMatch 0 with ranking enabled shows the retry button, and shows the rank button
            // only when pageIndex (the arena type) is 1. isReMatch 1 hides both and shows the
            // no-rank view. isReMatch 0 with ranking disabled leaves these views as they were.
            if (info.isReMatch == 0 && info.isShowRank) {
                if (pageIndex == 1) {
                    gotoRankView.setVisibility(View.VISIBLE);
                } else {
                    gotoRankView.setVisibility(View.GONE);
                }
                gotoHomeworkView.setVisibility(View.VISIBLE);
                //剩余次数小于0为无限制
                if (info.restTimes < 0) {
                    // Negative restTimes show the bare label: "再次挑战" for type 12, "继续挑战"
                    // otherwise.
                    String string = matchType == 12 ? "再次挑战" : "继续挑战";
                    gotoHomeworkView.setText(string);
                } else {
                    // With a count, restTimes 3 and matchType 1 give "继续挑战 X 3".
                    String string = matchType == 12 ? "再次挑战 X " : "继续挑战 X ";
                    gotoHomeworkView.setText(string + info.restTimes);
                }
                //设置再次挑战按钮颜色，次数为0，按钮为灰色
                if (info.restTimes != 0) {
                    // The button is red while any chance remains, including unlimited, and grey at
                    // exactly 0. It stays clickable either way, and the click handler decides what
                    // 0 leads to.
                    gotoHomeworkView.setBackgroundResource(com.cyvorio.chmodule.R.drawable.bg_once_again_btn_red);
                } else {
                    gotoHomeworkView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_once_again_btn_gray);
                }
                noRankView.setVisibility(View.GONE);
            } else if (info.isReMatch == 1) {
                gotoRankView.setVisibility(View.GONE);
                gotoHomeworkView.setVisibility(View.GONE);
                noRankView.setVisibility(View.VISIBLE);
            }
            answerCountsView.setVisibility(View.GONE);
        } else {
            //根据是否有比赛次数设置再次挑战
            if (info.isShowRank && info.ssmatchType == 12) {
                gotoRankView.setVisibility(View.VISIBLE);
            } else {
                gotoRankView.setVisibility(View.GONE);
            }
            // In the daily-chances layout the answer count line and the retry button are always
            // visible.
            answerCountsView.setVisibility(View.VISIBLE);
            gotoHomeworkView.setVisibility(View.VISIBLE);
            if (info.restTimes < 0) {
                gotoHomeworkView.setText("继续挑战");
            } else if (info.restTimes == 0) {
                // At 0 chances, hasHelp 1, or hasHelp 0 with the diversion switch on, turns the
                // button red and offers parent help. This is the same hasHelp test the click
                // handler applies.
                if (EnCheckpointMatchMapFragment.SWITCH_GRAY_STUDENT_MATCH_DIVERSION && info.hasHelp == 0 || info.hasHelp == 1) {
                    gotoHomeworkView.setText("找爸妈助力得挑战机会");
                    gotoHomeworkView.setBackgroundResource(com.cyvorio.chmodule.R.drawable.bg_once_again_btn_red);
                    answerCountsView.setText("今日剩余0次机会");
                } else {
                    gotoHomeworkView.setText("再次挑战");
                    gotoHomeworkView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_once_again_btn_gray);
                    answerCountsView.setText("今日剩余0次机会");
                }
            } else {
                // Positive counts stay red and show the remainder, so restTimes 2 gives
                // "今日剩余2次机会".
                gotoHomeworkView.setText("再次挑战");
                gotoHomeworkView.setBackgroundResource(com.cyvorio.chmodule.R.drawable.bg_once_again_btn_red);
                answerCountsView.setText("今日剩余" + info.restTimes + "次机会");
            }
            noRankView.setVisibility(View.GONE);
        }
        if (info != null) {
            // Opens info.rankListUrl in a WebFragment; the listener captures this info, so each
            // bind replaces the URL it uses.
            gotoRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", info.rankListUrl);
                    WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
                    showFragment(fragment);
                }
            });
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the animation started in onViewCreatedImpl before the view goes away.
        snowView.stop();
    }

    /**
     * 开始下一次比赛作业
     */
    private void openHomework(String homeworkId, int homeworkType) {
        // Starts the rematch scene, and the callback decides what follows. The arguments 0,
        // "params_from_homework", null and 2 are passed as they stand.
        getUIFragmentHelper().startSsMatchRematch(homeworkId, 0, "params_from_homework", null, homeworkType,
                matchType, 2, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject sceneResult) {
                        // A null result means the scene closed without a finished attempt. In
                        // single arena mode the parent closes too; otherwise nothing more happens.
                        if (sceneResult == null) {
                            if (isArenaSingle && getParent() != null) {
                                getParent().finish();
                            }
                            return;
                        }
                        //在栈里再开一个新的Fragment
                        finish();
                        // Otherwise this page finishes and the parent shows a new result fragment
                        // with the same match and class, which runs its own default load with
                        // these arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        // homeworkId here is the openHomework parameter, not the field.
                        // is_arena_single is passed on so the new page keeps the arena mode.
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        bundle.putBoolean("is_arena_single", isArenaSingle);
                        NineMatchResultFragment resultFragment = (NineMatchResultFragment) Fragment.instantiate(getActivity(),
                                NineMatchResultFragment.class.getName(), bundle);
                        getParent().showFragment(resultFragment);
                    }
                });
    }

    private void openNextHomework(String homeworkId) {
        // Same flow as openHomework but through startRematchHomework, and this fragment is not
        // finished inside the callback.
        getUIFragmentHelper().startRematchHomework(homeworkId, 0, "params_from_homework", null, matchType,
                0, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject sceneResult) {
                        if (sceneResult == null) {
                            if (isArenaSingle && getParent() != null) {
                                getParent().finish();
                            }
                            return;
                        }
                        //在栈里再开一个新的Fragment
                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        bundle.putBoolean("is_arena_single", isArenaSingle);
                        NineMatchResultFragment resultFragment = (NineMatchResultFragment) Fragment.instantiate(getActivity(),
                                NineMatchResultFragment.class.getName(), bundle);
                        getParent().showFragment(resultFragment);
                        // Logs the parent's string form at error level under the tag "matchTest".
                        LogUtil.error("matchTest", getParent().toString());
                    }
                });
    }

    /**
     * 捕获back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so default back handling does not run as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isArenaSingle && getParent() != null) {
                getParent().finish();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showResultDialog(String everyWeekCoin, String listWeekCoin) {
        // Shows the result's weekly coin rewards; tapping outside dismisses the dialog.
        NineMatchResultDialog resultDialog = (NineMatchResultDialog) FrameDialog.createDialog(getActivity(), NineMatchResultDialog.class, 40);
        resultDialog.setEveryWeekCoin(everyWeekCoin);
        resultDialog.setListWeekCoin(listWeekCoin);
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.show(this);
    }

    private void showParentHelpDialog(OnlineSeekHelpInfo seekHelpInfo) {
        if (seekHelpInfo == null)
            return;
        // The dialog shows addNum as the bonus count and routes its action to parentHelpListener.
        GoToParentHelpDialog goToParentHelpDialog = (GoToParentHelpDialog) FrameDialog.createDialog(getActivity(), GoToParentHelpDialog.class, 40);
        goToParentHelpDialog.showBonusCount(seekHelpInfo.addNum);
        goToParentHelpDialog.setListener(parentHelpListener);
        goToParentHelpDialog.setCanceledOnTouchOutside(true);
        goToParentHelpDialog.show(this);
    }

    /**
     * Reads the field seekHelpInfo, not the dialog's argument. This works because the dialog is
     * only opened from onGet after that field is set.
     */
    private GoToParentHelpDialog.GotoParentHelpListener parentHelpListener
            = new GoToParentHelpDialog.GotoParentHelpListener() {
        @Override
        public void onGotoParent() {
            BoxLogUtils.logEvent("hzxx431");
            // If the parent app is installed, its launcher activity starts and the download page
            // is skipped; otherwise downloadUrl opens in a WebFragment.
            if (Utils.isPkAppInstalled()) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.cyvorio.rc.student.pk");
                startActivity(intent);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", "小盒家长");
            bundle.putString("weburl", seekHelpInfo.downloadUrl);
            WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            webFragment.setArguments(bundle);
            showFragment(webFragment);
        }
    };
}
