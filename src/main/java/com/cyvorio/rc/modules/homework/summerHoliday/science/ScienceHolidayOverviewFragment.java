/*
 * Shows the results page for one science holiday homework, reusing HomeworkNewOverviewFragment
 * with its own layout and a gold tip view. onProcess fetches answers for the inherited
 * homeworkInfo. bindHomeworkResult then sets the title, shows the redo coin tip and a coin dialog,
 * and hides the bottom bar when no revision is needed. Each load notifies the paired main entry
 * screen. A redo starts the revise scene and reloads the page when that scene closes.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.science;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayCoinDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.HashMap;

/**
 * Description:科学假期作业概览页面
 */
public class ScienceHolidayOverviewFragment extends HomeworkNewOverviewFragment {

    @AttachViewId(com.cyvorio.rc.student.R.id.id_gold_tip)
    public TextView goldTipText;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The parent's view creation still runs for its side effects, but its view is dropped in
        // favor of this layout.
        super.onCreateViewImpl(savedInstanceState);
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_summer_holiday_homework_overview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Injects views into this fragment before the parent's setup, so goldTipText and the
        // inherited view fields are bound when it runs.
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo result) {
        super.bindHomeworkResult(result);
        String title = "假期练习";
        // The flag comes from the list screen's arguments; without it the page shows the default
        // holiday practice title.
        if (getArguments() != null && getArguments().getBoolean("is_summer_homework_plan")) {
            title = "家庭暑假计划";
        }
        typeText.setText(title);
        parentRewardEnter.setVisibility(View.INVISIBLE);
        // The tip appears only for a positive redoCoinTip; otherwise it stays hidden.
        if (resultInfo.redoCoinTip > 0) {
            goldTipText.setText(getString(com.cyvorio.rc.student.R.string.holiday_science_gold_num, resultInfo.redoCoinTip));
            goldTipText.setVisibility(View.VISIBLE);
        } else {
            goldTipText.setVisibility(View.GONE);
        }
        // Coins earned by this result are shown here through SummerHolidayCoinDialog, with the
        // count and per-item coin info.
        if (resultInfo.addCoin > 0) {
            SummerHolidayCoinDialog dialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
            dialog.setCoinCount(resultInfo.addCoin);
            dialog.setCoinInfoList(resultInfo.coinInfos);
            showFragment(dialog);
        }
        // Any needRevise value other than 1 hides the bottom bar.
        if (result.needRevise != 1) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Coins are already shown by bindHomeworkResult, so this override shows nothing more.
     */
    @Override
    protected void showGoldCoinDialog(OnlineHomeworkResultInfo result) {
        // 不使用父类的实现
    }

    @Override
    protected void setAdapterData(OnlineHomeworkResultInfo jsonObject) {
        overviewAdapter.setCustomTitle(jsonObject.sectionName);
        // Questions are grouped by type before the adapter receives them.
        overviewAdapter.setItems(groupQuestionsByType(jsonObject.questions));
        overviewAdapter.setSubjectCode(homeworkInfo.questionType);
    }

    @Override
    public BaseObject onProcess(int loadFrom, int loadType, Object... params) {
        String url = OnlineServices.getScienceHolidayAnswerUrl(homeworkInfo.homeworkId);
        DataAcquirer<OnlineHomeworkResultInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkResultInfo>();
        return dataAcquirer.get(url, new OnlineHomeworkResultInfo());
    }

    @Override
    public void onGet(int loadFrom, int loadType, BaseObject resultObj, Object... params) {
        // After every load, the main entry screen gets a refresh bundle saying a holiday homework
        // was finished.
        super.onGet(loadFrom, loadType, resultObj, params);
        Bundle bundle = new Bundle();
        bundle.putString("summer_holiday_refresh", "action_ssh_finish_homework");
        notifyFriendsDataChange(bundle);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }

    @Override
    protected void redoHomework() {
        HashMap<String, String> mData = new HashMap<String, String>();
        mData.put("source", "1");
        // This event is logged before the network check, so it is recorded even when offline.
        BoxLogUtils.logEvent("600208", mData, true);
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {//无网络
            getUIFragmentHelper().showNoNetworkToast();
            return;
        }
        // isRedo is set only after the network check passes.
        isRedo = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("subjectType", "" + homeworkInfo.subject);
        UMengUtils.onEvent("b_homework_redo", map);
        BoxLogUtils.logEvent("1195", map, false);
        getUIFragmentHelper().startHomeworkPlayWithFlag(homeworkInfo.homeworkId, homeworkInfo.subject, "params_from_revise", homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject resultObject) {
                // Whatever the scene returns, the gold tip is hidden and the page reloads with
                // loadData(2, 1).
                goldTipText.setVisibility(View.GONE);
                loadData(2, 1);
            }
        }, true);
    }

    @Override
    protected void openAnswerDetail() {
        // The answer detail view hides both the bottom bar and the gold tip.
        super.openAnswerDetail();
        bottomView.setVisibility(View.GONE);
        goldTipText.setVisibility(View.GONE);
    }

    @Override
    protected boolean isHoliday() {
        return true;
    }
}
