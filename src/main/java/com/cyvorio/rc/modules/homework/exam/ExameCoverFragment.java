/*
 * Shows the cover page of an ability-survey exam and decides where the student goes next. The exam
 * info passed in the arguments is drawn first. A tap on the go button posts a handler message that
 * reloads with action 2, and an exam-begin local broadcast posts one that reloads with action 1.
 * Each result is bound again, and only an action-2 result moves on, to the exam or the result
 * page. A button countdown runs when the start is at most five minutes away, and it flips the page
 * to its start state when it ends. Teardown drops pending messages, stops the timer and
 * unregisters the receiver.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineExamInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.TimerCountDownTextView;

/**
 * 能力调研入口的封页
 */
public class ExameCoverFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.exame_info_bg)
    private ImageView infoBgImage;

    @AttachViewId(R.id.go_btn)
    private TimerCountDownTextView goButton;

    @AttachViewId(R.id.title_container)
    private ViewGroup titleContainer;

    private BoxTitleBar titleBar;

    @AttachViewId(com.cyvorio.chmodule.R.id.title_bar_container)
    private ViewGroup titleBarContainer;

    @AttachViewId(R.id.exame_main_title)
    private TextView mainTitleText;

    @AttachViewId(R.id.exame_time_txt)
    private TextView timeText;

    @AttachViewId(R.id.question_count_txt)
    private TextView questionCountText;

    @AttachViewId(R.id.exame_status_tip)
    private TextView statusTipText;

    @AttachViewId(R.id.exam_main_class)
    private TextView classText;

    @AttachViewId(R.id.tv_exam_pre_tips)
    private TextView preTipsText;

    /**
     * Read here only to be passed on to the result page.
     */
    private int subjectType;

    /**
     * The exam info from the arguments, drawn on first bind. Later requests use only its examId,
     * questionType and examMode.
     */
    private OnlineExamInfo examInfo;

    private String examClass;

    private boolean isParentAbilityTest;

    /**
     * Looked up before the view is built, because every bind uses it to count restored answers.
     */
    protected QuestionRestoreService restoreService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // All arguments are read here, and "exam_info" must be present, because onViewCreatedImpl
        // binds it straight away.
        subjectType = getArguments().getInt("subjectType");
        examInfo = (OnlineExamInfo) getArguments().getSerializable("exam_info");
        examClass = getArguments().getString("exam_class");
        isParentAbilityTest = getArguments().getBoolean("bundle_args_is_parent_ability_test");
        restoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        return View.inflate(getActivity(), R.layout.layout_exame_cover, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        isInited();
        // Created before the button listener and the receiver are attached, so their
        // sendLoadMessage calls find a handler. Messages run on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleLoadMessage(msg);
            }
        };

        titleBar = new BoxTitleBar((getActivity()));
        titleBar.setTitle("能力调研");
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

        goButton.setOnClickListener(goClickListener);
        goButton.setTimeChangeListener(countDownListener);
        bindExamInfo(examInfo);
        // Posted so the sizes are read after layout. The ratio uses 70% of the background height,
        // cut to an int, over 728. For example, a height of 1040 gives 728/728 = 1.0, so the
        // widths become 500, 490 and 554 px.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int height = infoBgImage.getHeight();
                float ratio = (int) (height * 0.7f) / 728f;
                ViewGroup.LayoutParams gbLP = goButton.getLayoutParams();
                gbLP.width = (int) (500 * ratio);
                goButton.setLayoutParams(gbLP);

                ViewGroup.LayoutParams tcLP = titleContainer.getLayoutParams();
                tcLP.width = (int) (490 * ratio);
                titleContainer.setLayoutParams(tcLP);

                // getLineCount is only valid after layout, which is another reason this runs in
                // the posted block.
                if (mainTitleText.getLineCount() >= 3) {
                    mainTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(17f));
                }
                ViewGroup.LayoutParams stLP = statusTipText.getLayoutParams();
                stLP.width = (int) (554 * ratio);
                statusTipText.setLayoutParams(stLP);
            }
        });

        // This receiver is the only path that sends action 1, and it is unregistered in
        // onDestroyViewImpl.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.rc.action_exam_begin");
        MsgCenter.registerLocalReceiver(examBeginReceiver, filter);
    }

    private Handler handler;

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // cancelPendingLoad dereferences the handler without a check, so this relies on
        // onViewCreatedImpl having run.
        cancelPendingLoad();
        goButton.stopTimer();
        MsgCenter.unregisterLocalReceiver(examBeginReceiver);
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... infos) {
        // Questions of type "1055" use the exam-info URL and all others use the exam-detail URL,
        // and both are keyed by the examId from the arguments.
        String url = OnlineServices.getExamDetailUrl(examInfo.examId);
        if ("1055".equals(examInfo.questionType)) {
            url = OnlineServices.getExamInfoUrl(examInfo.examId);
        }

        DataAcquirer<OnlineExamInfo> dataAcquirer = new DataAcquirer<OnlineExamInfo>();
        return dataAcquirer.get(url, new OnlineExamInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... infos) {
        super.onGet(action, type, result, infos);
        OnlineExamInfo info = (OnlineExamInfo) result;
        // examMode is copied over from the argument's exam info before the fetched result is
        // drawn.
        info.examMode = examInfo.examMode;
        bindExamInfo(info);

        // Only action 2, which comes from the go button, navigates. Action 1 from the broadcast
        // only redraws the page. Statuses 0 and 5, or any others, also just redraw.
        if (action == 2) {
            switch (info.examStatus) {
                case 1:
                case 2:
                case 4:
                    enterExam(info);
                    break;
                case 6:
                    openResultPage(info);
                    break;
            }
            return;
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... infos) {
        if (result != null && !TextUtils.isEmpty(result.getRawResult())) {
            // Error code "20073" shows only a toast and returns before super.onFail. Any other
            // failure, or an empty result, shows the dialog and then calls super.
            if (TextUtils.equals("20073", result.getRawResult())) {
                ToastUtils.showToast(getActivity(), "抱歉，题目加载失败，升级最新版本后再答题吧~");
                return;
            } else {
                showFailDialog();
            }
        } else {
            showFailDialog();
        }
        super.onFail(action, type, result, infos);
    }

    private ShareSuccessDialog resultDialog;

    private void showFailDialog() {
        // A dialog that is still open is dismissed before a new one is made, so at most one stays
        // on screen.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        resultDialog = FrameDialog.createCenterDialog(getActivity(), ShareSuccessDialog.class, 40);
        resultDialog.setIcon(R.drawable.exception_icon);
        resultDialog.setTitle("过5分钟再试试吧!");
        resultDialog.setMessage("现在参与活动的小朋友太多了!\n请放心答题的先后顺序并不会影响排名噢~");
        resultDialog.setConfirmButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                resultDialog = null;
            }
        });
        resultDialog.show(this);
    }

    private void openResultPage(OnlineExamInfo info) {
        Bundle args = new Bundle();
        // The examId is passed under the homework-id key, together with the subjectType from this
        // page's arguments.
        args.putString("bundle_args_homeworkId", info.examId);
        ExamResultFragment examResultFragment = (ExamResultFragment) newFragment(getActivity(), ExamResultFragment.class);
        args.putInt("subjectType", subjectType);
        examResultFragment.setArguments(args);
        showFragment(examResultFragment);
    }

    private void bindExamInfo(OnlineExamInfo info) {
        mainTitleText.setText(info.examTitle);
        if (!TextUtils.isEmpty(info.grade)) {
            classText.setText(Utils.getGradeName(info.grade));
        }
        // examDuration is in seconds and is cut to whole minutes, so 1800 shows "30分钟" and 90
        // shows "1分钟".
        timeText.setText(info.examDuration / 60 + "分钟");
        questionCountText.setText(info.questionNum + "道");
        String statusTip = "";
        String buttonTitle = "";
        // Saved progress is looked up under "submitExam" with examId followed by the login user
        // id. Its answer count becomes doneCount, which is 0 when nothing is saved.
        RestoreHomeworkInfo restoreHomeworkInfo = restoreService.findHomework("submitExam",
                info.examId + Utils.getLoginUserId());
        int doneCount = 0;
        if (restoreHomeworkInfo != null) {
            if (restoreHomeworkInfo.answerList != null) {
                doneCount = restoreHomeworkInfo.answerList.size();
            }
        }
        // Any status not listed here leaves both the tip and the button text empty.
        switch (info.examStatus) {
            //未开始
            case 0:
                // Formats the span from now to examTime, in epoch seconds, into the "not started"
                // tip.
                statusTip = getString(R.string.un_start, DateUtil.formatTimeSpan(info.examTime,
                        System.currentTimeMillis() / 1000));
                buttonTitle = getString(R.string.btn_txt_un_start);
                break;
            //开始答题
            case 1:
                statusTip = getString(R.string.start);
                buttonTitle = getString(R.string.btn_txt_start);
                break;
            //继续答题
            case 2:
                // Shows minutes when leftTime is at least 60 and seconds otherwise. For example,
                // 125 gives "2分钟" and 45 gives "45秒".
                long second = info.leftTime % 60;
                long minute = info.leftTime / 60;
                statusTip = getString(R.string.under_going,
                        info.resit ? "补答" : "活动",
                        minute > 0 ? minute : second,
                        minute > 0 ? "分钟" : "秒",
                        "" + doneCount, "" + info.questionNum);
                buttonTitle = getString(R.string.btn_txt_under_going);
                break;
            //重做
            case 4:
                statusTip = getString(R.string.re_exame, DateUtil.formatTimeSpan(info.examEndTime,
                        System.currentTimeMillis() / 1000));
                buttonTitle = getString(R.string.btn_txt_re_exame);
                break;
            case 5:
                statusTip = getString(R.string.committing);
                // Submitting and finished exams hide the button instead of giving it text.
                goButton.setVisibility(View.INVISIBLE);
                break;
            case 6:
                statusTip = getString(R.string.finished_committed);
                goButton.setVisibility(View.INVISIBLE);
                break;
        }
        preTipsText.setText("限时" + info.examDuration / 60 + "分钟，中途退出倒计时将继续");
        statusTipText.setText(statusTip);
        goButton.setText(buttonTitle);
        // The countdown starts only when examTime is 1 to 300 seconds ahead. For example, 120
        // seconds ahead counts down from 120, while a past or later start time leaves the button
        // static.
        long startIn = info.examTime - System.currentTimeMillis() / 1000;
        if (startIn > 0 && startIn <= 5 * 60) {
            goButton.startCountDown((int) startIn);
        }
    }

    private void enterExam(OnlineExamInfo info) {
        if (info == null) {
            return;
        }
        String homeworkId = info.examId;
        if (homeworkId == null) {
            return;
        }

        // Type "1055" goes to the plain player and every other type goes to the ability test with
        // the parent flag. The cover page then closes itself.
        if ("1055".equals(info.questionType)) {
            getUIFragmentHelper().startPlayWithoutType(info.examId, info.examMode, info.questionType, "params_from_exam", null);
        } else {
            getUIFragmentHelper().startAbilityTest(homeworkId, info.examMode, "params_from_exam", isParentAbilityTest, null);
        }
        finish();
    }

    private int lastRequestType = 0;

    /**
     * Message code 1 carries the action boxed in obj. Nothing is sent if the view has not been
     * created yet.
     */
    private void sendLoadMessage(int action) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.obj = action;
            msg.sendToTarget();
        }
    }

    private void cancelPendingLoad() {
        handler.removeMessages(1);
    }

    private void handleLoadMessage(Message msg) {
        if (msg.what == 1) {
            // Messages that arrive before the fragment is initialised are dropped, and no retry is
            // made.
            if (!isInited()) {
                return;
            }
            loadData((Integer) msg.obj, 2);
        }
    }

    private AdvanceTimer.TimeChangeListener countDownListener = new AdvanceTimer.TimeChangeListener() {

        @Override
        public void onStart(int timeLeft) {
        }

        @Override
        public void onTick(int timeLeft) {

        }

        // Only the button and the tip are switched to the start state. The status of examInfo is
        // not changed, and the next tap reloads it from the server.
        @Override
        public void onFinish(int arg0) {
            goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.chmodule.R.drawable.bg_corner_20_blue));
            statusTipText.setText(R.string.start);
            goButton.setText(R.string.btn_txt_start);
        }
    };

    private View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.go_btn) {
                sendLoadMessage(2);
            }
        }
    };

    private BroadcastReceiver examBeginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cyvorio.rc.action_exam_begin".equals(action)) {
                sendLoadMessage(1);
            }
        }
    };
}
