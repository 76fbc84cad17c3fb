/*
 * Shows the wrong-question totals and lets the user start a cleanup or open its history. Creating
 * the view looks up the card and manual services and refreshes the manual value. Once the view
 * exists, three views share one click listener, and loadDefaultData(2) requests the totals, which
 * onProcess fetches and onGet draws into the background, count, clear panel and history label.
 * onProcess also handles action type 10 by posting a power-card use and pushing the returned card
 * and manual values into the services. A broadcast reporting a changed wrong-question count
 * reloads the totals.
 */
package com.cyvorio.rc.modules.wrong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.cyvorio.rc.base.bean.OnlineWrongQuestionNum;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

/**
 * 错题本主页面
 */
@Scene("correctNotebookTotalFragment")
public class MainWrongFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.wrong_back)
    private View backView;
    @AttachViewId(R.id.wrong_question_cnt_txt)
    private TextView questionCountText;
    @AttachViewId(R.id.wrong_done_txt)
    private TextView doneText;

    @AttachViewId(R.id.wrong_clear_panel)
    private View clearPanel;

    @AttachViewId(R.id.wrong_question_bg)
    private ImageView questionBgView;

    /**
     * Both services are looked up by name in onCreateViewImpl and may be null, which is why
     * onProcess checks them before use.
     */
    private CardService cardService;
    private ManualService manualService;
    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch logs its analytics event before acting, so the event is recorded even
            // when the cleanup is refused below.
            switch (v.getId()) {
                case R.id.wrong_back:
                    UMengUtils.onEvent("b_homework_mistakecleaning_back");
                    finish();
                    break;
                case R.id.wrong_clear_panel:
                    UMengUtils.onEvent("b_homework_mistakecleaning_begin");
                    // Network is checked before power, so an offline user gets the toast and the
                    // power check never runs.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }
                    if (!getUIFragmentHelper().checkEnoughPower()) {
                        return;
                    }
                    // The cleanup play is launched with an empty first argument, 0, the tag
                    // params_from_wrong and no extra object.
                    getUIFragmentHelper().startHomeworkPlay("", 0, "params_from_wrong", null);
                    break;
                case R.id.wrong_done_txt:
                    UMengUtils.onEvent("b_homework_mistakecleaning_history");
                    // The history list is created through the framework factory and pushed on top
                    // of this page.
                    WrongRecordFragment fragment = (WrongRecordFragment) newFragment(getActivity(), WrongRecordFragment.class);
                    showPushFragment(fragment);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        // The cleanup spends power: its value is read from the server before the check.
        getUIFragmentHelper().refreshManual();
        return View.inflate(getActivity(), R.layout.layout_wrong, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backView.setOnClickListener(clickListener);
        clearPanel.setOnClickListener(clickListener);
        doneText.setOnClickListener(clickListener);
        // Requests the totals; onProcess treats every action type except 10 as this fetch, and
        // onGet draws the result.
        loadDefaultData(2);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }


    @Override
    public BaseObject onProcess(int actionType, int flag, Object... params) {
        // Action type 10 posts the power-card use parameters; the result is returned whether or
        // not it is available, but the services are updated only when it is.
        if (actionType == 10) {
            String url = OnlineServices.getCardUseUrl();
            DataAcquirer<OnlinePowerCardInfo> homeworkChooseAcquirer = new DataAcquirer<>();
            OnlinePowerCardInfo onlinePowerCardInfo = homeworkChooseAcquirer.post(url, null, OnlineServices.getUsePowerCardParams(), new OnlinePowerCardInfo());
            if (onlinePowerCardInfo.isAvailable()) {
                if (cardService != null)
                    cardService.setPowerCard(onlinePowerCardInfo.powerCard);
                if (manualService != null)
                    manualService.updateManual(onlinePowerCardInfo.manualValue);
            }
            return onlinePowerCardInfo;
        }

        // Every action type other than 10 fetches the wrong-question totals with a plain GET.
        String url = OnlineServices.getCleanupTotalUrl();

        DataAcquirer<OnlineWrongQuestionNum> wrongQuestionsDataAcquirer = new DataAcquirer<>();
        return wrongQuestionsDataAcquirer.get(url, new OnlineWrongQuestionNum());
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject result, Object... params) {
        super.onGet(actionType, flag, result, params);
        OnlineWrongQuestionNum onlineWrongQuestionNum = (OnlineWrongQuestionNum) result;
        // 设置题本图片和题目数量
        if (onlineWrongQuestionNum.wrongQuestionsWipedNum != 0 || onlineWrongQuestionNum.wrongQuestionsNum != 0) {
            questionBgView.setImageResource(R.drawable.wrong_question_bg);
            questionCountText.setText("" + onlineWrongQuestionNum.wrongQuestionsNum);
        } else {
            questionBgView.setImageResource(R.drawable.wrong_question_empty_bg);
            questionCountText.setText("");
        }
        if (onlineWrongQuestionNum.wrongQuestionsNum == 0) {// 如果没有题就不让能点去开始大扫除
            clearPanel.setEnabled(false);
        } else {
            clearPanel.setEnabled(true);
        }

        // The history label is rebuilt on every result, including when both counts are zero, in
        // which case it shows a wiped count of 0.
        doneText.setText(Html.fromHtml("<u>已扫除" + onlineWrongQuestionNum.wrongQuestionsWipedNum + "道错题</u> >"));
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Only the wrong-count action triggers a reload; any other friend-data action is ignored
        // here after the base handler runs.
        if (ActionUtils.ACTION_WRONG_CNT_CHANGE.equals(action)) {
            // 错题数变化时重新请求数据
            loadDefaultData(2);
        }
    }

}
