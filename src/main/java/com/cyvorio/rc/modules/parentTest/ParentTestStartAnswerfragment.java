/*
 * Shows the start screen of an online exam whose OnlineExamInfo arrives in the arguments, and
 * steers the user into the exam or its result. bindExamInfo fills the texts and the action button
 * from an exam info object: once for the argument copy, and again for each copy fetched from the
 * server. A tap on the button or a local exam-begin broadcast posts a message to a main-looper
 * handler, which starts loadData. onProcess builds the info URL from the argument examInfo, and
 * onGet rebinds the result. When the request type is 2, onGet also opens the exam or the result
 * screen by the fetched status; onFail shows a toast or a retry dialog.
 */
package com.cyvorio.rc.modules.parentTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineExamInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.homework.exam.ExamResultFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.TimerCountDownTextView;

public class ParentTestStartAnswerfragment extends BaseUIFragment<UIFragmentHelper> {

    private View rootLayout;
    private int subjectType;

    private TextView homeworkText;
    private TextView timeText;
    private TextView gradeText;
    private TextView titleText;
    private TimerCountDownTextView countDownText;

    private OnlineExamInfo examInfo;
    /**
     * Looked up from the activity by name in onCreateImpl; bindExamInfo needs it to count answers
     * already saved for this exam.
     */
    protected QuestionRestoreService questionRestoreService;
    private String examClass;
    private String examTitle;
    private boolean isParentAbilityTest;

    private ShareSuccessDialog successDialog;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View frameBg;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            subjectType = getArguments().getInt("subjectType");
            // The arguments must carry exam_info. bindExamInfo, onProcess, onGet and
            // sendLoadMessage all read this argument copy, and onGet never replaces it with the
            // fetched one.
            examInfo = (OnlineExamInfo) getArguments().getSerializable("exam_info");
            examClass = getArguments().getString("exam_class");
            examTitle = getArguments().getString("exam_title");
            isParentAbilityTest = getArguments().getBoolean("bundle_args_is_parent_ability_test");
            questionRestoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_parent_test_start_answer, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        isInited();
        // The handler is bound to the main looper, so onLoadMessage and loadData start on the UI
        // thread whichever thread posted. It stays null until this view exists, and
        // sendLoadMessage drops requests while it is null.
        mMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onLoadMessage(msg);
            }
        };
        getUIFragmentHelper().getBoxTitleBar().setTitle("能力测验");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        rootLayout = view.findViewById(com.cyvorio.rc.student.R.id.layout_root);
        homeworkText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.text_hw);
        timeText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.text_time);
        gradeText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.text_grade);
        titleText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.text_test_title);
        countDownText = (TimerCountDownTextView) view.findViewById(com.cyvorio.rc.student.R.id.txt_start_answer);
        countDownText.setOnClickListener(startClickListener);
        leftIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.image_icon_left);
        rightIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.image_icon_right);
        frameBg = view.findViewById(com.cyvorio.rc.student.R.id.layout_frame_bg);


        // Subject type 0 takes the first drawable set, including the frame border; any other value
        // takes the second. The start listener logs events only for 0 and 2, so a type 1 is styled
        // like 2 but logs nothing.
        if(subjectType == 0){
            leftIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_math);
            rightIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_math);
            rootLayout.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_test_start_answer_math);
            frameBg.setBackgroundResource(com.cyvorio.enmodule.R.drawable.bg_border_01b7ac_radius_23);
        }else {
            leftIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_eng);
            rightIcon.setImageResource(com.cyvorio.rc.student.R.drawable.icon_parent_test_doing_header_eng);
            rootLayout.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_test_start_answer_eng);
            frameBg.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_border_c664cb_radius_23);
        }
        bindExamInfo(examInfo);
        // Registered here and unregistered in onDestroyViewImpl, so broadcasts reach this fragment
        // only while its view exists.
        MsgCenter.registerLocalReceiver(examBeginReceiver, new IntentFilter("com.cyvorio.rc.action_exam_begin"));
    }

    private void bindExamInfo(final OnlineExamInfo examInfo) {
        titleText.setText(examInfo.examTitle);
        if (!TextUtils.isEmpty(examInfo.grade)) {
            gradeText.setText(Utils.getGradeName(examInfo.grade));
        }
        // The duration is divided by 60 before the minutes suffix is added, so 2700 shows as 45.
        timeText.setText(examInfo.examDuration / 60 + "分钟");
        homeworkText.setText(examInfo.questionNum + "道");

        int stateTicket = examInfo.examStatus;
        String stateText = null;
        String countDownStr = "";
        int curSubmitCount = 0;
        // Saved answers are looked up under "submitExam", keyed by the exam id followed by the
        // login user id. Their count is shown in the status 2 text against questionNum.
        RestoreHomeworkInfo restoreHomeworkInfo = questionRestoreService.findHomework("submitExam", examInfo.examId + Utils.getLoginUserId());
        if (null != restoreHomeworkInfo && restoreHomeworkInfo.answerList != null) {
            curSubmitCount = restoreHomeworkInfo.answerList.size();
        }

        // Statuses 0, 1, 2, 4, 5 and 6 are handled. Any other value, for example 3, leaves
        // countDownStr empty, so the button shows no text.
        switch (stateTicket) {
            case 0:
                // startTime is compared with the current time in whole seconds, the same unit as
                // the countdown below.
                stateText = getString(com.cyvorio.rc.student.R.string.un_start,
                        DateUtil.formatTimeDiff(examInfo.startTime, System.currentTimeMillis() / 1000));
                countDownStr = getString(com.cyvorio.rc.student.R.string.btn_txt_un_start);
                // Only the not-started state greys out the button; sendLoadMessage also ignores
                // taps while the argument status is 0.
                countDownText.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_btn_corner_25_e4ebf0));
                countDownText.setTextColor(getResources().getColor(com.cyvorio.rc.student.R.color.color_b2bbc2));
                break;
            case 1:
                stateText = getString(com.cyvorio.rc.student.R.string.start);
                countDownStr = getString(com.cyvorio.rc.student.R.string.btn_txt_start);
                break;
            case 2:
                long leftSeconds = examInfo.leftTime;
                long leftMinutes = leftSeconds / 60;
                // Shows minutes when at least one full minute is left, otherwise the remaining
                // seconds. A leftTime of 125 gives 2 with the minutes label, and 45 gives 45 with
                // the seconds label.
                long showText = leftSeconds % 60;
                if (leftMinutes > 0) {
                    showText = leftMinutes;
                }
                stateText = getString(com.cyvorio.rc.student.R.string.under_going, examInfo.resit ? "补答" : "活动", showText, leftMinutes > 0 ? "分钟" : "秒",
                            curSubmitCount + "", 
                        examInfo.questionNum + "");
                countDownStr = getString(com.cyvorio.rc.student.R.string.btn_txt_under_going);
                break;
            case 4:
                stateText = getString(com.cyvorio.rc.student.R.string.re_exame,
                        DateUtil.formatTimeDiff(examInfo.examEndTime, System.currentTimeMillis() / 1000));
                countDownStr = getString(com.cyvorio.rc.student.R.string.btn_txt_re_exame);
                break;
            case 5:
                stateText = getString(com.cyvorio.rc.student.R.string.committing);
                // INVISIBLE hides the button but keeps its space in the layout.
                countDownText.setVisibility(View.INVISIBLE);
                break;
            case 6:
                stateText = getString(com.cyvorio.rc.student.R.string.finished_committed);
                countDownText.setVisibility(View.INVISIBLE);
                break;
        }

        countDownText.setText(countDownStr);
        // set countdown
        long leftSeconds = examInfo.startTime - System.currentTimeMillis() / 1000;
        // 只有在开考前5分钟（300），才进入倒数时钟。
        if (leftSeconds > 0 && leftSeconds <= 300) {
            // For example, a start 200 seconds away starts a 200-second countdown. One 400 seconds
            // away, or already past, starts none. Each rebind from onGet runs this check again.
            countDownText.startCountDown((int) leftSeconds);
        }
    }

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == com.cyvorio.rc.student.R.id.txt_start_answer) {
                // A tap asks for request type 2, the only type for which onGet navigates. Subject
                // types 0 and 2 also log an event.
                sendLoadMessage(2);
                if(subjectType == 0){
                    BoxLogUtils.logEvent("hzxx586");
                }else if(subjectType == 2){
                    BoxLogUtils.logEvent("hzxx598");
                }
            }
        }
    };

    private BroadcastReceiver examBeginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyvorio.rc.action_exam_begin".equals(intent.getAction())) {
                // A broadcast asks for type 1, which refreshes the screen through onGet without
                // navigating.
                sendLoadMessage(1);
            }
        }
    };

    private void jumpToExam(OnlineExamInfo examInfo) {
        if (examInfo == null || examInfo.examId == null) {
            // Without an exam id nothing opens, and this screen stays open.
            return;
        }
        // Type "1055" opens through startPlayWithoutType. onProcess also uses a separate info URL for
        // it.
        if("1055".equals(examInfo.questionType)){
            getUIFragmentHelper().startPlayWithoutType(examInfo.examId, examInfo.examMode, examInfo.questionType, "params_from_exam", null);
        }else{
            // All other question types open through startAbilityTest, which also gets the
            // parent-ability-test flag from the arguments.
            getUIFragmentHelper().startAbilityTest(examInfo.examId, examInfo.examMode, "params_from_exam", isParentAbilityTest, null);
        }
        // Runs after either start call and removes this start screen.
        finish();
    }


    private Handler mMessageHandler;

    // 未开始状态下不发起加载
    private void sendLoadMessage(int actionType) {
        if (examInfo != null && examInfo.examStatus == 0) {
            return;
        }
        if (mMessageHandler != null) {
            // The message's what value 1 is the only one onLoadMessage handles; obj carries the
            // action type, 1 or 2.
            Message message1 = mMessageHandler.obtainMessage(1);
            message1.obj = actionType;
            message1.sendToTarget();
        }
    }

    private void onLoadMessage(Message message) {
        switch (message.what) {
            case 1:
                // Messages that arrive before the fragment reports itself initialized are dropped.
                if (!isInited())
                    return;

                // The action type, 2 from the button or 1 from the broadcast, is passed to
                // loadData as its first argument.
                loadData((Integer) message.obj, 2);
                break;
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        MsgCenter.unregisterLocalReceiver(examBeginReceiver);
        // Stops any countdown that bindExamInfo started.
        countDownText.stopTimer();
    }


    @Override
    public BaseObject onProcess(int requestType, int resultType, Object... AParams) {
        DataAcquirer<OnlineExamInfo> dataAcquirer = new DataAcquirer<OnlineExamInfo>();
        // The URL is built from the argument examInfo, so every refresh fetches the same exam.
        String mExamUrl = OnlineServices.getExamInfoUrl(examInfo.examId);
        if ("1055".equals(examInfo.questionType)) {
            mExamUrl = OnlineServices.getSpecialExamInfoUrl(examInfo.examId);
        }
        return dataAcquirer.get(mExamUrl, new OnlineExamInfo());
    }

    @Override
    public void onGet(int requestType, int resultType, BaseObject result, Object... AParams) {
        super.onGet(requestType, resultType, result, AParams);
        // The cast relies on onProcess handing an OnlineExamInfo template to DataAcquirer.get.
        OnlineExamInfo onlineExamInfo = (OnlineExamInfo) result;
        // The argument's examMode is copied onto the fetched info, because jumpToExam passes
        // examMode on to the exam screen.
        onlineExamInfo.examMode = examInfo.examMode;
        bindExamInfo(onlineExamInfo);
        // Only a request of type 2 navigates. Statuses 1, 2 and 4 open the exam, and 6 opens the
        // result; any other status only refreshes the texts.
        if (requestType == 2) {
            switch (onlineExamInfo.examStatus) {
                case 1:
                    //开始答题
                    jumpToExam(onlineExamInfo);
                    break;
                case 2:
                    //继续作答
                    jumpToExam(onlineExamInfo);
                    break;
                case 6:
                    //查看结果
                    openExamResult(onlineExamInfo);
                    break;
                case 4:
                    //补答
                    jumpToExam(onlineExamInfo);
                    break;
            }
        }
    }

    @Override
    public void onFail(int requestType, int resultType, BaseObject result, Object... AParams) {

        if (result != null && !TextUtils.isEmpty(result.getRawResult())) {
            // The error code "20073" shows an upgrade toast and returns before super.onFail runs;
            // every other failure shows the retry dialog and then calls super.onFail.
            if (TextUtils.equals("20073", result.getRawResult())) {
                ToastUtils.showToast(getActivity(), "抱歉，题目加载失败，升级最新版本后再答题吧~");
                return;
            } else {
                showErrorDialog();
            }
        } else {
            showErrorDialog();
        }
        super.onFail(requestType, resultType, result, AParams);
    }

    private void showErrorDialog() {
        // Any dialog already showing is dismissed first, so at most one is on screen.
        if (successDialog != null) {
            successDialog.dismiss();
        }
        successDialog = FrameDialog.createCenterDialog(
                getActivity(), ShareSuccessDialog.class, 40);
        successDialog.setIcon(com.cyvorio.rc.student.R.drawable.exception_icon);
        successDialog.setTitle("过5分钟再试试吧!");
        successDialog.setMessage("现在参与活动的小朋友太多了!\n请放心答题的先后顺序并不会影响排名噢~");
        successDialog.setConfirmButton("好的", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                // The field is cleared so the next error builds a new dialog.
                successDialog = null;
            }
        });
        successDialog.show(this);
    }

    //查看结果
    private void openExamResult(final OnlineExamInfo examInfo) {
        Bundle args = new Bundle();
        args.putString("bundle_args_homeworkId", examInfo.examId);
        // The result screen gets the exam id as its homework id, plus this screen's subject type.
        ExamResultFragment fragment = (ExamResultFragment) newFragment(getActivity(), ExamResultFragment.class);
        args.putInt("subjectType",subjectType);
        fragment.setArguments(args);
        showFragment(fragment);
    }
}
