/*
 * Full-screen fragment scene that logs a reward event, asks the main screen to show its
 * learning-task red dot, and plays a looping Lottie glow when its panel opens. One button just
 * finishes; the other opens StudyTaskFragment with the same "from" value and then finishes.
 */
package com.cyvorio.rc.modules.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.modules.studytask.StudyTaskFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

@Scene("TaskRewardDialog")
public class TaskRewardDialog extends BaseUIFragment implements View.OnClickListener{

    private TextView mTvStduy;
    private TextView mTvView;
    private LottieAnimationView mLtBoxLight;
    /**
     * Starts empty, but onCreateImpl overwrites it with getString("from"), which is null when the
     * arguments lack that key.
     */
    private String mFrom = "";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if(getArguments()!=null) {
            mFrom = getArguments().getString("from");
            // getInt gives 0 when the key is absent, so the event then logs from as "0".
            int from = getArguments().getInt("bundle_args_task_reward");
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "" + from);
            BoxLogUtils.logEvent("dailytask18", params, false);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_task_reward_dialog, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mTvStduy = view.findViewById(R.id.tv_task_reward_study);
        mTvView = view.findViewById(R.id.tv_task_reward_view);
        mLtBoxLight = view.findViewById(R.id.lt_box_light);
        mTvStduy.setOnClickListener(this);
        mTvView.setOnClickListener(this);

        // Runs each time the view is created, not only on the first show.
        notifyMainblockRedPointShow();
    }

    @Override
    public void onPanelOpened(View showView) {
        super.onPanelOpened(showView);
        // Loaded from the app assets, with images from the matching folder, each time the panel
        // opens.
        mLtBoxLight.setAnimation("task/get_reward/data.json");
        mLtBoxLight.setImageAssetsFolder("task/get_reward/images");
        mLtBoxLight.loop(true);
        mLtBoxLight.playAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_task_reward_study:
                finish();
                break;
            case R.id.tv_task_reward_view:
                Bundle arguments = new Bundle();
                // Forwards the from string read in onCreateImpl.
                arguments.putString("from", mFrom);
                StudyTaskFragment fragment = (StudyTaskFragment) newFragment(getContext(), StudyTaskFragment.class);
                fragment.setArguments(arguments);
                showFragment(fragment);
                // This scene finishes right after the task screen is shown.
                finish();
                break;
            default:break;
        }
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        // The single friend scene id this fragment declares.
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }


    /**
     * 通知 主界面显示 学习任务红点
     */
    private void notifyMainblockRedPointShow() {
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_learning_task_red_visable");
        // Sends the red-dot action through notifyFriendsDataChange under the FRIEND_ACTION key.
        notifyFriendsDataChange(bundle);
    }

}
