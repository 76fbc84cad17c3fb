/*
 * Cover page for a timed calculation match that shows the match name, time limit and question
 * count from the "homeworkInfo" argument and waits for the start button. A tap posts a message to
 * a main-looper Handler, whose dispatch calls loadData. onProcess then fetches the match status
 * and onGet acts on it. Status 0 only shows a toast, 1 starts the match and 2 opens the homework
 * overview, and the last two finish this cover. Queued start messages are dropped when the view is
 * destroyed.
 */
package com.cyvorio.rc.modules.homework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineMatchStatus;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class MatchCoverFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * The only message kind this page's handler acts on.
     */
    private static final int MSG_WHAT_START_MATCH = 1;
    @AttachViewId(R.id.tv_match_cover_name)
    private TextView nameText;
    @AttachViewId(R.id.tv_match_cover_total_time)
    private TextView totalTimeText;
    @AttachViewId(R.id.tv_match_cover_question_cnt)
    private TextView questionCountText;
    @AttachViewId(R.id.rl_match_cover_start)
    private View startView;

    private Handler handler;

    /**
     * Set in onCreateViewImpl from the arguments and read by every later step, so the fragment
     * must be created with arguments that carry it.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) this.getArguments().getSerializable("homeworkInfo");
        getTitleBar().setTitle("速算比赛");
        View view = View.inflate(getActivity(), R.layout.layout_match_cover, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Messages are handled on the main thread and forwarded to dispatchMessage.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MatchCoverFragment.this.dispatchMessage(msg);
            }
        };

        nameText.setText(homeworkInfo.matchName);
        // matchTime is divided by 60 with integer division, so 90 shows "限时:1分钟" and the remaining
        // 30 are dropped.
        totalTimeText.setText("限时:" + homeworkInfo.matchTime / 60 + "分钟");
        questionCountText.setText("题数:" + homeworkInfo.questionNum + "题");
        startView.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Drops any queued start message so it cannot trigger a load after the view is gone.
        removeStartMessages();
    }

    @Override
    public void onPreAction(int type, int action) {
        super.onPreAction(type, action);
    }

    @Override
    public BaseObject onProcess(int type, int page, Object... params) {
        String url = OnlineServices.getMathMatchStatusUrl(homeworkInfo.homeworkId);
        DataAcquirer<OnlineMatchStatus> acquirer = new DataAcquirer<>();

        return acquirer.get(url, new OnlineMatchStatus());
    }

    @Override
    public void onGet(int type, int page, BaseObject baseObject, Object... objects) {
        super.onGet(type, page, baseObject, objects);

        int status = ((OnlineMatchStatus) baseObject).matchStatus;
        // Statuses other than 0, 1 and 2 fall through with no action.
        switch (status) {
            case 0:
                ToastUtils.showToast(getActivity(), "比赛还没开始哟!");
                break;
            case 1:
                startMatch(homeworkInfo);
                break;
            case 2:
                openOverview(homeworkInfo);
                break;
        }
    }

    @Override
    public void onFail(int type, int page, BaseObject baseObject, Object... objects) {
        super.onFail(type, page, baseObject, objects);
    }

    /**
     * Opens the overview with the same homework info and then finishes this cover. The slide
     * listener attached to it has empty callbacks.
     */
    private void openOverview(OnlineHomeworkInfo.HomeworkInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeworkInfo", info);
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
        ((HomeworkNewOverviewFragment) fragment).setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {

            }
        });
        showFragment(fragment);
        finish();
    }

    /**
     * Logs the start event, starts the homework play with "params_from_match" and finishes this
     * cover at once. The overview is shown later, from the close callback.
     */
    private void startMatch(final OnlineHomeworkInfo.HomeworkInfo info) {
        UMengUtils.onEvent("b_homework_start");
        getUIFragmentHelper().startHomeworkPlay(info.homeworkId, info.subject, "params_from_match", new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                // Opens the overview only when the play returned a result and the fragment is
                // still attached to an activity.
                if (result != null && getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", info);
                    HomeworkNewOverviewFragment fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
                    showFragment(fragment);
                }
            }
        });
        finish();
    }

    /**
     * The retry flag travels as the message's obj, boxed to a Boolean. Nothing is sent if the
     * handler has not been created yet.
     */
    private void sendStartMessage(boolean retry) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_WHAT_START_MATCH);
            message.obj = retry;
            message.sendToTarget();
        }
    }

    private void removeStartMessages() {
        handler.removeMessages(MSG_WHAT_START_MATCH);
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_START_MATCH:
                // Ignores the message until the fragment reports itself initialised.
                if (!isInited()) {
                    return;
                }
                // A retry request loads with type 2, otherwise type 1; the second argument is 2 in
                // both cases.
                loadData(((boolean) msg.obj) ? 2 : 1, 2);
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_match_cover_start:
                    // The start button always sends a retry request.
                    sendStartMessage(true);
                    break;
            }
        }
    };
}
