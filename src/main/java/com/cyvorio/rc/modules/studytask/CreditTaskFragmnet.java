/*
 * Lists credit tasks in a RecyclerView and handles claiming their rewards. Two kinds of load share
 * onProcess and onGet, told apart by action: action 1 posts a prize claim for one task, and any
 * other action fetches the task list and rebuilds the adapter. An item's button either claims the
 * prize when the task is finished or opens the task's jump URL. After a claim, the reward dialog
 * appears, the tapped task is updated in place from the response, and the row spins once the
 * dialog closes, with a one-time hint dialog shown first for each user. selectedPosition links the
 * tap to that later result.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.bean.TaskListInfo;
import com.cyvorio.rc.base.bean.TaskPrizeBean;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.task.TaskFirstRewardDialog;
import com.cyvorio.rc.modules.task.TaskListRewardDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditTaskFragmnet extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.recycler_view)
    private RecyclerView recyclerView;

    private CreditTaskItemAdapter adapter;

    private String emptyText = "";

    /**
     * Adapter position of the last tapped item, set before the claim starts. onGet uses it to find
     * both the TaskInfo to update and the row to animate.
     */
    private int selectedPosition;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View root = View.inflate(getContext(), R.layout.credit_task_fragmnet, null);
        return root;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Starts the initial load. The RecyclerView has no adapter or layout manager until that
        // result reaches onGet.
        loadDefaultData(1);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(getContext().getResources().getDrawable(R.drawable.bg_transparent_12));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        super.onProcess(action, type, objects);

        // Claim path: objects must hold task id, task type and task rank in that order, as the
        // item click handler passes them to loadData. Each one is sent as its string form.
        if(action == 1){
            ArrayList<KeyValuePair> params = new ArrayList<>();
            params.add(new KeyValuePair("taskId", objects[0] + ""));
            params.add(new KeyValuePair("type", objects[1] + ""));
            params.add(new KeyValuePair("taskRank", objects[2] + ""));
            DataAcquirer dataAcquirer = new DataAcquirer();
            return dataAcquirer.post(OnlineServices.getTaskPrizeUrl(), params, new TaskPrizeBean());
        }else{
            DataAcquirer dataAcquirer = new DataAcquirer();
            // Any other action fetches the list for type 2 with acquire instead of post.
            String url = OnlineServices.getTaskListUrl(2);
            return dataAcquirer.acquire(url, new TaskListInfo(), -1l);
        }
    }

    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        super.onGet(action, type, baseObject, objects);
        if(action == 1){
            TaskPrizeBean taskPrizeBean = (TaskPrizeBean) baseObject;
            // A null result shows no dialog and leaves the list unchanged.
            if(taskPrizeBean != null) {
                TaskListRewardDialog taskListRewardDialog = FrameDialog.createCenterDialog(getActivity(), TaskListRewardDialog.class, 0);
                taskListRewardDialog.setRewardsWithType(taskPrizeBean.awardIntegral + "", taskPrizeBean.awardCoins + "", "integral");
                taskListRewardDialog.setDismissListener(new TaskListRewardDialog.DialogDismissListenr() {
                    @Override
                    public void onDismiss() {
                        // The flag is keyed by login user id and defaults to true, so each user
                        // gets the hint dialog only on their first claim.
                        if(AppPreferences.getBoolean("first_get_reward" + Utils.getLoginUserId(), true)){
                            //首次点击，弹出提示小弹窗
                            TaskFirstRewardDialog taskFirstRewardDialog = FrameDialog.createCenterDialog(getActivity(), TaskFirstRewardDialog.class, 0);
                            taskFirstRewardDialog.show(CreditTaskFragmnet.this);

                            taskFirstRewardDialog.setDismissListener(new TaskFirstRewardDialog.DialogDismissListenr() {
                                @Override
                                public void onDismiss() {
                                    // The row is looked up again when the hint closes. If it has
                                    // scrolled out of view, the layout manager returns null and no
                                    // animation runs.
                                    View card = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                                    if (card == null) {
                                        return;
                                    }
                                    // Turns the row a full 360 degrees around its X axis over one
                                    // second, so it ends in its starting pose.
                                    ObjectAnimator rotationY = ObjectAnimator.ofFloat(card,
                                            "rotationX", 0, 360);
                                    rotationY.setDuration(1000);
                                    rotationY.start();
                                }
                            });

                            // The flag is cleared as soon as the hint is shown, before the hint is
                            // dismissed, so later claims go to the else branch.
                            AppPreferences.setBoolean("first_get_reward" + Utils.getLoginUserId(), false);
                        }else{
                            // Later claims skip the hint and animate as soon as the reward dialog
                            // closes.
                            View card = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                            if (card == null) {
                                return;
                            }
                            ObjectAnimator rotationY = ObjectAnimator.ofFloat(card,
                                    "rotationX", 0, 360);
                            rotationY.setDuration(1000);
                            rotationY.start();
                        }

                    }
                });
                // The dialog is shown first; the row data below is updated in the same call, so
                // the list refresh happens while the dialog is open.
                taskListRewardDialog.show(this);
                // Overwrites the tapped task with the server's new rank, steps, progress and
                // rewards, then redraws the whole list. A nonzero rewardStatus or finished maps to
                // true, so finished 0 puts the item back to its unfinished state. awardIntegral is
                // stored as awardPoints.
                TaskListInfo.TaskInfo taskInfo = adapter.getItems().get(selectedPosition);
                taskInfo.taskRank = taskPrizeBean.taskRank;
                taskInfo.totalSteps = taskPrizeBean.totalSteps;
                taskInfo.rewarded = taskPrizeBean.rewardStatus != 0;
                taskInfo.finished = taskPrizeBean.finished !=0 ? true: false;
                taskInfo.userForward = taskPrizeBean.userForward;
                taskInfo.awardCoins = taskPrizeBean.awardCoins;
                taskInfo.awardPoints = taskPrizeBean.awardIntegral;
                taskInfo.awardPieces = taskPrizeBean.awardPieces;
                adapter.notifyDataSetChanged();
            }
        }else {
            TaskListInfo taskListInfo = (TaskListInfo) baseObject;
            // Each list result replaces the adapter and its click listener, so positions and items
            // always refer to the newest list.
            adapter = new CreditTaskItemAdapter(getContext(), taskListInfo.taskList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // The red dot depends on the sum of both counters; see showTaskRedDot.
            showTaskRedDot(taskListInfo.dailyTaskRed, taskListInfo.pointsTaskRed);

            adapter.setItemClickListener(new CreditTaskItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(TaskListInfo.TaskInfo taskInfo, View view, int position) {
                    selectedPosition = position;
                    if (taskInfo.finished) {
                        HashMap<String, String> eventArgs = new HashMap<>();
                        eventArgs.put("status", taskInfo.taskId + "");
                        BoxLogUtils.logEvent("dailytask7", eventArgs, false);
                        // Action 1 with task id, type and rank in the order onProcess reads them.
                        // The 2 is loadData's type argument, which the claim branch does not read.
                        loadData(1, 2, taskInfo.taskId, taskInfo.taskType, taskInfo.taskRank);
                    } else {
                        HashMap<String, String> eventArgs = new HashMap<>();
                        eventArgs.put("status", taskInfo.taskId + "");
                        BoxLogUtils.logEvent("dailytask6", eventArgs, false);
                        String url = taskInfo.jumpUrl;
                        // Appends from=1 with & when the URL already has a query and with ?
                        // otherwise. For example, a.html?x=2 becomes a.html?x=2&from=1 and a.html
                        // becomes a.html?from=1. jumpUrl must not be null.
                        if(url.contains("?")){
                            url += "&from=1";
                        }else{
                            url += "?from=1";
                        }
                        WebUtils.openHybirdUrlInMain(CreditTaskFragmnet.this, url);
                    }
                }
            });
        }
    }

    private void showTaskRedDot(int dailyTaskRed, int pointsTaskRed){
        // For example, counters 0 and 2 sum to 2, which shows the dot; 0 and 0 hides it.
        if(dailyTaskRed + pointsTaskRed > 0){
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_learning_task_red_visable");
            notifyFriendsDataChange(bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_learning_task_red_gone");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
            if (ActionUtils.ACTION_TASK_FINISH.equals(action)) {
                loadDefaultData(2);
            }
        }
    }
}
