/*
 * Builds a general confirm dialog. createView inflates the layout, and initViews caches its parts.
 * A caller then fills it through setContentWithButtons, which adds custom content, sets or hides
 * the title, can show an icon with extra top margins, and shows only the buttons whose text is
 * non-empty. Both buttons share one click listener that maps confirm to 0 and cancel to 1 for the
 * DialogUtils listener. setBackCancelable sets outside-touch dismissal and also stores a flag that
 * onKeyDown reads for the back key.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：通用确认对话框
 */
public class CommonDialog extends FrameDialog {
    private ViewGroup dialogContainer;//自定义内容的容器
    private View titleContainer;//标题容器
    private TextView titleText;//标题
    private ImageView iconView;
    private View dividerView;//确定和取消之间的分隔符
    private TextView confirmButton;//确认按钮
    private TextView cancelButton;//取消按钮
    private View panelView;
    private View optContainer;//确定取消按钮的容器

    private View.OnClickListener buttonClickListener;

    /**
     * Collects the buttons made visible by setContentWithButtons, confirm first and then cancel.
     */
    private List<View> buttonViews;
    /**
     * Starts false, so onKeyDown swallows the back key until setBackCancelable(true) is called.
     */
    private boolean cancelable;

    @Override
    public View createView() {
        View contentView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_common_m, null);
        // initViews must run before the view is returned, because setContentWithButtons uses the
        // fields it fills and would meet null views otherwise.
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View root) {
        dialogContainer = (ViewGroup) root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_container);
        dialogContainer.setVisibility(View.VISIBLE);
        titleContainer = root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_title_container);
        titleText = (TextView) root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_title);
        panelView = root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_panel);
        iconView = (ImageView) root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_icon);
        // Outside-touch dismissal is on by default; setBackCancelable can turn it off later.
        setCanceledOnTouchOutside(true);
        dividerView = root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_devider);
        // getRootView may still be null this early; then no listener is set. When one is set, a
        // touch reaching the root view dismisses the dialog, errors from dismiss are printed
        // rather than thrown, and returning false leaves the touch unconsumed.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        buttonViews = new ArrayList<View>();

        confirmButton = (TextView) root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        cancelButton = (TextView) root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_cancel);
        optContainer = root.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_opt_container);
    }

    public void setContentWithButtons(View contentView, String title,
                                      String confirmStr, String cancleStr, int icon, final DialogUtils.OnDialogButtonClickListener listener) {
        // Each call appends another child to the container and adds the visible buttons to
        // buttonViews again.
        dialogContainer.addView(contentView);
        // A null or empty title hides the whole title bar; otherwise the text is shown centered.
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setGravity(Gravity.CENTER);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        // An icon value of 0 means no icon. For a nonzero resource id, both the panel and the
        // content container get a 28dp top margin. The casts require the panel's parent to be a
        // RelativeLayout and the container's parent to be a LinearLayout.
        if (icon != 0) {
            layoutParams.topMargin = UIUtils.dip2px(28.0f);
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogContainer.getLayoutParams();
            params.topMargin = UIUtils.dip2px(28.0f);

        }
        // Created on each call and captures listener. A null listener or view makes clicks do
        // nothing. Confirm reports 0 and cancel reports 1. The dialog is not dismissed here, so
        // the listener has to do that. Exceptions from the listener are printed, not thrown.
        buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener == null || view == null) {
                    return;
                }
                try {
                    int id = view.getId();
                    if (id == cn.cyvorio.scanthing.R.id.dialog_common_confirm) {
                        listener.onItemClick(CommonDialog.this, 0);
                    } else if (id == cn.cyvorio.scanthing.R.id.dialog_common_cancel) {
                        listener.onItemClick(CommonDialog.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Example: confirmStr "OK" with an empty cancleStr shows only the confirm button and hides
        // the divider. When both strings are empty, the whole button row is hidden as well.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmButton.setText(confirmStr);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(buttonClickListener);
            buttonViews.add(confirmButton);
        } else {
            confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancleStr)) {
            cancelButton.setText(cancleStr);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(buttonClickListener);
            buttonViews.add(cancelButton);
        } else {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(confirmStr) && TextUtils.isEmpty(cancleStr)) {
            optContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets outside-touch dismissal and the back-key flag from one value; false keeps the dialog
     * open against both an outside touch and the back key.
     */
    public void setBackCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * 不可取消后不响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }
}
