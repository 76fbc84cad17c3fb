/*
 * Base for the app's dialog fragments. The static factories build an instance of the given
 * subclass, set window margin, animation style, outside-touch dismissal and alignment, and record
 * the activity. Only then do they call the subclass's createView and install the result as
 * content, so subclasses can use getActivityIn inside createView. dismiss proceeds only while the
 * activity is alive and after onViewCreatedImpl has finished without throwing. Failures while
 * building the view are reported as an analytics event and replaced by an empty view.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.HashMap;

/**
 * 描述：对话框基类
 */
public abstract class FrameDialog extends DialogFragment<UIFragmentHelper> {
    /**
     * Set by attachActivity; getActivityIn returns it, so it is non-null inside createView when
     * the dialog is built through a factory.
     */
    private Activity activity;
    /**
     * Horizontal window margin in dp, which the base reads through getWinsHorizontalMarginDp; it
     * stays 0 unless a factory or caller sets it.
     */
    private int winsMarginDp = 0;
    /**
     * True only between a successful onViewCreatedImpl and the first dismiss that reaches the base
     * dismiss.
     */
    private boolean viewCreated;
    /**
     * Set by dismiss once the activity check passes, even if the view does not exist yet; read
     * through isDismissRequested.
     */
    private boolean dismissRequested = false;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        try {
            return super.onCreateViewImpl(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            reportError();
            return new View(BaseApp.getAppContext());
        }
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initCtrlPanel() {
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreatedImpl(view, savedInstanceState);
            // Reached only when the base call did not throw, so dismiss stays inert for a dialog
            // whose view setup failed.
            viewCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract View createView();

    public static FrameDialog createDialog(Activity activityIn, Class<?> clazz,
                                           int horizontalMargin) {
        // Uses a default vertical margin of 50dp converted to pixels, with the drop animation
        // style.
        int marginTop = UIUtils.dip2px(50.0f);
        return createDialogWithMargin(activityIn, clazz, horizontalMargin,
                marginTop, AnimStyle.STYLE_DROP);
    }

    public static FrameDialog createDialogWithMargin(Activity activityIn,
                                                     Class<?> clazz, int horizontalMargin, int verticalMargin,
                                                     AnimStyle animStyle) {
        // Returns null for a missing or finishing activity, so callers must check the result. The
        // cast requires clazz to be a FrameDialog subclass.
        if (activityIn == null || activityIn.isFinishing()) {
            return null;
        }
        FrameDialog creator = (FrameDialog) FrameDialog.newFragment(activityIn,
                clazz);
        creator.setAnimationType(AnimType.ANIM_NONE);
        creator.setSlideable(false);
        creator.setAnimStyle(animStyle);
        creator.setTitleStyle(1);
        creator.setWinsHorizontalMarginDp(horizontalMargin);
        creator.setCanceledOnTouchOutside(true);
        creator.setAlign(10);
        creator.setMargin(verticalMargin);
        // Must come before createView, which in the subclasses inflates with getActivityIn.
        creator.attachActivity(activityIn);
        creator.setContent(creator.createView());
        return creator;
    }

    /**
     * Like createDialogWithMargin with the drop style, but without setAlign or setMargin; it also
     * passes the activity to setActivity.
     */
    public static FrameDialog createDropDialog(Activity activityIn,
                                               Class<?> clazz, int horizontalMargin) {
        if (activityIn == null || activityIn.isFinishing()) {
            return null;
        }
        FrameDialog creator = (FrameDialog) FrameDialog.newFragment(activityIn,
                clazz);
        creator.setAnimationType(AnimType.ANIM_NONE);
        creator.setSlideable(false);
        creator.setAnimStyle(AnimStyle.STYLE_DROP);
        creator.setTitleStyle(1);
        creator.setWinsHorizontalMarginDp(horizontalMargin);
        creator.setCanceledOnTouchOutside(true);
        creator.attachActivity(activityIn);
        creator.setActivity(activityIn);
        creator.setContent(creator.createView());
        return creator;
    }

    /**
     * Bottom variant: uses STYLE_BOTTOM and setAlign(12), and sets no margin.
     */
    public static FrameDialog createBottomDialog(Activity activityIn,
                                                 Class<?> clazz, int horizontalMargin) {
        if (activityIn == null || activityIn.isFinishing()) {
            return null;
        }
        FrameDialog creator = (FrameDialog) FrameDialog.newFragment(activityIn,
                clazz);
        creator.setAnimationType(AnimType.ANIM_NONE);
        creator.setSlideable(false);
        creator.setAnimStyle(AnimStyle.STYLE_BOTTOM);
        creator.setTitleStyle(1);
        creator.setWinsHorizontalMarginDp(horizontalMargin);
        creator.setCanceledOnTouchOutside(true);
        creator.attachActivity(activityIn);
        creator.setActivity(activityIn);
        creator.setAlign(12);
        creator.setContent(creator.createView());
        return creator;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivityIn() {
        return activity;
    }

    public void setWinsHorizontalMarginDp(int winsHorizontalMarginDp) {
        this.winsMarginDp = winsHorizontalMarginDp;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return winsMarginDp;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        // Makes the content panel fully transparent, so only the subclass layout's own background
        // shows.
        mContentPanel.setBackgroundColor(0x00000000);
    }

    @Override
    protected void initContent(View contentView) {
        super.initContent(contentView);
    }

    public boolean isDismissRequested() {
        return dismissRequested;
    }

    @Override
    public void finish() {
        if (!dismissRequested) {
            dismissRequested = false;
        }
        super.finish();
    }

    @Override
    public void dismiss() {
        //检测activity是否已经挂掉
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Marked before viewCreated is checked, so a dismiss before the view exists is recorded
        // but does nothing else.
        dismissRequested = true;
        if (viewCreated) {
            super.dismiss();
            // Cleared so a second dismiss does not reach the base dismiss again.
            viewCreated = false;
        }
    }


    /**
     * Sends a dialogFragment_error event carrying the subclass's simple name. Any failure, such as
     * the service lookup or cast failing, is printed and swallowed.
     */
    private void reportError() {
        try {
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("error", this.getClass().getSimpleName());
            UmengService umengService = (UmengService) getSystemService("service_umeng");
            umengService.onEvent("dialogFragment_error", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
