/*
 * Shows the answer overview of an English holiday homework, reusing HomeworkNewOverviewFragment
 * with a holiday layout and holiday-specific results. onProcess fetches the answers for
 * homeworkInfo.homeworkId. After the inherited onGet handling, it notifies
 * SummerHolidayHomeworkMainEntryFragment, the one class getFriendsTags lists, that the homework is
 * finished. bindHomeworkResult sets the holiday title, the redo-coin tip and the coin reward
 * dialog, and redoHomework logs events and restarts the homework as a revision.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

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
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

public class EnSHOverviewFragment extends HomeworkNewOverviewFragment {

    /**
     * 显示答题是否获得学贝文本
     */
    @AttachViewId(R.id.id_gold_tip)
    public TextView goldTipView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The superclass still builds its view, but this holiday layout is the one returned.
        super.onCreateViewImpl(savedInstanceState);
        return View.inflate(getContext(), R.layout.layout_summer_holiday_homework_overview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Injection runs before the superclass setup, so annotated fields such as goldTipView are
        // bound before result binding uses them.
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo result) {
        super.bindHomeworkResult(result);
        String title = "假期练习";
        // The title switches to the family summer plan label only when the is_summer_homework_plan
        // argument is true.
        if (getArguments() != null && getArguments().getBoolean("is_summer_homework_plan", false)) {
            title = "家庭暑假计划";
        }
        typeText.setText(title);
        // INVISIBLE hides the parent reward entry while keeping its space in the layout.
        parentRewardEnter.setVisibility(View.INVISIBLE);
        // A positive redoCoinTip shows the coin count, e.g. 5 becomes "5个学贝"; zero or less removes
        // the tip from the layout.
        if (resultInfo.redoCoinTip > 0) {
            goldTipView.setText(resultInfo.redoCoinTip + "个学贝");
            goldTipView.setVisibility(View.VISIBLE);
        } else {
            goldTipView.setVisibility(View.GONE);
        }

        // The coin dialog shows only when coins were added; the inherited showGoldCoinDialog is
        // emptied below, so this is where coins are shown.
        if (resultInfo.addCoin > 0) {
            SummerHolidayCoinDialog dialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
            dialog.setCoinCount(resultInfo.addCoin);
            dialog.setCoinInfoList(resultInfo.coinInfos);
            showFragment(dialog);
        }
    }

    @Override
    protected void setAdapterData(OnlineHomeworkResultInfo result) {
        overviewAdapter.setCustomTitle(result.sectionName);
        // Question groups come from the result, while the question type comes from homeworkInfo.
        overviewAdapter.setItems(groupQuestionsByType(result.questions));
        overviewAdapter.setSubjectCode(homeworkInfo.questionType);
    }

    @Override
    public BaseObject onProcess(int taskId, int actionId, Object... objects) {
        String buttonInfo = homeworkInfo.homeworkId;
        String url = OnlineServices.getEnglishHolidayAnswerUrl(buttonInfo);
        return new DataAcquirer<OnlineHomeworkResultInfo>().get(url, new OnlineHomeworkResultInfo());
    }

    @Override
    public void onGet(int taskId, int actionId, BaseObject baseObject, Object... objects) {
        super.onGet(taskId, actionId, baseObject, objects);
        Bundle args = new Bundle();
        // Receivers read the summer_holiday_refresh key to learn that a homework was finished.
        args.putString("summer_holiday_refresh", "action_ssh_finish_homework");
        notifyFriendsDataChange(args);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }

    @Override
    protected void redoHomework() {
        HashMap<String, String> values = new HashMap<>();
        values.put("source", "1");
        // Logged before the network check, so a redo attempt is recorded even when offline.
        BoxLogUtils.logEvent("600208", values,true);
        //重做
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            getUIFragmentHelper().showNoNetworkToast();
            return;
        }
        // Set only once the network is available; the offline path returns with isRedo unchanged.
        isRedo = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("subjectType", "" + homeworkInfo.sectionName);
        UMengUtils.onEvent("b_homework_redo", map);
        BoxLogUtils.logEvent("1195", map, false);

        // Restarts the same homework, subject and question type with the params_from_revise
        // source.
        getUIFragmentHelper().startHomeworkPlayWithFlag(homeworkInfo.homeworkId, homeworkInfo.subject,
                "params_from_revise", homeworkInfo.questionType, null, true);
    }

    @Override
    protected void showGoldCoinDialog(OnlineHomeworkResultInfo resultInfo) {
    }

    @Override
    protected boolean isHoliday() {
        return true;
    }
}
