/*
 * Shows the cover page of an online exam and lets the user start it, retake it or view the result.
 * Exam info from the arguments is rendered by bindExamInfo: title, duration, question count, a
 * count of locally saved answers, and a status tip and button styled by examStatus. A button tap
 * or the exam-begin local broadcast posts a what=1 message to a main-looper handler, which calls
 * loadData with action 2 or 1. onProcess fetches fresh exam detail and onGet rebinds it; for
 * action 2 onGet also opens the test or result page based on status. The view setup registers the
 * receiver and handler, and onDestroyViewImpl removes pending messages, unregisters the receiver
 * and stops the button timer.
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
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.TimerCountDownTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnExamCoverFragment extends BaseUIFragment<UIFragmentHelper>{

    /**
     * Its laid-out height is the reference for the width scaling posted in onViewCreatedImpl.
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.exame_info_bg)
    private ImageView bgImage;
    /**
     * Start button; it can also run a countdown, and timeChangeListener restyles it when the
     * countdown ends.
     */
    @AttachViewId(com.cyvorio.rc.student.R.id.go_btn)
    private TimerCountDownTextView goButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.title_container)
    private ViewGroup titleContainer;
    @AttachViewId(com.cyvorio.rc.student.R.id.exame_main_title)
    private TextView mainTitle;
    @AttachViewId(com.cyvorio.rc.student.R.id.exame_time_txt)
    private TextView timeText;
    @AttachViewId(com.cyvorio.rc.student.R.id.question_count_txt)
    private TextView questionCountText;
    @AttachViewId(com.cyvorio.rc.student.R.id.exame_status_tip)
    private TextView statusTip;
    @AttachViewId(com.cyvorio.chmodule.R.id.title_bar_container)
    private ViewGroup titleBarContainer;
    @AttachViewId(com.cyvorio.rc.student.R.id.exam_main_class)
    private TextView classText;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_exam_pre_tips)
    private TextView preTipsText;

    private BoxTitleBar titleBar;
    /**
     * Created in onViewCreatedImpl on the main looper; it carries load requests as what=1 messages
     * whose obj is the loadData action.
     */
    private Handler handler;
    /**
     * Looked up in onCreateViewImpl and read by bindExamInfo to count answers saved on the device
     * for this exam and user.
     */
    protected QuestionRestoreService restoreService;

    /**
     * The argument copy. onProcess builds the URL from its examId, onGet copies its examMode onto
     * fetched data, and logEvent reports its examStatus.
     */
    private OnlineExamInfo examInfo;

    private String examClass;//年级

    /**
     * Passed through to startAbilityTest when the test is opened.
     */
    private boolean isParentAbilityTest;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if(getArguments() != null) {
            subjectType = getArguments().getInt("subjectType");
            examInfo = (OnlineExamInfo) getArguments().getSerializable("exam_info");
            examClass = getArguments().getString("exam_class");
            isParentAbilityTest = getArguments().getBoolean("bundle_args_is_parent_ability_test");
            // The arguments-present branch is the only place the restore service is fetched, by a
            // named system service.
            restoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        }

        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_exame_cover, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        isInited();
        // Handler messages are routed to handleLoadMessage, so clicks and broadcasts both go
        // through the same loading path.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleLoadMessage(msg);
            }
        };

        titleBar = new BoxTitleBar(getActivity());
        titleBar.setTitle("能力调研");
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackPressed(View view) {
                finish();
            }

            @Override
            public void onMenuItemClick(MenuItem item) {
            }
        });
        titleBarContainer.addView(titleBar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        goButton.setOnClickListener(goClickListener);
        goButton.setTimeChangeListener(timeChangeListener);
        bindExamInfo(examInfo);
        // Posted rather than run inline so it runs after the current pass, when bgImage can report
        // a measured height.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Widths scale against a 728-pixel reference: a 1040 px background gives height
                // 728 and scale 1.0, so widths 500, 490 and 554; a 520 px background gives scale
                // 0.5 and widths 250, 245 and 277.
                int height = (int)(bgImage.getHeight() * 0.7f);
                float scale = ((float)height)/728;
                ViewGroup.LayoutParams bp = goButton.getLayoutParams();
                bp.width = (int)(500 * scale);
                goButton.setLayoutParams(bp);
                ViewGroup.LayoutParams tp = titleContainer.getLayoutParams();
                tp.width = (int)(490 * scale);
                titleContainer.setLayoutParams(tp);
                // A title that wraps to three or more lines is shrunk to 17 dp, converted to
                // pixels.
                if(mainTitle.getLineCount() >= 3){
                    mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dipToPx(17));
                }
                ViewGroup.LayoutParams cp = statusTip.getLayoutParams();
                cp.width = (int)(554 * scale);
                statusTip.setLayoutParams(cp);
            }
        });
        // Registered here and unregistered in onDestroyViewImpl, so broadcasts are received only
        // while the view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.rc.action_exam_begin");
        MsgCenter.registerLocalReceiver(examBeginReceiver, filter);
    }

    /**
     * Read from the arguments; it goes into every logged event and is passed on to the result
     * page.
     */
    private int subjectType;
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        removeLoadMessages();
        MsgCenter.unregisterLocalReceiver(examBeginReceiver);
        goButton.stopTimer();
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    /**
     * Action and type are ignored: every load fetches the detail for the examId from the
     * arguments.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        String url;
        url = OnlineServices.getExamDetailUrl(examInfo.examId);
        return new DataAcquirer<OnlineExamInfo>().get(url, new OnlineExamInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... items) {
        super.onGet(action, type, result, items);
        OnlineExamInfo info = (OnlineExamInfo) result;
        // The fetched info takes the examMode from the argument copy, so openHomework starts the
        // test in that mode.
        info.examMode = examInfo.examMode;
        bindExamInfo(info);
        // Only a button tap (action 2) navigates. A broadcast (action 1) only rebinds. Status 1, 2
        // and 4 open the test, 6 opens the result page, and 5 or any other status does nothing.
        if(action == 2){
            switch (info.examStatus) {
                case 1:
                case 2:
                    openHomework(info);
                    break;
                case 4:
                    openHomework(info);
                    break;
                case 6:
                    //完成
                    showResultPage(info);
                    break;
                case 5:
                    break;
            }
        }
    }


    @Override
    public void onFail(int action, int type, BaseObject result, Object... items) {
        // Raw result "20073" only shows a toast and returns before super.onFail. Any other or
        // empty result shows the error dialog and then calls super.onFail.
        if(result != null && !TextUtils.isEmpty(result.getRawResult())) {
            String string = result.getRawResult();
            if (TextUtils.equals("20073", string)) {
                ToastUtils.showToast(getActivity(), "抱歉，题目加载失败，升级最新版本后再答题吧~");
                return;
            }else{
                showErrorDialog();
            }
        }else{
            showErrorDialog();
        }
        super.onFail(action, type, result, items);
    }

    private void showErrorDialog() {
        // Any dialog already showing is dismissed first, so repeated failures leave at most one on
        // screen.
        if(shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = FrameDialog.createCenterDialog(getActivity(), ShareSuccessDialog.class, 40);
        shareDialog.setIcon(com.cyvorio.rc.student.R.drawable.exception_icon);
        shareDialog.setTitle("过5分钟再试试吧!");
        shareDialog.setMessage("现在参与活动的小朋友太多了!\n请放心答题的先后顺序并不会影响排名噢~");
        shareDialog.setConfirmButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the field after dismissal tells the next showErrorDialog that there is
                // nothing left to dismiss.
                shareDialog.dismiss();
                shareDialog = null;
            }
        });
        shareDialog.show(this);
    }

    /**
     * The examId travels under the homework-id key, together with subjectType.
     */
    private void showResultPage(OnlineExamInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_homeworkId", info.examId);
        ExamResultFragment homeworkResultFragment = (ExamResultFragment) newFragment(getActivity(), ExamResultFragment.class);
        bundle.putInt("subjectType", subjectType);
        homeworkResultFragment.setArguments(bundle);
        showFragment(homeworkResultFragment);
    }

    private void bindExamInfo(final OnlineExamInfo info) {
        // Logged on every bind, both the initial one and each one after a load.
        logEvent("8096");
        mainTitle.setText(info.examTitle);
        if(!TextUtils.isEmpty(info.grade)) {
            classText.setText(Utils.getGradeName(info.grade));
        }

        // Duration is divided by 60 for minutes, so 1800 shows "30分钟".
        timeText.setText(info.examDuration/60+"分钟");
        questionCountText.setText(info.questionNum +"道");

        String statusTipTxt = "";
        String btnText = "";
        // Counts answered items. Each non-empty sub-answer counts one. Without sub-answers, a
        // non-empty answer counts one. A step-question JSON counts each step with a non-empty
        // answer, or one if the array is absent. A JSON parse failure counts nothing. For example,
        // sub-answers "A", "" and "B" give 2, plain "C" gives 1, and 3 steps with 2 answered give
        // 2, for a total of 5.
        int restoreCount = 0;
        // The lookup key joins the examId and the login user id, so saved answers are per user and
        // per exam.
        RestoreHomeworkInfo homeworkInfo = restoreService.findHomework("submitExam", info.examId + Utils.getLoginUserId());
        if(homeworkInfo != null && homeworkInfo.answerList != null){
            for(int i = 0; i < homeworkInfo.answerList.size(); i++){
                if(homeworkInfo.answerList.get(i).subAnswers != null && homeworkInfo.answerList.get(i).subAnswers.size() > 0){
                    for(int j = 0; j < homeworkInfo.answerList.get(i).subAnswers.size(); j++){
                        if(!TextUtils.isEmpty(homeworkInfo.answerList.get(i).subAnswers.get(j).answer)){
                            ++restoreCount;
                        }
                    }
                }else{
                    if(!TextUtils.isEmpty(homeworkInfo.answerList.get(i).answer)) {
                        // A plain substring test decides whether the answer is parsed as JSON.
                        if(homeworkInfo.answerList.get(i).answer.contains("stepQuestionList")) {
                            try {
                                JSONObject jsonObject = new JSONObject(homeworkInfo.answerList.get(i).answer);
                                JSONArray jsonArray = jsonObject.optJSONArray("stepQuestionList");
                                if(jsonArray != null) {
                                    for(int index = 0; index < jsonArray.length(); index ++) {
                                        if(!TextUtils.isEmpty(jsonArray.optJSONObject(index).optString("answer"))) {
                                            restoreCount++;
                                        }
                                    }
                                }else {
                                    restoreCount++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            restoreCount++;
                        }
                    }
                }
            }
        }
        // Statuses not listed here leave the tip and button text empty.
        switch (info.examStatus) {
            case 0:
                //未开始
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.un_start, DateUtil.getRemainTimeText(info.examTime, System.currentTimeMillis()/1000));
                btnText = getString(com.cyvorio.rc.student.R.string.btn_txt_un_start);
                goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_corner_20_black_c1c1c1));
                break;
            case 1:
                //开始
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.start);
                btnText = getString(com.cyvorio.rc.student.R.string.btn_txt_start);
                goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.chmodule.R.drawable.bg_corner_20_blue));
                break;
            case 2:
                // With leftTime 125 the tip shows 2 分钟. With leftTime 45 minutes is 0, so the tip
                // shows 45 秒. The remainder is shown only when there are no whole minutes.
                long time = info.leftTime / 60;
                long second = info.leftTime % 60;
                // Resit switches the label to 补答 and the tip and button to the red styling.
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.under_going, info.resit ? "补答" : "活动",time > 0 ? time : second, time > 0 ? "分钟" : "秒", restoreCount + "", info.questionNum + "");
                btnText = getString(com.cyvorio.rc.student.R.string.btn_txt_under_going);
                if(info.resit) {
                    statusTip.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_bg_icon_exame));
                    goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_corner_20_red_ff6666));
                }else {
                    statusTip.setTextColor(getResources().getColor(com.cyvorio.chmodule.R.color.black));
                    goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.chmodule.R.drawable.bg_corner_20_blue));
                }
                break;
            case 4:
                //补考
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.re_exame, DateUtil.getRemainTimeText(info.examEndTime, System.currentTimeMillis()/1000));
                btnText = getString(com.cyvorio.rc.student.R.string.btn_txt_re_exame);
                statusTip.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_bg_icon_exame));
                goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_corner_20_red_ff6666));
                break;
            case 6:
                //完成
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.finished_committed);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                goButton.setVisibility(View.INVISIBLE);
                break;
            case 5:
                statusTipTxt = getString(com.cyvorio.rc.student.R.string.committing);
                goButton.setVisibility(View.INVISIBLE);
                break;
        }
        preTipsText.setText("限时"+ info.examDuration/60+ "分钟，中途退出倒计时将继续");
        statusTip.setText(statusTipTxt);
        goButton.setText(btnText);

        // Seconds until examTime. A countdown starts only when the start is 1 to 300 seconds away:
        // 240 s starts a 240 countdown, while 600 s or a start time already past starts none.
        long diffTime = info.examTime - System.currentTimeMillis()/1000;
        if(diffTime > 0){
            if(diffTime <= 5*60){
                goButton.startCountDown((int) (diffTime));
            }
        }
    }
    /**
     * The single error dialog instance shared by showErrorDialog and its confirm button.
     */
    private ShareSuccessDialog shareDialog;

    private void openHomework(OnlineExamInfo info) {
        // A missing info or examId aborts without opening anything or closing this page.
        if(info == null || info.examId == null){
            return;
        }
        getUIFragmentHelper().startAbilityTest(info.examId, info.examMode, "params_from_exam", isParentAbilityTest, null);
        // The cover closes once the test is started.
        finish();
    }

    private View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits the listener to the start button; the tap requests load action
            // 2, which navigates on success.
            if(v.getId() == com.cyvorio.rc.student.R.id.go_btn){
                logEvent("8097");
                postLoadMessage(2);
            }
        }
    };

    private void postLoadMessage(int state) {
        // The null check drops requests that arrive before onViewCreatedImpl has created the
        // handler.
        if (handler != null) {
            Message message = handler.obtainMessage(1);
            message.obj = state;
            message.sendToTarget();
        }
    }

    private void removeLoadMessages() {
        handler.removeMessages(1);
    }

    private void handleLoadMessage(Message msg) {
        if (msg.what == 1) {
            // Requests are ignored until the fragment reports it is initialised.
            if (!isInited())
                return;
            int state = (int) msg.obj;
            // The message obj is used as the loadData action, with type always 2.
            loadData(state, 2);
        }
    }

    private BroadcastReceiver examBeginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast requests action 1, which refreshes the cover without navigating.
            if("com.cyvorio.rc.action_exam_begin".equals(intent.getAction())){
                postLoadMessage(1);
            }
        }
    };

    private AdvanceTimer.TimeChangeListener timeChangeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int timerId) {
        }

        @Override
        public void onTick(int timerId) {
        }

        @Override
        public void onFinish(int timerId) {
            // When the countdown ends the button switches to the started look without fetching,
            // and the next tap fetches the real status.
            goButton.setBackgroundDrawable(getResources().getDrawable(com.cyvorio.chmodule.R.drawable.bg_corner_20_blue));
            statusTip.setText(com.cyvorio.rc.student.R.string.start);
            goButton.setText(com.cyvorio.rc.student.R.string.btn_txt_start);
        }
    };

    private void logEvent(String eventId){
        HashMap<String, String> map = new HashMap<>();
        map.put("subject", subjectType+"");
        // Status comes from the argument copy, so refreshed data does not change what is logged.
        map.put("status", examInfo.examStatus +"");
        BoxLogUtils.logEvent(eventId, map, false);
    }
}
