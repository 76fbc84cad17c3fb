/*
 * Shows the answer details of a finished exam: a header with title, time limit, question count,
 * rating, correct rate, time spent and points, followed by a per-question list. The list adapter
 * depends on subjectType: 1 uses the Chinese adapter, 2 the English one, and anything else the
 * generic one. Data passed in the arguments is bound when the view is created. A load fetches the
 * result by homeworkId (as EnExamResultInfo for subject 2) and rebinds it. For subject 2,
 * background audio is paused while the view exists. On teardown the player bus is stopped, and
 * finish notifies any ResultListener.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ExamResultDetailFragment extends BaseUIFragment<UIFragmentHelper> implements IPlayResultScene {

    private TextView titleText;
    private TextView costCountText;
    private TextView rateText;
    private ImageView rateStatusImg;
    private TextView rightRateText;
    private TextView costText;
    private TextView integralText;
    private ListView listView;
    /**
     * Chosen in onViewCreatedImpl from subjectType and filled by bindResult with the question
     * list.
     */
    private SingleTypeAdapter adapter;

    private ViewGroup titleBarContainer;
    private BoxTitleBar titleBar;
    private boolean isChinese;
    private String homeworkId;
    /**
     * Set through setResultListener and told when the page finishes.
     */
    private ResultListener resultListener;
    private ExamResultInfo resultInfo;
    /**
     * Fetched from the app context in onCreateImpl and stopped when the view is destroyed.
     */
    private PlayerBusService playerBus;

    private int subjectType;
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // A missing subjectType defaults to 0, which selects the generic adapter and the plain
        // ExamResultInfo request.
        subjectType = getArguments().getInt("subjectType", 0);
        isChinese = subjectType == 1;
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        // May be absent; bindResult skips everything for null, so the header stays empty until a
        // load succeeds.
        resultInfo = (ExamResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        BoxLogUtils.logEvent("8103", null, false);
        playerBus = (PlayerBusService)BaseApp.getAppContext().getSystemService("player_bus");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_exam_result_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleBarContainer = (ViewGroup)view.findViewById(com.cyvorio.chmodule.R.id.title_bar_container);
        listView = (ListView)view.findViewById(com.cyvorio.rc.student.R.id.lv_overview);
        // The same subjectType drives the request type in onProcess and the audio pause and
        // resume.
        if(subjectType == 1) {
            adapter = new ChineseExamDetailAdapter(this);
        }else if(subjectType == 2){
            adapter =new EnExamResultOverviewAdapter(getContext());
            ((EnglishExamOverviewAdapter)adapter).setResult(true);
            listView.setDivider(getResources().getDrawable(cn.cyvorio.scanthing.R.color.transparent));
            listView.setDividerHeight(0);
            // Paired with resumeBackgroundAudio in onDestroyViewImpl, and both run only for subject
            // 2.
            getUIFragmentHelper().pauseBackgroundAudio();
        }else{
            adapter = new HomeworkNewDetailAdapter(this);
        }
        // The header is added before setAdapter, which older ListView implementations require.
        View headView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_exam_result_header, null);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        titleText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_title_text);
        costCountText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_cost_count_text);
        rateText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_my_rate_text);
        rateStatusImg = (ImageView)headView.findViewById(com.cyvorio.rc.student.R.id.rate_status_img);
        rightRateText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_right_rate_text);
        costText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_cost_text);
        integralText = (TextView)headView.findViewById(com.cyvorio.rc.student.R.id.exam_result_intergral_text);
        titleBar = new BoxTitleBar(getActivity());
        titleBar.setTitle("作答详情");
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
        bindResult(resultInfo);
    }

    private void bindResult(ExamResultInfo info) {
        // When rateLevel is null, the text and the icon's visibility are left as they were.
        if(info != null) {
            if(info.examTitle != null) {
                titleText.setText(info.examTitle);
            }
            // The time limit is divided by 60 for minutes, so 600 shows "限时：10分钟".
            costCountText.setText("限时：" + info.timeLimit / 60 + "分钟     题数：" + info.questionCount + "道");
            if(info.rateLevel != null){
                rateText.setText(info.rateLevel);
                // 优秀 and 良好 show the high icon, 继续努力 shows the low icon, and any other level hides
                // it.
                if("优秀".equals(info.rateLevel) || "良好".equals(info.rateLevel)) {
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(com.cyvorio.rc.student.R.drawable.exam_result_rate_high);
                }else if("继续努力".equals(info.rateLevel)){
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(com.cyvorio.rc.student.R.drawable.exam_result_rate_low);
                }else{
                    rateStatusImg.setVisibility(View.GONE);
                }
            }
            rightRateText.setText(info.rightRate+"%");
            costText.setText(""+ DateUtil.formatCostTime((int)info.costTime));
            integralText.setText("+"+info.integral);
            adapter.setItems(info.questionList);
            // The exam type "-1" is set only for adapters of HomeworkNewDetailAdapter type. The
            // Chinese-only setExamResult is reached only inside that check.
            if(adapter instanceof HomeworkNewDetailAdapter) {
                ((HomeworkNewDetailAdapter) adapter).setExamType(-1+"");
                if(isChinese) {
                    ((ChineseExamDetailAdapter) adapter).setExamResult(info);
                }
            }
        }
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... items) {
        String url = OnlineServices.getExamResultUrl(homeworkId);
        // Subject 2 parses into EnExamResultInfo. Because onGet casts to ExamResultInfo, both bind
        // through bindResult.
        if(subjectType == 2){
            return new DataAcquirer<EnExamResultInfo>().get(url, new EnExamResultInfo());
        }
        return new DataAcquirer<ExamResultInfo>().get(url, new ExamResultInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... items) {
        super.onGet(action, type, result, items);
        bindResult((ExamResultInfo)result);
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... items) {
        super.onFail(action, type, result, items);
        // The content is shown again before the error toast, and then the page closes without
        // animation.
        showContent();
        String error = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showToast(getActivity(), error);
        finishWithOutAnim();
    }

    @Override
    public void finish() {
        super.finish();
        // The listener is notified after super.finish has run.
        if(resultListener != null) {
            resultListener.onResultClosed();
        }
    }
    private void releasePlayerBus(){
        if(playerBus!=null){
            // Exceptions from stop are only printed, so view teardown carries on.
            try{
                playerBus.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Mirrors the subject-2 condition used when pausing.
        if(subjectType==2){
            getUIFragmentHelper().resumeBackgroundAudio();
        }
        releasePlayerBus();
    }

    /**
     * Returns itself as the fragment behind the IPlayResultScene interface.
     */
    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
