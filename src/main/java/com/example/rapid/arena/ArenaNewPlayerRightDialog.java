/*
 * Dialog whose content depends on userInfo.isExperience. When it is true, the dialog shows texts
 * formatted with prizeDay and a begin-experience button. When it is false, it shows overdue texts
 * and a layout holding the OK and cancel buttons. setUserInfo must be called before the view is
 * built, since onViewCreatedImpl reads userInfo to choose the texts and the visible controls. Each
 * button dismisses the dialog first and then acts.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ArenaNewPlayerRightDialog extends FrameDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView subTitleView;

    private View beginExperienceButton;
    private View okButton;
    private View cancelButton;
    private View overdueLayout;
    private OnExperienceClickListener experienceListener;
    private OnlinePkArenaMainInfo.UserInfo userInfo;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_arena_new_player_right, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subTitleView = (TextView) view.findViewById(R.id.tv_subTitle);
        beginExperienceButton = view.findViewById(R.id.btn_arena_begin_experience);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        overdueLayout = view.findViewById(R.id.ll_1);

        beginExperienceButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the hidden control's space, so the layout keeps the
        // same size in both states.
        if (userInfo.isExperience) {
            // The same prizeDay value fills both format strings.
            titleView.setText(String.format(getActivityIn().getString(R.string.new_player_right_title), userInfo.prizeDay));
            subTitleView.setText(String.format(getActivityIn().getString(R.string.arena_new_player_right_tip), userInfo.prizeDay));
            beginExperienceButton.setVisibility(View.VISIBLE);
            overdueLayout.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(getActivityIn().getString(R.string.new_player_right_title_overdue));
            // Uses getText, so any styling in the string resource is kept, unlike with the
            // getString calls above.
            subTitleView.setText(getActivityIn().getText(R.string.arena_new_player_right_overdue_tip));
            beginExperienceButton.setVisibility(View.INVISIBLE);
            overdueLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_arena_begin_experience) {
            dismiss();
            // The listener is optional; with none set, this button only dismisses.
            if (experienceListener != null) {
                experienceListener.onExperienceClick();
            }
        } else if (id == R.id.btn_ok) {
            dismiss();
            try {
                // Opens the payment scene with no arguments; if the scene is missing, the error is
                // only printed, and the dialog has already been dismissed.
                getUIFragmentHelper().openScene("paymentPKFragment", null);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }


    @Override
    public void finish(){
        super.finish();
    }

    public void setUserInfo(OnlinePkArenaMainInfo.UserInfo info){
        userInfo = info;
    }

    public interface OnExperienceClickListener {
        void onExperienceClick();
    }

}
