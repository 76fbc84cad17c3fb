/*
 * A lazily created singleton that builds the eye-protection screens. It returns a configured
 * EyeProtectionFragment to the caller, or creates and shows an EyeProtectionDialog whose buttons
 * wrap the caller's listeners.
 */
package com.cyvorio.rc.modules.eyeProtection;

import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class EyeProtectionHelper {
    private static EyeProtectionHelper instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized EyeProtectionHelper getInstance(){
        if(null == instance){
            instance = new EyeProtectionHelper();
        }
        return instance;
    }

    /**
     * Creates the fragment with no animation and attaches the slide listener, which may be null.
     * The fragment is returned to the caller.
     */
    public EyeProtectionFragment openProtectionFragment(BaseUIFragment owner, HSlidingPaneLayout.PanelSlideListener listener) {
        EyeProtectionFragment eyeProtectionFragment = (EyeProtectionFragment)BaseUIFragment.newFragment(owner.getActivity(), EyeProtectionFragment.class);
        eyeProtectionFragment.setAnimationType(AnimType.ANIM_NONE);
        eyeProtectionFragment.setPanelSlideListener(listener);
        return eyeProtectionFragment;
    }

    public EyeProtectionFragment openProtectionFragment(BaseUIFragment owner) {
        return openProtectionFragment(owner, null);
    }

    public void showProtectionDialog(BaseUIFragment owner,
                                     final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // Both button texts are non-empty, so the dialog shows and wires both buttons.
        final EyeProtectionDialog dialog = (EyeProtectionDialog) FrameDialog.createDropDialog(owner.getActivity(), EyeProtectionDialog.class, 30);
        dialog.setOkButton("开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != okListener) {
                    okListener.onClick(v);
                }
                // The caller's ok listener runs before the dialog is dismissed.
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The order here is the reverse of the ok button: the dialog is dismissed
                    // first, then the caller's cancel listener runs.
                    dialog.dismiss();
                if(null != cancelListener) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show(null);
    }
}
