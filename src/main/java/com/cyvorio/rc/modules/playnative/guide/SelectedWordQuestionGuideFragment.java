/*
 * Shows a fixed run of four tutorial images for the fill-in-the-word game, one at a time. Each tap
 * on the image raises guideStep and redraws through showCurrentGuide(), and the first step past
 * the last image closes the fragment. The skip control is hidden and the back key is swallowed, so
 * tapping through is the only way out. A per-user preference marks the guide as shown as soon as
 * the view is created, before the user has seen every image.
 */
package com.cyvorio.rc.modules.playnative.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 填空游戏引导
 */

public class SelectedWordQuestionGuideFragment extends BaseUIFragment<UIFragmentHelper> {
    @AttachViewId(com.cyvorio.chmodule.R.id.id_guide_pic)
    ImageView guidePic;
    @AttachViewId(com.cyvorio.chmodule.R.id.id_skip)
    View skipView;
    /**
     * One-based step counter: values 1 to 4 pick an image, and any larger value makes
     * showCurrentGuide() finish the fragment.
     */
    private int guideStep = 1;
    private boolean hasShownGuide = false;

    private DegenerationQuestionGuideFragment.OnFinishListener finishListener;
    public interface OnFinishListener {

    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_degeneration_question_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        showCurrentGuide();

        guidePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideStep ++;
                showCurrentGuide();
            }
        });

        skipView.setVisibility(View.GONE);

        // The key ends with the login user id, so each user on the device has a separate flag; it
        // is written at view creation, not when the last image is reached.
        AppPreferences.setBoolean("selected_word_guide_show"+ Utils.getLoginUserId(),true);
    }

    private void showCurrentGuide() {
        // Example: the fourth tap makes guideStep 5, which matches no case, so the default branch
        // calls finish() instead of setting an image.
        switch (guideStep) {
            case 1: guidePic.setImageResource(R.drawable.ic_selected_word_guide_1); break;
            case 2: guidePic.setImageResource(R.drawable.ic_selected_word_guide_2); break;
            case 3: guidePic.setImageResource(R.drawable.ic_selected_word_guide_3); break;
            case 4: guidePic.setImageResource(R.drawable.ic_selected_word_guide_4); break;
            default: finish();
        }
    }

    @Override
    public void finish() {
        // The listener is optional; the base finish runs whether or not one has been set.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
