/*
 * Shows an exam's result page: a header with title, time limit, question count, rate level,
 * accuracy, time spent and points, then a per-question list and links to a detail page and a
 * report download. subjectType picks the list adapter, and for English (2) it also pauses
 * background audio while the view exists. A result passed in the arguments is drawn at once for
 * non-Chinese subjects, and a load is started either way. onProcess fetches the result for
 * homeworkId, and onGet hands it to showResult. finish also tells any listener set through
 * setResultListener that the page closed.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.EnExamResultInfo;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.player.adapter.EnExamResultOverviewAdapter;
import com.cyvorio.rc.commons.player.adapter.EnglishExamOverviewAdapter;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homework.overview.ChineseExamDetailAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewDetailAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.base.IPlayResultScene;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.RoundImageView;

/**
 * Serves as an IPlayResultScene: getFragment returns this fragment itself, and setResultListener
 * stores the callback that finish later fires.
 */
public class ExamResultFragment extends BaseUIFragment<UIFragmentHelper> implements IPlayResultScene {

    /**
     * Built in onViewCreatedImpl from subjectType, so showResult must not run before the view
     * exists.
     */
    private SingleTypeAdapter adapter;

    private BoxTitleBar titleBar;

    private TextView titleText;
    private TextView costCountText;
    private TextView myRateText;
    private ImageView rateStatusImg;
    private TextView rightRateText;
    private TextView costText;
    private TextView integralText;
    private TextView answerDetailText;
    private TextView downloadText;
    private RoundImageView headPhoto;
    private TextView downloadDesText;

    private String homeworkId;
    private ExamResultInfo resultInfo;
    private PlayerBusService playerBus;
    private ListView overviewList;
    private LinearLayout topLayout;
    private ViewGroup titleBarContainer;

    private IPlayResultScene.ResultListener resultListener;

    //1代表语文；2代表英语
    private int subjectType;

    private boolean isChineseSubject;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // A missing key gives 0, and any value other than 1 or 2 falls through to
        // HomeworkNewDetailAdapter below.
        subjectType = getArguments().getInt("subjectType", 0);
        isChineseSubject = subjectType == 1;
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        resultInfo = (ExamResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        //结果页
        BoxLogUtils.logEvent("8103", null, false);
        // May be null if the service is absent; releasePlayerBus checks for that before stopping.
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_exam_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleBarContainer = (ViewGroup) view.findViewById(com.cyvorio.chmodule.R.id.title_bar_container);
        overviewList = (ListView) view.findViewById(R.id.lv_overview);
        topLayout = (LinearLayout) view.findViewById(com.cyvorio.chmodule.R.id.ll_top);
        headPhoto = (RoundImageView) view.findViewById(R.id.riv_head_photo);
        downloadText = (TextView) view.findViewById(R.id.tv_down_load);
        downloadDesText = (TextView) view.findViewById(R.id.tv_download_des);

        if (subjectType == 1) {
            adapter = new ChineseExamDetailAdapter(this);
        } else if (subjectType == 2) {
            adapter = new EnExamResultOverviewAdapter(getContext());
            ((EnglishExamOverviewAdapter) adapter).setResult(true);
            // English rows are drawn with no visible divider: transparent and zero height.
            overviewList.setDivider(getResources().getDrawable(cn.cyvorio.scanthing.R.color.transparent));
            overviewList.setDividerHeight(0);
            // Paired with resumeBackgroundAudio in onDestroyViewImpl, which runs under the same
            // subjectType check.
            getUIFragmentHelper().pauseBackgroundAudio();
        } else {
            adapter = new HomeworkNewDetailAdapter(this);
        }
        // The header goes into topLayout rather than into the ListView, so the header views are
        // looked up from headerView, not from the fragment's root view.
        View headerView = View.inflate(getActivity(), R.layout.layout_exam_result_header, null);
        topLayout.addView(headerView);
        overviewList.setAdapter(adapter);

        titleText = (TextView) headerView.findViewById(R.id.exam_result_title_text);
        costCountText = (TextView) headerView.findViewById(R.id.exam_result_cost_count_text);
        myRateText = (TextView) headerView.findViewById(R.id.exam_result_my_rate_text);
        rateStatusImg = (ImageView) headerView.findViewById(R.id.rate_status_img);
        rightRateText = (TextView) headerView.findViewById(R.id.exam_result_right_rate_text);
        costText = (TextView) headerView.findViewById(R.id.exam_result_cost_text);
        integralText = (TextView) headerView.findViewById(R.id.exam_result_intergral_text);
        answerDetailText = (TextView) headerView.findViewById(R.id.tv_answer_detail);

        // The title bar is built in code and placed into the layout's container; its back button
        // closes through finish so the listener is notified.
        titleBar = new BoxTitleBar(getActivity());
        titleBar.setTitle("答题结果");
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackPressed(View view) {
                finish();
            }

            @Override
            public void onMenuItemClick(MenuItem menuItem) {

            }
        });
        titleBarContainer.addView(titleBar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        // A Chinese result in the arguments is never drawn directly and always goes through the
        // load when homeworkId is set. If both resultInfo and homeworkId are null, nothing loads
        // and the header keeps its layout defaults.
        if (resultInfo != null && !isChineseSubject) {
            showResult(resultInfo);
            loadDefaultData(2, 0);
        } else if (homeworkId != null) {
            loadDefaultData(2, 0);
        }
    }

    /**
     * Fills every header field, the list and the click targets from one result; a null result
     * changes nothing.
     */
    private void showResult(final ExamResultInfo result) {
        if (result != null) {
            if (result.title != null) {
                titleText.setText(result.title);
            }
            // timeLimit is shown in minutes, for example 900 becomes 15.
            costCountText.setText("限时：" + result.timeLimit / 60 + "分钟     题数：" + result.questionCount + "道");
            // A null rateLevel leaves both the text and the icon as they were. The two top levels
            // get the high icon, the lowest gets the low icon, and any other text hides the icon.
            if (result.rateLevel != null) {
                myRateText.setText(result.rateLevel);
                if ("优秀".equals(result.rateLevel) || "良好".equals(result.rateLevel)) {
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(R.drawable.exam_result_rate_high);
                } else if ("继续努力".equals(result.rateLevel)) {
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(R.drawable.exam_result_rate_low);
                } else {
                    rateStatusImg.setVisibility(View.GONE);
                }
            }
            rightRateText.setText(result.rightRate + "%");
            // costTime is narrowed to int before DateUtil formats it.
            costText.setText("" + DateUtil.formatDuration((int) result.costTime));
            integralText.setText("+" + result.integral);

            // The adapter chosen in onViewCreatedImpl takes the question list as is, whatever the
            // subject.
            adapter.setItems(result.questionList);
            if (adapter instanceof HomeworkNewDetailAdapter) {
                ((HomeworkNewDetailAdapter) adapter).setExamType("-1");
                if (isChineseSubject) {
                    ((ChineseExamDetailAdapter) adapter).setExamResult(result);
                }
            }


            // The detail page gets the same result object under the same argument key this
            // fragment reads.
            answerDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ExamResultDetailFragment detailFragment = (ExamResultDetailFragment)
                            newFragment(getContext(), ExamResultDetailFragment.class);
                    bundle.putSerializable("bundle_args_exam_result", result);
                    detailFragment.setArguments(bundle);
                    showFragment(detailFragment);
                }
            });
            // Shows the logged-in user's photo, with the default student image as the placeholder.
            ImageFetcher.getFetcher().loadImage(Utils.getLoginUser().headPhoto, headPhoto, cn.cyvorio.scanthing.R.drawable.default_student);
            downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openLink(ExamResultFragment.this, result.downloadUrl);
                }
            });

            // A reportStatus of 0 means the report is still being generated, per the text shown.
            // Any other value is treated as ready.
            if (result.reportStatus == 0) {
                downloadText.setText("前往小盒家长");
                downloadDesText.setText("您的专属报告正在生成中~\n请稍候前往小盒家长查看。");
            } else {
                downloadText.setText("下载小盒家长APP，立即查收");
                downloadDesText.setText("您的专属学情报告已经生成啦~\n快去小盒家长APP查收吧！");
            }
        }
    }

    @Override
    public void onPreAction(int action, int flag) {
        super.onPreAction(action, flag);
    }

    /**
     * Both subjects use the same URL; only the type the response is parsed into differs.
     */
    @Override
    public BaseObject onProcess(int action, int o, Object... objects) {
        String url = OnlineServices.getExamResultUrl(homeworkId);
        if (subjectType == 2) {
            return new DataAcquirer<EnExamResultInfo>().get(url, new EnExamResultInfo());
        }
        return new DataAcquirer<ExamResultInfo>().get(url, new ExamResultInfo());
    }

    @Override
    public void onGet(int action, int o, BaseObject baseObject, Object... objects) {
        super.onGet(action, o, baseObject, objects);
        // The English branch parses into EnExamResultInfo, but the object here is always used as
        // ExamResultInfo.
        ExamResultInfo result = (ExamResultInfo) baseObject;
        showResult(result);
    }

    /**
     * On a failed load, the hint built from the raw result is shown as a toast and the page closes
     * without animation.
     */
    @Override
    public void onFail(int i, int o, BaseObject baseObject, Object... objects) {
        super.onFail(i, o, baseObject, objects);
        showContent();
        String error = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showToast(getActivity(), error);
        finishWithOutAnim();
    }

    /**
     * The listener is told only after the fragment has started closing, and only if one was set.
     */
    @Override
    public void finish() {
        super.finish();
        if (resultListener != null)
            resultListener.onResultClosed();
    }

    /**
     * Exceptions from stop are printed rather than thrown, so onDestroyViewImpl still finishes.
     */
    private void releasePlayerBus() {
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setResultListener(IPlayResultScene.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroyViewImpl() {
        // Runs under the same subjectType check as the pause, so audio is resumed only for
        // English.
        super.onDestroyViewImpl();
        // Undoes pauseBackgroundAudio from onViewCreatedImpl.
        if (subjectType == 2) {
            getUIFragmentHelper().resumeBackgroundAudio();
        }
        releasePlayerBus();
    }

    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
