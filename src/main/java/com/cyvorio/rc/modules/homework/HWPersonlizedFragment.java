/*
 * Shows the section title of a personalised homework task and lets the user go on to the question
 * picker. The continue button opens HWPersonlizedSelectFragment with the same question info. It
 * passes on the stored data-changed listener and registers this fragment as the picker's finish
 * listener, so confirming a selection closes both screens. Back actions are sent to
 * PlayHWFragment, the only friend fragment, and onFriendsDataChange closes this screen.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.homework.PlayHWFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;

public class HWPersonlizedFragment extends BaseUIFragment<UIFragmentHelper> implements HWPersonlizedSelectFragment.OnFinishListener{

    private TextView titleView;
    private TextView continueButton;
    private String section;
    private OnlineQuestionInfo questionInfo;
    /**
     * Held only to be passed to the select screen, which calls it without a null check when a
     * selection is confirmed. It must therefore be set before the user continues.
     */
    private HWPersonlizedSelectFragment.OnDataChangedListener dataChangedListener;

    public void setDataChangedListener(HWPersonlizedSelectFragment.OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments, section and questionInfo stay null, and the select screen then
        // receives a null question info.
        if (getArguments() != null) {
            section = getArguments().getString("hw_question_section");
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("hw_question_info");
        }
        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.hw_personalized_layout, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        view.findViewById(com.cyvorio.rc.student.R.id.homework_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button sends a notification with no bundle. The hardware back
                // key instead sends the action that asks for the exit dialog.
                notifyFriendsDataChange();
            }
        });
        titleView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.course_title);
        titleView.setText(section);
        continueButton = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.continue_answer_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arg = new Bundle();
                arg.putSerializable("hw_question_info", questionInfo);
                HWPersonlizedSelectFragment selectFragment = (HWPersonlizedSelectFragment) newFragment(getActivity(), HWPersonlizedSelectFragment.class);
                selectFragment.setAnimationType(AnimType.RIGHT_TO_LEFT);
                selectFragment.setArguments(arg);
                selectFragment.setDataChangedListener(dataChangedListener);
                // Registering this fragment lets onFinish close it once the picker confirms a
                // selection.
                selectFragment.setFinishListener(HWPersonlizedFragment.this);
                showFragment(selectFragment);
            }
        });
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_SHOW_EXIT_DIALOG);
            notifyFriendsDataChange(bundle);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return new Class[]{PlayHWFragment.class};
    }
}
