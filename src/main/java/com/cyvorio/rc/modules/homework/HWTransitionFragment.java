/*
 * Shows a short countdown screen before a role-play dialogue. It reads an EnQuestionInfo from the
 * arguments and fills in the role line, title, names, description and avatars for the user and the
 * partner. Then it counts 3, 2, 1 at one-second steps and finishes itself. The countdownHandler
 * runs the timer on the looper of the thread that creates it. onDestroyImpl removes its pending
 * messages, and finish notifies finishListener when one is set.
 */
package com.cyvorio.rc.modules.homework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class HWTransitionFragment extends BaseUIFragment<UIFragmentHelper> {
    @AttachViewId(com.cyvorio.enmodule.R.id.text_theme_title)
    TextView titleView;
    @AttachViewId(com.cyvorio.enmodule.R.id.image_left_avatar)
    ImageView leftAvatar;
    @AttachViewId(com.cyvorio.enmodule.R.id.image_right_avatar)
    ImageView rightAvatar;
    @AttachViewId(com.cyvorio.enmodule.R.id.text_left_name)
    TextView leftNameView;
    @AttachViewId(com.cyvorio.enmodule.R.id.text_right_name)
    TextView rightNameView;
    @AttachViewId(com.cyvorio.enmodule.R.id.text_num)
    TextView numView;
    @AttachViewId(com.cyvorio.enmodule.R.id.text_des)
    TextView descView;
    @AttachViewId(com.cyvorio.enmodule.R.id.text_role)
    TextView roleView;

    private EnQuestionInfo enQuestionInfo;

    /**
     * Seconds left to show. Each tick shows the current value and then lowers it, so from 3 the
     * view reads 3, 2, 1, and the next message finishes the screen.
     */
    private int countdown = 3;
    /**
     * Fragment fields outlive its view, so this flag keeps a second countdown from starting when
     * the view is created again.
     */
    private boolean transitionStarted = false;

    private OnFragmentFinishListener finishListener;

    private IOHandlerService ioHandlerService;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        // May be null; onViewCreatedImpl then skips all view filling but still starts the
        // countdown.
        enQuestionInfo = (EnQuestionInfo) getArguments().getSerializable("bundle_args_enquestion_info");
        return View.inflate(getContext(), R.layout.fragment_transition_homework, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("情景对话");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_333333));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(false);
        String role = getString(R.string.text_hw_transtion_role);
        if (enQuestionInfo != null) {
            EnQuestionInfo.UserInfo left = enQuestionInfo.selfUser;
            EnQuestionInfo.UserInfo right = enQuestionInfo.partnerUser;
            // When exchanged, the role line names the partner's role and the user's name stays on
            // the left. Otherwise the role line names the user's own role and the names swap
            // sides, with the partner on the left.
            if (enQuestionInfo.exchanged) {
                roleView.setText(String.format(role, right.roleName));
                titleView.setText(R.string.text_hw_transtion_title);
                leftNameView.setText(left.roleName);
                rightNameView.setText(right.roleName);
                descView.setText(R.string.text_hw_transtion_exchange);
            } else {
                roleView.setText(String.format(role, enQuestionInfo.selfUser.roleName));
                titleView.setText(enQuestionInfo.title);
                leftNameView.setText(right.roleName);
                rightNameView.setText(left.roleName);
                // A partner marked noMatch gets the no-match text. Otherwise the partner's
                // userName is formatted into the match text.
                if (right.noMatch) {
                    descView.setText(R.string.text_hw_transtion_no_match);
                } else {
                    String temp = getString(R.string.text_hw_transtion_match);
                    descView.setText(String.format(temp, right.userName));
                }
            }

            // Avatars are placed the same way in both branches: the user's photo on the right and
            // the partner on the left. Each gets a white colour and a 2dp size passed to
            // RoundDisplayer.
            ImageFetcher.getInstance().loadImage(left.headPhoto, new RoundDisplayer(rightAvatar,
                    getResources().getColor(cn.cyvorio.scanthing.R.color.white), UIUtils.dip2px(2.0f)),
                    com.hyphenate.helpdesk.R.drawable.default_headphoto_img);
            // A noMatch partner gets a fixed default head instead of a loaded photo.
            if (right.noMatch) {
                leftAvatar.setImageResource(cn.cyvorio.scanthing.R.drawable.icon_english_voice_default_head);
            } else {
                ImageFetcher.getInstance().loadImage(right.headPhoto, new RoundDisplayer(leftAvatar,
                        getResources().getColor(cn.cyvorio.scanthing.R.color.white), UIUtils.dip2px(2.0f)),
                        com.hyphenate.helpdesk.R.drawable.default_headphoto_img);
            }
        }
        if (!transitionStarted) {
            transitionStarted = true;
            // what=1 is the only code sent. handleMessage treats any other code, or a countdown
            // that has reached 0, as the end.
            countdownHandler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Drops pending delayed ticks so finish is not called after the fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // The listener runs only after the base finish has completed.
        super.finish();
        if (finishListener != null) {
            finishListener.onFragmentFinish();
        }
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The message that arrives when countdown is 0 goes to finish, so starting from 3 the
            // screen closes about three seconds after the first tick.
            if (msg.what == 1 && countdown > 0) {
                numView.setText("" + countdown);
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                finish();
            }
        }
    };

    public interface OnFragmentFinishListener {
        public void onFragmentFinish();
    }


}
