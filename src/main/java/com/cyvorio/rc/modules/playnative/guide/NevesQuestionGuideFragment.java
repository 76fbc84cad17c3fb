/*
 * Guided practice run of the NevesView puzzle. When its view is created, it builds a puzzle from
 * an embedded question, centres it in the root layout and starts a countdown animation. When the
 * countdown ends, a three-step guide overlay is shown, and dismissing that overlay starts the
 * puzzle. Each placed piece updates the hint text and plays a sound; finishing the puzzle opens
 * NevesGuideCompleteDialog, whose cancel closes this fragment. Every close goes through finish(),
 * which notifies the OnFinishListener first.
 */
package com.cyvorio.rc.modules.playnative.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.player.question.neves.NevesView;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.NevesFirstGuideComponent;
import com.cyvorio.rc.modules.main.NevesSecondGuideComponent;
import com.cyvorio.rc.modules.main.NevesThirdGuideComponent;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NevesQuestionGuideFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.rl_view_root)
    RelativeLayout rootLayout;

    @AttachViewId(com.cyvorio.rc.student.R.id.rl_count_down)
    RelativeLayout countDownLayout;

    @AttachViewId(com.cyvorio.rc.student.R.id.iv_count_down_number)
    ImageView countDownNumber;

    @AttachViewId(com.cyvorio.rc.student.R.id.iv_back)
    ImageView backButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.view_guide_1)
    View guideView1;

    @AttachViewId(com.cyvorio.rc.student.R.id.view_guide_2)
    View guideView2;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_guide_text)
    TextView guideText;

    /**
     * Built in setupNevesView and started from the guide overlay's dismiss callback; it is
     * assigned only when the embedded JSON parses.
     */
    private NevesView nevesView;

    /**
     * Chooses the digit image in onAnimationRepeat; startCountDown resets it and the animation
     * callbacks decrement it.
     */
    private int countDown;

    private OnFinishListener finishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_neves_question_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Runs before startCountDown so that the puzzle view is in place and nevesView is assigned
        // before the countdown's end leads to showGuides and, later, to start().
        setupNevesView();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startCountDown();
    }

    private void setupNevesView() {
        // The same embedded question is used on every run; only its question and rightAnswer
        // fields are read below.
        String json = "{\n" +
                "\t\t\t\"questionId\": \"50051154\",\n" +
                "\t\t\t\"question\": \"#{\\\"type\\\":\\\"para_begin\\\"}##{\\\"type\\\": \\\"7_color_board\\\", \\\"frame_position\\\": [[[65.779, 16.652], [44.475, 20.63], [50.2, 35.338], [23.17, 24.607], [7.59, 43.386], [49.801, 35.616], [39.148, 43.109], [39.148, 73.729], [61.252, 73.729], [50.2, 66.05], [50.2, 50.972], [61.252, 43.386], [50.733, 35.616], [92.943, 43.386], [77.231, 24.607], [50.733, 35.338]]], \\\"piece_position\\\": [{\\\"green\\\": [[23.78, 21.65], [2.48, 25.63], [8.2, 40.34]]}, {\\\"yellow\\\": [[91.2, 44.97], [80.15, 52.56], [80.15, 67.73], [91.2, 60.05]]}, {\\\"brown\\\": [[3.2, 75.34], [45.94, 83.39], [30.23, 64.61]]}, {\\\"blue_2\\\": [[97.2, 75.34], [70.17, 64.61], [54.59, 83.39]]}, {\\\"blue\\\": [[83.25, 48.73], [72.2, 41.05], [61.15, 48.73]]}, {\\\"red\\\": [[20.2, 46.62], [9.15, 54.11], [20.2, 61.97], [31.25, 54.11], [20.2, 46.62]]}, {\\\"pink\\\": [[60.15, 50.39], [60.15, 65.56], [71.2, 57.97]]}]}##{\\\"type\\\":\\\"para_end\\\"}#\",\n" +
                "\t\t\t\"shortQuestion\": \"\",\n" +
                "\t\t\t\"rightAnswer\": \"[{\\\"green\\\": [[65.779, 16.652], [44.475, 20.63], [50.2, 35.338]]}, {\\\"yellow\\\": [[50.2, 50.972], [39.148, 58.557], [39.148, 73.729], [50.2, 66.05]]}, {\\\"brown\\\": [[50.2, 35.338], [92.943, 43.386], [77.231, 24.607]]}, {\\\"blue_2\\\": [[50.2, 35.338], [23.17, 24.607], [7.59, 43.386]]}, {\\\"blue\\\": [[61.252, 73.729], [50.2, 66.05], [39.148, 73.729]]}, {\\\"red\\\": [[50.2, 35.616], [39.148, 43.109], [50.2, 50.972], [61.252, 43.109], [50.2, 35.616]]}, {\\\"pink\\\": [[39.148, 43.386], [39.148, 58.557], [50.2, 50.972]]}]\",\n" +
                "\t\t\t\"questionType\": 113,\n" +
                "\t\t\t\"questionNo\": 0\n" +
                "\t\t},";
        JSONObject object = null;
        try {
            // On a parse error the trace is printed and object stays null, so the whole puzzle
            // setup is skipped and no puzzle view is added.
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object != null) {
            NevesView.NevesExamInfo nevesExamInfo = new NevesView.NevesExamInfo();
            nevesExamInfo.question = object.optString("question");
            nevesExamInfo.rightAnswer = object.optString("rightAnswer");
            // A fresh NevesView is created for each view creation, and buildView returns the view
            // that is added to the layout below.
            nevesView = new NevesView(getContext());
            View questionView = nevesView.buildView(nevesExamInfo);
            // Passes brown, one of the colour names in the embedded piece list, to
            // setConverShapeByColorName.
            nevesView.setConverShapeByColorName("brown");
            // The puzzle gets an empty OnlineQuestionInfo because this run is not tied to any
            // online question.
            nevesView.setOnlineQuestionInfo(new OnlineQuestionInfo());
            // Skip is hidden, so onAbandon is not expected, and onSubmit is ignored. Only completion
            // leads anywhere.
            nevesView.setSkipBtnVisible(false);
            nevesView.setOnNevesCompleteListener(new NevesView.OnNevesCompleteListener() {
                @Override
                public void onAbandon(NevesView.NevesExamInfo examInfo, long answerTime) {

                }

                @Override
                public void onComplete(NevesView.NevesExamInfo examInfo, long answerTime, List<ResultBean> resultBeans) {
                    // Completion is the only outcome that moves the guide on: it opens the dialog,
                    // and the dialog's cancel closes the fragment.
                    showCompleteDialog();
                }

                @Override
                public void onSubmit(NevesView.NevesExamInfo examInfo, long answerTime, List<ResultBean> resultBeans) {

                }
            });
            nevesView.setOnNevesOnePieceCompleteListener(new NevesView.OnNevesOnePieceCompleteListener() {
                @Override
                public void onOnePieceComplete(NevesView.NevesExamInfo nevesExamInfo, ResultBean resultBean) {
                    // The hint text is first set when a piece is placed; until then it stays
                    // empty.
                    guideText.setText("做得好！把其他图形也拼好吧");
                    // the board has seven pieces; the last one plays the completion music
                    if (nevesExamInfo.finishedCount != 7) {
                        // For pieces one to six the short sound plays, and the seventh plays the
                        // completion music; false is passed in both cases.
                        getUIFragmentHelper().setBackgroundAudio("music/neves_one_piece_complete.mp3", false);
                    } else {
                        getUIFragmentHelper().setBackgroundAudio("music/neves_complete_music.mp3", false);
                    }
                }
            });
            // Starts with no hint so that nothing shows during the countdown and the guide
            // overlay.
            guideText.setText("");
            // The puzzle keeps its own measured size and is centred in the root layout.
            RelativeLayout.LayoutParams nevesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nevesParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(questionView, nevesParams);
        }
    }

    private void showCompleteDialog() {
        NevesGuideCompleteDialog nevesGuideCompleteDialog = (NevesGuideCompleteDialog)FrameDialog.createDropDialog(getActivity(), NevesGuideCompleteDialog.class, 0);
        // Touching outside the dialog does not close it, so the fragment can only close through
        // the dialog itself or the back button.
        nevesGuideCompleteDialog.setCanceledOnTouchOutside(false);
        nevesGuideCompleteDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                // Closing goes through finish(), so the finish listener is notified.
                finish();
            }
        });
        nevesGuideCompleteDialog.show(this);
    }

    private void startCountDown() {
        // Traced: onAnimationStart lowers 2 to 1, the first repeat shows the two image and lowers
        // it to 0, the second repeat shows the one image and lowers it to -1, and the end callback
        // follows.
        countDown = 2;
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(999);
        alpha.setRepeatMode(Animation.RESTART);
        // A repeat count of 2 gives three runs of 999 ms each, about three seconds; RESTART makes
        // each run fade from fully opaque to transparent again.
        alpha.setRepeatCount(2);
        alpha.setInterpolator(new LinearInterpolator());
        // Each run also grows the digit from half size to full size around its own centre, in step
        // with the fade.
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(999);
        scale.setRepeatMode(Animation.RESTART);
        scale.setRepeatCount(2);
        scale.setInterpolator(new LinearInterpolator());
        // false means the set does not share an interpolator, so each child keeps its own linear
        // interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scale);
        countDownNumber.startAnimation(animationSet);
        // The listener is only on the alpha animation; since alpha and scale share duration and
        // repeat count, its callbacks match the whole set.
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                countDownNumber.setVisibility(View.VISIBLE);
                countDown--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The whole countdown layout is hidden, not just the digit, and the guide overlay
                // takes over.
                countDownLayout.setVisibility(View.GONE);
                showGuides();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The case for 2 is not reached in the trace above, because onAnimationStart has
                // already lowered the value before the first repeat.
                switch (countDown) {
                    case 2:
                        countDownNumber.setImageResource(com.cyvorio.rc.student.R.drawable.count_down_number_three);
                        break;
                    case 1:
                        countDownNumber.setImageResource(com.cyvorio.rc.student.R.drawable.count_down_number_two);
                        break;
                    case 0:
                        countDownNumber.setImageResource(com.cyvorio.rc.student.R.drawable.count_down_number_one);
                        break;
                    default:
                        break;
                }
                countDown--;
            }
        });
    }

    private void showGuides() {
        // Three components are placed in order; the first is anchored to guideView1, and the
        // second and third are both anchored to guideView2.
        GuideBuilder builder = new GuideBuilder(getActivity());

        NevesFirstGuideComponent nevesFirstGuideComponent = new NevesFirstGuideComponent();
        nevesFirstGuideComponent.setAnchorView(guideView1);
        NevesSecondGuideComponent nevesSecondGuideComponent = new NevesSecondGuideComponent();
        nevesSecondGuideComponent.setAnchorView(guideView2);
        NevesThirdGuideComponent nevesThirdGuideComponent = new NevesThirdGuideComponent();
        nevesThirdGuideComponent.setAnchorView(guideView2);
        builder.setAlpha(102)
                .setTargetView(guideView1)
                .setTargetView(guideView2)
                .setHighTargetCorner(15)
                .addComponent(nevesFirstGuideComponent)
                .addComponent(nevesSecondGuideComponent)
                .addComponent(nevesThirdGuideComponent)
                .setOnVisibleChangeListener(new com.cyvorio.rc.commons.widgets.guide.GuideBuilder.OnVisibleChangeListener() {

                    @Override
                    public void onShow(String tag) {

                    }

                    @Override
                    public void onDismiss(String tag) {
                        // The puzzle starts only after the overlay is gone, so the user cannot
                        // play while the guide is covering the screen.
                        nevesView.start();
                    }
                }, "0")
                .show(getActivity());
    }

    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    public void finish() {
        if(finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setOnFinishListener(OnFinishListener l) {
        this.finishListener = l;
    }
}
