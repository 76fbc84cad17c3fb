package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;

/**
 * Dialog base of the photo-check screens: the content comes from onCreateContentView with the
 * dialog's arguments, made when the dialog is created.
 */
public abstract class FrameDialog extends com.cyvorio.rc.modules.classgroup.dialog.FrameDialog {

    public abstract View onCreateContentView(Bundle bundle);

    @Override
    public View createView() {
        return onCreateContentView(getArguments());
    }

    /**
     * A centred dialog of the given class with args as its arguments; null when the activity is
     * missing or finishing.
     */
    public static FrameDialog createDialog(Activity activityIn, Class<?> clazz, int horizontalMargin, Bundle args) {
        if (activityIn == null || activityIn.isFinishing()) {
            return null;
        }
        FrameDialog creator = (FrameDialog) newFragment(activityIn, clazz);
        if (args != null) {
            creator.setArguments(args);
        }
        creator.setAnimationType(AnimType.ANIM_NONE);
        creator.setSlideable(false);
        creator.setTitleStyle(1);
        creator.setWinsHorizontalMarginDp(horizontalMargin);
        creator.setCanceledOnTouchOutside(true);
        creator.attachActivity(activityIn);
        creator.setActivity(activityIn);
        creator.setContent(creator.createView());
        return creator;
    }
}
