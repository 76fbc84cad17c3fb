/*
 * Shows the summer holiday daily task list and a three-tier weekly reward strip, and lets the user
 * claim coins for finished tasks. onViewCreatedImpl wires the list adapter and starts load 1,
 * which fetches the task info; onGet then fills the adapter and binds the weekly tiers through
 * bindRewardInfo. A click on a finished row or tier goes through requestTaskReward to load 2,
 * which posts the claim; its onGet reloads the list and opens the coin dialog using the task held
 * in the task field. An intent from the linked fragment carrying the finish-homework action also
 * starts load 1 again.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.SummerHolidayTaskInfo;
import com.cyvorio.rc.base.bean.SummerHolidayTaskInfo.TaskInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class SummerHolidayRewardFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.rv_summer_holiday_reward)
    private RecyclerView rewardList;

    @AttachViewId(R.id.rl_week_reward_content)
    private RelativeLayout weekRewardContent;

    @AttachViewId(R.id.tv_week_task_count)
    private TextView weekTaskCount;
    @AttachViewId(R.id.progressBar)
    private ProgressBar progressBar;

    @AttachViewId(R.id.rl_week_reward_one)
    private RelativeLayout rewardOneLayout;
    @AttachViewId(R.id.tv_week_reward_one)
    private TextView rewardOneText;
    @AttachViewId(R.id.iv_week_reward_one)
    private ImageView rewardOneIcon;
    @AttachViewId(R.id.tv_week_task_count_one)
    private TextView taskCountOne;

    @AttachViewId(R.id.rl_week_reward_two)
    private RelativeLayout rewardTwoLayout;
    @AttachViewId(R.id.tv_week_reward_two)
    private TextView rewardTwoText;
    @AttachViewId(R.id.iv_week_reward_two)
    private ImageView rewardTwoIcon;
    @AttachViewId(R.id.tv_week_task_count_two)
    private TextView taskCountTwo;

    @AttachViewId(R.id.rl_week_reward_three)
    private RelativeLayout rewardThreeLayout;
    @AttachViewId(R.id.tv_week_reward_three)
    private TextView rewardThreeText;
    @AttachViewId(R.id.iv_week_reward_three)
    private ImageView rewardThreeIcon;
    @AttachViewId(R.id.tv_week_task_count_three)
    private TextView taskCountThree;

    /**
     * Created in onViewCreatedImpl before load 1 is started, so it exists when onGet fills it.
     */
    private SummerHolidayRewardListAdapter listAdapter;

    /**
     * Optional receiver of a pending task's type, called just before this fragment finishes; when
     * it is null the fragment still finishes.
     */
    private OnTaskClickListener taskClickListener;
    private String taskType;
    /**
     * Task whose claim is in flight or last succeeded; showCoinDialog reads its coin, so it must
     * be set before the dialog opens.
     */
    private TaskInfo task;

    public void setTaskClickListener(OnTaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_summer_holiday_reward, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("每日任务");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rewardList.setLayoutManager(layoutManager);
        listAdapter = new SummerHolidayRewardListAdapter(getActivity());
        // Day rows report through onTaskClick and week rows through onRewardRequest; both claim
        // only when status is 1, so a status 2 row ignores clicks.
        listAdapter.setOnItemClickListener(new SummerHolidayRewardListAdapter.OnItemClickListener() {
            @Override
            public void onTaskClick(TaskInfo task) {
                // A pending task hands its type to the listener and closes this page; nothing is
                // claimed for it.
                if (task.status == 0) {//等待完成的任务
                    if (taskClickListener != null) {
                        taskClickListener.onTaskSelected(task.type);
                    }
                    finish();
                } else if (task.status == 1) {//已完成的任务
                    requestTaskReward(task);
                }
            }

            @Override
            public void onRewardRequest(TaskInfo task) {
                if (task.status == 1) {
                    requestTaskReward(task);
                }
            }
        });
        rewardList.setAdapter(listAdapter);
        // Load ids used throughout: what 1 fetches the task list and what 2 posts a claim; the
        // second argument is passed on as type and is not read here.
        loadData(1, 1);
    }

    /**
     * Passes the task with the claim because the claim and the coin dialog run later. onProcess
     * reads its type for the "type" parameter, and onGet hands it to showCoinDialog for task.coin.
     */
    private void requestTaskReward(TaskInfo task) {
        taskType = task.type;
        this.task = task;
        loadData(2, 1, task);
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        if (what == 1) {
            String url = OnlineServices.getHolidayTaskListUrl();
            return new DataAcquirer<SummerHolidayTaskInfo>().get(url, new SummerHolidayTaskInfo());
        }
        if (what == 2) {
            String url = OnlineServices.getHolidayRewardUrl();
            ArrayList<KeyValuePair> pairs = OnlineServices.getBaseParamList();
            pairs.add(new KeyValuePair("type", ((TaskInfo) params[0]).type));
            return new DataAcquirer<BaseObject>().post(url, pairs, new BaseObject());
        }
        return null;
    }

    @Override
    public void onGet(int what, int type, BaseObject baseObject, Object... params) {
        super.onGet(what, type, baseObject, params);
        if (what == 1) {
            SummerHolidayTaskInfo taskInfo = (SummerHolidayTaskInfo) baseObject;
            // todayCount is the list's own size, so the adapter treats every row as a day row and
            // shows the today header on the first one.
            int todayCount = taskInfo.todayList.size();
            listAdapter.setTasks(taskInfo.todayList, todayCount);

            // The weekly tiers come from the same response, so the list and the strip always
            // reflect one fetch.
            bindRewardInfo(taskInfo);
        }
        // After a claim succeeds, the list is fetched again so the claimed row and tier show their
        // new status. Then the coin dialog shows the coins of the claimed task.
        if (what == 2) {
            // Taken from the claim's own params, so the dialog shows the task this response
            // belongs to even if a later click reassigned the field.
            task = (TaskInfo) params[0];
            loadData(1, 1);
            showCoinDialog();
        }
    }

    private void bindRewardInfo(SummerHolidayTaskInfo taskInfo) {
        ArrayList<TaskInfo> taskInfos = taskInfo.weekList;
        // The strip needs exactly three tiers; a missing list or any other count hides the whole
        // strip.
        if (taskInfos != null && taskInfos.size() == 3) {

            //达标天数
            weekTaskCount.setText(taskInfo.finishNum + "");

            //第一个奖励
            final TaskInfo taskInfoOne = taskInfos.get(0);
            // Shows the tier's coin reward and the number of finished days needed to reach it.
            rewardOneText.setText("+" + taskInfoOne.coin);
            taskCountOne.setText(taskInfoOne.taskNum + "");
            // Status 0 uses the default icon and grey count, 1 the selected icon with the default
            // background, and 2 also the selected background; any other status leaves the previous
            // look in place.
            switch (taskInfoOne.status) {
                case 0:
                    //未完成
                    rewardOneIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_one_default));
                    rewardOneLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountOne.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    break;
                case 1:
                    //已完成
                    rewardOneIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_one_select));
                    rewardOneLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountOne.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
                case 2:
                    //已领取
                    rewardOneIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_one_select));
                    rewardOneLayout.setBackgroundResource(R.drawable.week_reward_bg_selected);
                    taskCountOne.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
            }
            // The listener captures this bind's TaskInfo, so a tap claims only if that snapshot
            // has status 1; each reload rebinds fresh listeners.
            rewardOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskInfoOne.status == 1) {
                        requestTaskReward(taskInfoOne);
                    }
                }
            });

            //第二个奖励
            final TaskInfo taskInfoTwo = taskInfos.get(1);
            rewardTwoText.setText("+" + taskInfoTwo.coin);
            taskCountTwo.setText(taskInfoTwo.taskNum + "");
            switch (taskInfoTwo.status) {
                case 0:
                    //未完成
                    rewardTwoIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_two_default));
                    rewardTwoLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountTwo.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    break;
                case 1:
                    //已完成
                    rewardTwoIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_two_select));
                    rewardTwoLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountTwo.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
                case 2:
                    //已领取
                    rewardTwoIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_two_select));
                    rewardTwoLayout.setBackgroundResource(R.drawable.week_reward_bg_selected);
                    taskCountTwo.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
            }
            rewardTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskInfoTwo.status == 1) {
                        requestTaskReward(taskInfoTwo);
                    }
                }
            });

            //第三个奖励
            final TaskInfo taskInfoThree = taskInfos.get(2);
            rewardThreeText.setText("+" + taskInfoThree.coin);
            taskCountThree.setText(taskInfoThree.taskNum + "");
            switch (taskInfoThree.status) {
                case 0:
                    //未完成
                    rewardThreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_three_default));
                    rewardThreeLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountThree.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    break;
                case 1:
                    //已完成
                    rewardThreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_three_select));
                    rewardThreeLayout.setBackgroundResource(R.drawable.week_reward_bg_default);
                    taskCountThree.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
                case 2:
                    //已领取
                    rewardThreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.week_reward_three_select));
                    rewardThreeLayout.setBackgroundResource(R.drawable.week_reward_bg_selected);
                    taskCountThree.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffd126));
                    break;
            }
            rewardThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskInfoThree.status == 1) {
                        requestTaskReward(taskInfoThree);
                    }
                }
            });

            // The bar has 50 steps split 20%, 40% and 40% over the three tiers, each segment
            // scaled by the days between tier thresholds. Example with thresholds 3, 5 and 7:
            // finishNum 2 gives 10/3*2 = 6.67, cast to 6; finishNum 4 gives 20/2*1 + 10 = 20;
            // finishNum 8 passes every tier and fills the bar to 50.
            int max = 50;
            float unitOne = max * 0.2f / taskInfoOne.taskNum;
            float unitTwo = max * 0.4f / (taskInfoTwo.taskNum - taskInfoOne.taskNum);
            float unitThree = max * 0.4f / (taskInfoThree.taskNum - taskInfoTwo.taskNum);

            int progress = 0;
            // A finishNum equal to a threshold lands exactly on that segment's end; with a first
            // threshold of 3, a finishNum of 3 gives 10.
            if (taskInfo.finishNum <= taskInfoOne.taskNum) {
                progress = (int) (unitOne * taskInfo.finishNum);
            } else if (taskInfo.finishNum <= taskInfoTwo.taskNum) {
                progress = (int) (unitTwo * (taskInfo.finishNum - taskInfoOne.taskNum) + max * 0.2f);
            } else if (taskInfo.finishNum <= taskInfoThree.taskNum) {
                progress = (int) (unitThree * (taskInfo.finishNum - taskInfoTwo.taskNum) + max * 0.6f);
            } else {
                progress = 50;
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);

            weekRewardContent.setVisibility(View.VISIBLE);
        } else {
            weekRewardContent.setVisibility(View.GONE);
        }
    }

    private void showCoinDialog() {
        // The coin amount comes from the task field, which onGet set from the claim's params just
        // before this call; the coin info list is passed as null.
        SummerHolidayCoinDialog dialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
        dialog.setCoinCount(task.coin);
        dialog.setCoinInfoList((List) null);
        showFragment(dialog);

        ActionUtils.notifySummerHolidayFinishHomework(this);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only an intent whose summer_holiday_refresh extra equals action_ssh_finish_homework
        // reloads the list; a null intent or any other value is ignored.
        if (intent != null && "action_ssh_finish_homework".equals(intent.getStringExtra("summer_holiday_refresh"))) {
            loadData(1, 1);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args){
        // Returns a single tag class, SummerHolidayHomeworkMainEntryFragment, for the framework's
        // friends lookup.
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }


    /**
     * Implemented by the host to receive the type of a pending task chosen on this page.
     */
    public interface OnTaskClickListener {
        void onTaskSelected(String type);
    }

}
