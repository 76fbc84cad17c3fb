/*
 * Shows the outcome of one level attempt. onCreateImpl reads the question, the last-section flag,
 * the section id and the result from the arguments. onCreateViewImpl looks up the card services
 * and inflates the layout. onViewCreatedImpl then stops the background audio, fills either the
 * success or the failure views, starts the falling-piece animation with pieces that match the
 * outcome, and passes a Bundle holding the outcome to notifyFriendsDataChange. The buttons finish
 * the fragment, open the answer analysis page or ask the listener to replay. finish() calls the
 * listener after the base finish. onViewCreatedImpl reads resultInfo directly, so the arguments
 * must carry bundle_args_result_info.
 */
package com.cyvorio.rc.modules.tranining;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineSQuestionResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.map.fragment.GameMapFragment;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 闯关结果页
 */
public class TResultFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Result page of a level: one branch fills the success views, the other the failure views,
     * chosen by resultInfo.isCorrect.
     */
    @AttachViewId(R.id.tv_tranining_result_title)
    private TextView titleText;
    @AttachViewId(R.id.iv_tranining_result_img)
    private ImageView resultImage;
    @AttachViewId(R.id.tv_tranining_result_usetime)
    private TextView useTimeText;
    @AttachViewId(R.id.tv_tranining_result_score)
    private TextView scoreText;
    @AttachViewId(R.id.tv_tranining_result_reward)
    private TextView rewardText;
    @AttachViewId(R.id.tv_tranining_result_reward_icon)
    private TextView rewardIconText;
    /**
     * The success and failure groups are toggled opposite each other, and only the visible group's
     * buttons get clickListener.
     */
    @AttachViewId(R.id.ll_traninging_result_success)
    private LinearLayout successLayout;
    @AttachViewId(R.id.tv_tranining_result_confirm)
    private TextView confirmButton;
    @AttachViewId(R.id.tv_tranining_result_answer_resolve)
    private TextView answerResolveButton;

    @AttachViewId(R.id.rl_tranining_result_fail)
    private LinearLayout failLayout;
    @AttachViewId(R.id.tv_tranining_result_replay)
    private TextView replayButton;
    @AttachViewId(R.id.tv_tranining_result_backpaly)
    private TextView backPlayButton;
    /**
     * The score and reward panels are shown only on success; rewardPanel also receives the shake
     * animation.
     */
    @AttachViewId(R.id.ll_tranining_result_score_panel)
    private LinearLayout scorePanel;
    @AttachViewId(R.id.ll_tranining_result_reward_panel)
    private LinearLayout rewardPanel;
    @AttachViewId(R.id.tranining_result_snowfall)
    private SnowFall snowFall;
    /**
     * On success this text is scaled in from 10x; on failure it is hidden.
     */
    @AttachViewId(R.id.tv_reward_text)
    private TextView rewardTextView;

    /**
     * Both are looked up from the activity by service name in onCreateViewImpl; cardService
     * receives the new power-card total when the reward type is 4.
     */
    private ManualService manualService;
    private CardService cardService;

    /**
     * questionInfo is passed back unchanged to onReplay, lastSection picks the reason sent on
     * success, and sectionId becomes the sectionID parameter of the answer URL.
     */
    private OnlineQuestionInfo questionInfo;
    private boolean lastSection;
    private String sectionId;

   /**
    * isCorrect picks the branch; spendTime, integral, rewardNum, rewardType and totalManual fill
    * the views.
    */
   private OnlineSQuestionResultInfo resultInfo;

    /**
     * Drawables for the falling pieces: eight pieces on success and four leaves on failure; both
     * branches assign this field before setSnowRes reads it.
     */
    private int[] pieceResIds;

    /**
     * Optional; every call site checks it for null, so leaving it unset only skips the callbacks.
     */
    private OnCallBackListener callBackListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without arguments, all four fields keep their defaults (null or false).
        if (getArguments() != null) {
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
            lastSection = getArguments().getBoolean("bundle_args_last_section");
            sectionId = getArguments().getString("bundle_args_sectionId");
            resultInfo = (OnlineSQuestionResultInfo) getArguments().getSerializable("bundle_args_result_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The services are looked up by string name and cast, so each registered object must be of
        // the cast type or a ClassCastException is thrown.
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        return View.inflate(getActivity(), R.layout.layout_tranining_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Collects the data sent on: success adds "reason", and both outcomes add
        // "tranining_result" after the branch.
        Bundle args = new Bundle();
            useTimeText.setText(DateUtil.formatUseTime(resultInfo.spendTime));
            // The current background audio is stopped before either branch sets the outcome tune.
            getUIFragmentHelper().stopBackgroundAudio();

            if (resultInfo.isCorrect) {
                UMengUtils.onEvent("b_aoshu_grade_level_win");
                getUIFragmentHelper().setBackgroundAudio("music/tranining_success.mp3", false);
                pieceResIds = new int[]{
                        cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                        cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                        cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                        cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8
                };
                rewardTextView.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                confirmButton.setOnClickListener(clickListener);
                answerResolveButton.setOnClickListener(clickListener);
                scorePanel.setVisibility(View.VISIBLE);
                rewardPanel.setVisibility(View.VISIBLE);

                titleText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ff6666));
                titleText.setText("闯关成功");

                resultImage.setImageResource(R.drawable.tranining_result_success2_icon);
                scoreText.setText("+" + resultInfo.integral);
                rewardText.setText("+" + resultInfo.rewardNum);
                Drawable leftDrawable;
                // rewardType 1 to 4 chooses the icon and label, and type 4 also pushes totalManual
                // to cardService; any other value shows "--" with the answer-card icon, so
                // leftDrawable is assigned on every path.
                if (resultInfo.rewardType == 1) {
                    leftDrawable = getResources().getDrawable(R.drawable.tranining_result_prompt_icon);
                    rewardIconText.setText("提示卡");
                } else if (resultInfo.rewardType == 2) {
                    leftDrawable = getResources().getDrawable(R.drawable.tranining_result_answer_icon);
                    rewardIconText.setText("答题卡");
                } else if (resultInfo.rewardType == 3) {
                    leftDrawable = getResources().getDrawable(R.drawable.tranining_result_gold_icon);
                    rewardIconText.setText("金    币");
                } else if (resultInfo.rewardType == 4) {
                    cardService.setPowerCard(resultInfo.totalManual);
                    leftDrawable = getResources().getDrawable(R.drawable.tranining_result_physical_icon);
                    rewardIconText.setText("体力卡");
                } else {
                    rewardIconText.setText("--");
                    leftDrawable = getResources().getDrawable(R.drawable.tranining_result_answer_icon);
                }
                // setCompoundDrawables draws each drawable within its existing bounds, so they are
                // set to the drawable's minimum size first; without this the icon would have empty
                // bounds and not appear.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                rewardIconText.setCompoundDrawables(leftDrawable, null, null, null);
                rewardIconText.setCompoundDrawablePadding(UIUtils.dip2px(5.0F));
                // On success the reason is "nextLevel" for the last section and "refresh_star_num"
                // otherwise.
                if (lastSection) {
                    args.putString("reason", "nextLevel");
                } else {
                    args.putString("reason", "refresh_star_num");
                }
                // The reward text shrinks from 10x to normal size on both axes together over 500
                // ms, speeding up as it goes; the shake on rewardPanel starts only in
                // onAnimationEnd, so it follows the zoom instead of overlapping it.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(rewardTextView, "scaleX", new float[]{10f, 1f});
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(rewardTextView, "scaleY", new float[]{10f, 1f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator1, animator2);
                animatorSet.setDuration(500L);
                animatorSet.setInterpolator(new AccelerateInterpolator());   //设置动画插入器
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), cn.cyvorio.scanthing.R.anim.shake);
                        rewardPanel.startAnimation(animation2);
                    }
                });
                animatorSet.start();
            } else {
                UMengUtils.onEvent("b_aoshu_grade_level_lose");
                getUIFragmentHelper().setBackgroundAudio("music/tranining_fail.mp3", false);
                // On failure the reward text, the success buttons and both panels are hidden, and
                // only the replay and back buttons are wired.
                pieceResIds = new int[]{
                        R.drawable.fail_leaf1, R.drawable.fail_leaf2, R.drawable.fail_leaf3, R.drawable.fail_leaf4
                };
                rewardTextView.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                backPlayButton.setOnClickListener(clickListener);
                replayButton.setOnClickListener(clickListener);
                scorePanel.setVisibility(View.GONE);
                rewardPanel.setVisibility(View.GONE);

                titleText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
                titleText.setText("闯关失败");
                resultImage.setImageResource(R.drawable.tranining_result_fail2_icon);
            }

        // Runs for both outcomes with the piece set chosen above; onDestroyViewImpl stops it.
        snowFall.setSnowRes(pieceResIds);
        snowFall.start(1);
        args.putBoolean("tranining_result", resultInfo.isCorrect);
        // Receives the Bundle built above, which now also holds the outcome flag.
        notifyFriendsDataChange(args);
    }

    /**
     * Shared by the four buttons; it dispatches on the view id, so a view with any other id does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Confirm (success) and back (failure) both just finish, which also triggers
                // onFinish.
                case R.id.tv_tranining_result_confirm:
                case R.id.tv_tranining_result_backpaly:
                    finish();
                    break;
                case R.id.tv_tranining_result_answer_resolve:
                    // Builds the answer analysis URL with sectionID set to sectionId and opens it
                    // as a web page with its own title, a sound file and title bar style 1.
                    String answerUrl = OnlineServices.getWebUrl("page/QuestionMyAnswer.html",
                            new NameValuePair[]{new BasicNameValuePair("sectionID", sectionId)});
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "作答解析");
                    bundle.putString("weburl", answerUrl);
                    bundle.putString("song", "music/look_analysis.mp3");
                    bundle.putInt("args_title_bar_style", 1);
                    getUIFragmentHelper().openWeb(bundle);
                    break;
                case R.id.tv_tranining_result_replay:
                    // 是否可以挑战
                    if (!getUIFragmentHelper().checkEnoughPower())
                        return;
                    // The listener is reached only when checkEnoughPower() passed; the fragment
                    // does not finish itself here.
                    if (callBackListener != null) {
                        callBackListener.onReplay(questionInfo);
                    }
                    break;
            }
        }
    };

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Returns the three fragment classes that are this fragment's friends.
        return new Class[]{
                GameMapFragment.class,
                TVideoExplainFragment.class,
                TSelectMapFragment.class
        };
    }

    @Override
    public void finish() {
        // The base finish runs first and onFinish after it, so the listener hears about it only
        // once the fragment's own finishing is done.
        super.finish();
        if (callBackListener != null) {
            callBackListener.onFinish();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the falling pieces started in onViewCreatedImpl once the view is torn down.
        snowFall.stop();
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnCallBackListener(OnCallBackListener l) {
        this.callBackListener = l;
    }

    /**
     * onFinish follows every finish() call, and onReplay carries the original question when a
     * replay passes the power check.
     */
    public interface OnCallBackListener {
        void onFinish();

        void onReplay(OnlineQuestionInfo pQuestionInfo);
    }
}
