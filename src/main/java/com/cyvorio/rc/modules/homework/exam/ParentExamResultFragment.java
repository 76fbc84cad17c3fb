/*
 * Shows an exam result screen. It reads a subject type, a homework id and an optional prefetched
 * result from the arguments. By subject type it then picks a list adapter and a header style,
 * fills the header views and question list from an ExamResultInfo, and loads the result from the
 * exam result URL through the framework's load cycle. onProcess builds the request, onGet binds
 * the loaded object, and onFail shows a toast and closes the screen. For subject type 2,
 * background audio is paused while the view exists, and closing the screen notifies any registered
 * ResultListener.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.AccuracListView;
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
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homework.overview.ChineseExamDetailAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewDetailAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.base.IPlayResultScene;
import com.cyvorio.rc.student.R;

public class ParentExamResultFragment extends BaseUIFragment<UIFragmentHelper> implements IPlayResultScene {

    /**
     * Used by onProcess to build the request URL; may be null.
     */
    private String homeworkId;
    /**
     * Created in onViewCreatedImpl according to subjectType and filled by bindResult; its concrete
     * type decides the extra setup bindResult does.
     */
    private SingleTypeAdapter adapter;
    /**
     * True only for subjectType 1, and then the prefetched result is never bound directly, so
     * Chinese results shown here come from a load.
     */
    private boolean isChinese;
    /**
     * Prefetched result from the arguments; may be null.
     */
    private ExamResultInfo examResult;
    // 1 = Chinese, 2 = English, anything else uses the default detail adapter
    private int subjectType;
    /**
     * Looked up by service name in onCreateImpl and possibly null, which releasePlayerBus
     * tolerates.
     */
    private PlayerBusService playerBus;
    /**
     * Set through setResultListener and called back from finish.
     */
    private ResultListener resultListener;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setEnableScroll(true);
        // A missing argument gives 0, which selects the default adapter and header style.
        subjectType = getArguments().getInt("subjectType", 0);
        isChinese = subjectType == 1;
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        // The cast requires the stored value to be an ExamResultInfo or null; any other
        // Serializable throws ClassCastException here.
        examResult = (ExamResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        BoxLogUtils.logEvent("8103", null, false);
        // Resolved from the application context, so the lookup does not depend on this fragment's
        // activity.
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_parent_exam_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // These lookups must run before applyHeaderStyle and bindResult, which use the fields
        // without null checks.
        titleBarContainer = (ViewGroup) view.findViewById(com.cyvorio.chmodule.R.id.title_bar_container);
        overviewListView = (AccuracListView) view.findViewById(R.id.lv_overview);
        viewWrapper = (LinearLayout) view.findViewById(R.id.ll_view_wrapper);
        // Adapter choice: 1 gives the Chinese detail adapter, 2 the English overview adapter with
        // no list dividers, and any other value, including the default 0, the homework detail
        // adapter in ability-test mode.
        if (subjectType == 1) {
            adapter = new ChineseExamDetailAdapter(this);
        } else if (subjectType == 2) {
            adapter = new EnExamResultOverviewAdapter(getContext());
            ((EnglishExamOverviewAdapter) adapter).setResult(true);
            overviewListView.setDivider(getResources().getDrawable(cn.cyvorio.scanthing.R.color.transparent));
            overviewListView.setDividerHeight(0);
            // For subjectType 2 this call is matched by resumeBackgroundAudio() in onDestroyViewImpl. Keep the two
            // conditions in step.
            getUIFragmentHelper().pauseBackgroundAudio();
        } else {
            adapter = new HomeworkNewDetailAdapter(this);
            ((HomeworkNewDetailAdapter) adapter).setAbilityTest(true);
        }
        // Attached before any data arrives; bindResult later replaces its items.
        overviewListView.setAdapter(adapter);
        titleText = (TextView) view.findViewById(R.id.exam_result_title_text);
        costCountText = (TextView) view.findViewById(R.id.exam_result_cost_count_text);
        myRateText = (TextView) view.findViewById(R.id.exam_result_my_rate_text);
        rateStatusImg = (ImageView) view.findViewById(R.id.rate_status_img);
        rightRateText = (TextView) view.findViewById(R.id.exam_result_right_rate_text);
        costText = (TextView) view.findViewById(R.id.exam_result_cost_text);
        integralText = (TextView) view.findViewById(R.id.exam_result_intergral_text);

        resultBgLayout = (LinearLayout) view.findViewById(R.id.ll_parent_result_bg);
        abilityTestHeader = (RelativeLayout) view.findViewById(R.id.rl_parent_ability_test_header);
        smallIcon1 = (ImageView) view.findViewById(R.id.iv_header_small_icon_1);
        smallIcon2 = (ImageView) view.findViewById(R.id.iv_header_small_icon_2);
        smallIcon3 = (ImageView) view.findViewById(R.id.iv_header_small_icon_3);
        smallIcon4 = (ImageView) view.findViewById(R.id.iv_header_small_icon_4);
        myAnswerIcon = (ImageView) view.findViewById(R.id.iv_header_my_answer);
        timeIcon = (ImageView) view.findViewById(R.id.iv_header_time_icon);
        // Needs both subjectType and the header views, so it runs after the lookups above.
        applyHeaderStyle();
        getUIFragmentHelper().getBoxTitleBar().setTitle("答题结果");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        // For a non-Chinese subject with a prefetched result, that result is shown at once and a
        // load still runs to replace it; for example subjectType 2 with examResult set binds
        // immediately and reloads. Otherwise a load starts only when homeworkId is set, so Chinese
        // with no homeworkId shows no data.
        if (examResult != null && !isChinese) {
            bindResult(examResult);
            loadDefaultData(2, 0);
        } else if (homeworkId != null) {
            loadDefaultData(2, 0);
        }
    }

    /**
     * Chooses between two drawable sets, the English one for subjectType 2 and the default one for
     * every other value; both branches set the same eight views, so no view keeps a drawable from
     * the other set.
     */
    private void applyHeaderStyle() {
        if (subjectType == 2) {
            resultBgLayout.setBackgroundResource(R.drawable.parent_en_ability_test_header_bg);
            abilityTestHeader.setBackgroundResource(R.drawable.parent_en_ability_test_header_out_border);
            viewWrapper.setBackgroundResource(R.drawable.parent_en_ability_test_header_out_border);

            smallIcon1.setImageResource(R.drawable.parent_en_ability_test_header_small_icon);
            smallIcon2.setImageResource(R.drawable.parent_en_ability_test_header_small_icon);
            smallIcon3.setImageResource(R.drawable.parent_en_ability_test_header_small_icon);
            smallIcon4.setImageResource(R.drawable.parent_en_ability_test_header_small_icon);

            myAnswerIcon.setImageResource(R.drawable.parent_en_ability_test_header_my_answer);
            timeIcon.setImageResource(R.drawable.parent_en_ability_test_header_time_icon);

        } else {

            resultBgLayout.setBackgroundResource(R.drawable.parent_ability_test_header_bg);
            abilityTestHeader.setBackgroundResource(R.drawable.parent_ability_test_header_out_border);
            viewWrapper.setBackgroundResource(R.drawable.parent_ability_test_header_out_border);

            smallIcon1.setImageResource(R.drawable.parent_ability_test_header_small_icon);
            smallIcon2.setImageResource(R.drawable.parent_ability_test_header_small_icon);
            smallIcon3.setImageResource(R.drawable.parent_ability_test_header_small_icon);
            smallIcon4.setImageResource(R.drawable.parent_ability_test_header_small_icon);

            myAnswerIcon.setImageResource(R.drawable.parent_ability_test_header_my_answer);
            timeIcon.setImageResource(R.drawable.parent_ability_test_header_time_icon);
        }
    }

    /**
     * Writes the header texts and the question list; a null argument leaves every view unchanged.
     * It runs for the prefetched result and again for each loaded result, so the later call
     * overwrites the earlier one.
     */
    private void bindResult(ExamResultInfo examResultInfo) {
        if (examResultInfo != null) {
            if (examResultInfo.title != null) {
                titleText.setText(examResultInfo.title);
            }
            // The division is integer division, so a timeLimit of 90 shows "1" and anything under 60 shows
            // "0".
            costCountText.setText("限时：" + (examResultInfo.timeLimit / 60) + "分钟     " + "题数：" + examResultInfo.questionCount + "道");
            // When rateLevel is null, myRateText and rateStatusImg keep what the layout or an
            // earlier bind left.
            if (examResultInfo.rateLevel != null) {
                myRateText.setText(examResultInfo.rateLevel);
                // The first two rating strings show the high image, the third shows the low image,
                // and any other text hides the image.
                if ("优秀".equals(examResultInfo.rateLevel) || "良好".equals(examResultInfo.rateLevel)) {
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(R.drawable.exam_result_rate_high);
                } else if ("继续努力".equals(examResultInfo.rateLevel)) {
                    rateStatusImg.setVisibility(View.VISIBLE);
                    rateStatusImg.setImageResource(R.drawable.exam_result_rate_low);
                } else {
                    rateStatusImg.setVisibility(View.GONE);
                }
            }
            // rightRate is shown unchanged with a percent sign, so 85 becomes "85%".
            rightRateText.setText(examResultInfo.rightRate + "%");
            // costTime is cast to int before formatting, and appending the empty string turns the
            // formatted value into a String.
            costText.setText(DateUtil.formatCostTime((int) examResultInfo.costTime) + "");
            integralText.setText("+" + examResultInfo.integral);
            // questionList replaces the adapter's items on every bind.
            adapter.setItems(examResultInfo.questionList);
            if (adapter instanceof HomeworkNewDetailAdapter) {
                ((HomeworkNewDetailAdapter) adapter).setExamType("-1");
                if (isChinese) {
                    ((ChineseExamDetailAdapter) adapter).setExamResult(examResultInfo);
                }
            }
        }
    }

    @Override
    public void onPreAction(int actionType, int loadType) {
        super.onPreAction(actionType, loadType);
    }

    /**
     * Fetches the result for homeworkId; subject type 2 is parsed into EnExamResultInfo and every
     * other type into ExamResultInfo.
     */
    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... params) {
        String url = OnlineServices.getExamResultUrl(homeworkId);
        if (subjectType == 2) {
            return new DataAcquirer<EnExamResultInfo>().get(url, new EnExamResultInfo());
        } else {
            return new DataAcquirer<ExamResultInfo>().get(url, new ExamResultInfo());
        }
    }

    /**
     * The loaded object is handed to bindResult as an ExamResultInfo.
     */
    @Override
    public void onGet(int actionType, int loadType, BaseObject result, Object... params) {
        super.onGet(actionType, loadType, result, params);
        bindResult((ExamResultInfo) result);
    }

    /**
     * Switches back to the content view, shows an error hint built from the result's raw data and
     * error description, then closes the screen without animation; result must be non-null here.
     */
    @Override
    public void onFail(int actionType, int loadType, BaseObject result, Object... params) {
        super.onFail(actionType, loadType, result, params);
        showContent();
        final String errorDes = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showToast(getActivity(), errorDes);
        finishWithOutAnim();
    }

    /**
     * The listener runs after the base finish on every call to this method.
     */
    @Override
    public void finish() {
        super.finish();
        if (resultListener != null) {
            resultListener.onResultClosed();
        }
    }

    /**
     * Pauses the player bus; an exception from pause is printed and swallowed so view teardown
     * goes on.
     */
    private void releasePlayerBus() {
        if (playerBus != null) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }


    /**
     * View references set in onViewCreatedImpl; they are null before that call.
     */
    private ViewGroup titleBarContainer;
    private TextView titleText;
    private TextView costCountText;
    private TextView myRateText;
    private ImageView rateStatusImg;
    private TextView rightRateText;
    private TextView costText;
    private TextView integralText;
    private AccuracListView overviewListView;
    private LinearLayout resultBgLayout;
    private RelativeLayout abilityTestHeader;
    private ImageView smallIcon1;
    private ImageView smallIcon2;
    private ImageView smallIcon3;
    private ImageView smallIcon4;
    private ImageView myAnswerIcon;
    private ImageView timeIcon;
    private LinearLayout viewWrapper;

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Same condition as the pauseBackgroundAudio() call in onViewCreatedImpl.
        if (subjectType == 2) {
            getUIFragmentHelper().resumeBackgroundAudio();
        }
        // The player bus is paused for every subject type, not only for the one that paused
        // background audio.
        releasePlayerBus();
    }

    /**
     * Returns this fragment for the IPlayResultScene interface.
     */
    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
