/*
 * Reusable prompt dialog: createView inflates the layout and caches its views, tapping the root
 * layout dismisses the dialog, and setContent fills in the icon, title, subtitle and button texts.
 * setContent uses the cached views, so it must run after createView. One listener serves the
 * cancel button, the confirm button and the Lottie view, so it has to tell them apart by the
 * clicked view. clearRootClick removes dismiss-on-root-tap, and the back key is consumed while
 * cancelable is false, its default.
 */
package com.cyvorio.rc.modules.playnative;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class ExerciseDialog extends FrameDialog {

    private ImageView iconView;
    private TextView titleView, subTitleView, cancelButton, confirmButton;
    private LinearLayout buttonLayout;
    private boolean cancelable;
    private View rootLayout;
    private LottieAnimationView lottieView;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.exercise_dialog_layout_m, null);
        iconView = (ImageView) view.findViewById(com.cyvorio.im.R.id.icon);
        titleView = (TextView) view.findViewById(com.cyvorio.im.R.id.title);
        subTitleView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.sub_title);
        cancelButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.btn_cancel);
        confirmButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.btn_ok);
        buttonLayout = (LinearLayout) view.findViewById(cn.cyvorio.scanthing.R.id.layout_btn);
        lottieView = (LottieAnimationView) view.findViewById(com.cyvorio.rc.student.R.id.lav_graded_open_class);
        rootLayout = view.findViewById(com.cyvorio.chmodule.R.id.root_layout);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    public TextView reportError() {
        // Returns the confirm button, letting callers restyle or rewire it after setContent.
        return confirmButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setContent(int resId, String title, String subTitle, String cacelError,String confirmError, View.OnClickListener
            listener) {
        // Zero means no icon and hides the icon view.
        if (resId != 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // An empty or null cancel text hides the cancel button, giving a single-button dialog.
        if (TextUtils.isEmpty(cacelError)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cacelError);
        }
        confirmButton.setText(confirmError);
        // The listener is set even on a hidden cancel button; a view that is GONE receives no
        // taps.
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        lottieView.setOnClickListener(listener);
        // Title and subtitle are shown or hidden on each call. For example, setContent(0, "Done",
        // "", null, "OK", l) shows only the title and the OK button.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void clearRootClick(){
        // After this call, a tap on the root layout no longer calls dismiss().
        rootLayout.setOnClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable == false) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
