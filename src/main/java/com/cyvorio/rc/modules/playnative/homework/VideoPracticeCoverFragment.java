/*
 * Shows a cover screen before a video practice. It reads a QuestionInfo and the elapsed answering
 * time from the arguments, displays the video name, summary, question count and a rounded cover
 * image, and runs a one-second timer that keeps counting the elapsed time. Tapping the cover or
 * the play button opens HomeworkVideoPlayFragment and records that the video was started. The
 * start-homework button finishes directly after that, and asks for confirmation otherwise. The
 * back button and the hardware back key both open an exit dialog whose confirm button finishes the
 * fragment and calls OnCloseListener. onDestroyImpl stops the timer and dismisses both dialogs.
 */
package com.cyvorio.rc.modules.playnative.homework;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPracticeCoverFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.rc.student.R.id.ib_play_homework_back)
    View backButton;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_homework_cost_time)
    TextView costTimeView;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_video_name)
    TextView videoNameView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_video_cover)
    ImageView coverImage;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_video_start)
    View startVideoButton;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_video_content)
    TextView contentView;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_question_count)
    TextView questionCountView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    View startHomeworkButton;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_video_cover_rl)
    View coverContainer;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_cover_mask)
    ImageView coverMask;

    @AttachViewId(com.cyvorio.chmodule.R.id.tv_play_title)
    TextView titleView;

    @AttachViewId(com.cyvorio.chmodule.R.id.ll_cost_time)
    View costTimeLayout;

    /**
     * Created in onViewCreatedImpl and cancelled in onDestroyImpl, so ticks stop with the
     * fragment.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Milliseconds; it starts from the "homework_cost_time" argument and grows by 1000 per tick.
     */
    private long costTime = 0;

    private String videoName;
    private String videoUrl;
    private String videoId;
    private String coverImageUrl;
    private String videoSummary;
    private int questionCount;

    private NewCommonDialog exitDialog;
    private OnCloseListener closeListener;
    private NewCommonDialog skipVideoDialog;

    private QuestionInfo questionInfo;
    /**
     * Set as soon as the player is opened, whether or not the video is then watched; it decides
     * whether starting the homework needs a confirmation.
     */
    private boolean videoStarted = false;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Fields are filled before inflation; without "question_info" the strings stay null and
        // the count stays 0.
        costTime = getArguments().getLong("homework_cost_time");
        questionInfo = (QuestionInfo) getArguments().getSerializable("question_info");
        if (questionInfo != null) {
            videoName = questionInfo.videoName;
            videoUrl = questionInfo.videoUrl;
            videoId = questionInfo.videoId;
            questionCount = questionInfo.videoQuestionCount;
            videoSummary = questionInfo.videoSummary;
            coverImageUrl = questionInfo.videoCoverUrl;
        }

        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_homework_video_cover, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        backButton.setOnClickListener(clickListener);
        coverImage.setOnClickListener(clickListener);
        startVideoButton.setOnClickListener(clickListener);
        startHomeworkButton.setOnClickListener(clickListener);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread. It increments first and then formats whole seconds,
                // and only the text update is posted to the UI thread. The first tick fires
                // immediately, so a start of 65000 ms shows 66 s at once.
                costTime += 1000;
                String costTimeString = DateUtil.formatSecondsToTime((int) costTime / 1000);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        costTimeView.setText(costTimeString);
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
        videoNameView.setText(Html.fromHtml(getString(com.cyvorio.enmodule.R.string.homework_video_content, videoSummary)));
        contentView.setText(videoName);
        questionCountView.setText("共 " + questionCount + " 题");
        // Posted so it runs after layout, when coverContainer has a measured width. Height keeps a
        // 340:204 ratio, e.g. width 680 gives 408. The mask gets the same size, and the image
        // loads with 6 dp rounded corners.
        questionCountView.post(new Runnable() {
            @Override
            public void run() {
                int w = coverContainer.getMeasuredWidth();
                int h = w * 204 / 340;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                coverImage.setLayoutParams(layoutParams);
                coverMask.setLayoutParams(layoutParams);
                ImageFetcher.getInstance().loadImage(coverImageUrl, new RoundedBitmapDisplayer(coverImage, UIUtils.dipToPx(6.0F)), 0);
            }
        });

        BoxLogUtils.logEvent("600214", null, true);

        // Object type 66 rearranges the screen: the summary moves to the title, the HTML text is
        // rebuilt from videoName (replacing the text set above), and the elapsed-time row is
        // hidden.
        if (questionInfo != null && questionInfo.objectType == 66) {
            //这里是展示视频
            contentView.setVisibility(View.GONE);
            titleView.setText(videoSummary);
            videoNameView.setText(Html.fromHtml(getString(com.cyvorio.enmodule.R.string.homework_video_content, videoName)));
            titleView.setVisibility(View.VISIBLE);
            costTimeLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == cn.cyvorio.scanthing.R.id.id_video_cover || id == com.cyvorio.rc.student.R.id.id_video_start) {
                BoxLogUtils.logEvent("600215", null, true);
                // The player receives only the name, the URL and source_tag 1.
                HomeworkVideoPlayFragment fragment = (HomeworkVideoPlayFragment) newFragment(getContext(), HomeworkVideoPlayFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("video_name", videoName);
                bundle.putString("video_url", videoUrl);
                bundle.putInt("source_tag", 1);
                fragment.setArguments(bundle);
                showFragment(fragment);
                videoStarted = true;
            } else if (id == cn.cyvorio.scanthing.R.id.id_start_homework) {
                BoxLogUtils.logEvent("600216", null, true);
                if (videoStarted) {
                    finish();
                } else {
                    showSkipVideoDialog();
                }
            } else if (id == com.cyvorio.rc.student.R.id.ib_play_homework_back) {
                showExitDialog();
            }
        }
    };

    /**
     * Dismisses a dialog that is still showing before building a new one. Button index 0 finishes
     * the fragment and then notifies closeListener; any button dismisses the dialog. Outside taps
     * are ignored, and the root view consumes all touches.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShown()) {
            exitDialog.dismiss();
        }
        exitDialog = DialogUtils.createNewCommonDialog(getActivity(), "", "确定要放弃本次答题吗?\n下次进入可以继续作答", "确定", "取消",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog frameDialog, int which) {
                        if (which == 0) {
                            finish();
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                        frameDialog.dismiss();
                    }
                });
        exitDialog.setCanceledOnTouchOutside(false);
        if (exitDialog.getRootView() != null)
            exitDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        exitDialog.show(this);
    }

    /**
     * Logs each choice separately; only button index 0 finishes the fragment and moves on to the
     * practice, and closeListener is not called on this path.
     */
    private void showSkipVideoDialog() {
        BoxLogUtils.logEvent("600217", null, true);
        if (skipVideoDialog != null && skipVideoDialog.isShown()) {
            skipVideoDialog.dismiss();
        }
        skipVideoDialog = DialogUtils.createNewCommonDialog(getActivity(), "提示", "确定不看视频直接开始练习吗？", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int which) {
                if (which == 0) {
                    BoxLogUtils.logEvent("600218", null, true);
                    finish();
                } else {
                    BoxLogUtils.logEvent("600219", null, true);
                }
                frameDialog.dismiss();
            }
        });
        skipVideoDialog.setCanceledOnTouchOutside(false);
        if (skipVideoDialog.getRootView() != null)
            skipVideoDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        skipVideoDialog.show(this);
    }

    /**
     * Cancelling the timer stops ticks that would otherwise keep posting text to views after
     * destruction.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (timer != null) {
            timer.cancel();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        if (skipVideoDialog != null) {
            skipVideoDialog.dismiss();
        }
    }

    /**
     * The back key is consumed here and only opens the exit dialog; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener is called only from the exit dialog's confirm button, after finish().
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
