/*
 * One-time tutorial that steps through seven full-screen images, advancing one image per tap and
 * closing after the last. Opening it records in preferences that the guide has been shown. Each
 * step shown is logged as an event, and closing through any path tells the finish listener first.
 * Back is ignored, and a skip button appears only if enableSkip was called before the view was
 * created.
 */
package com.cyvorio.rc.modules.playnative.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.HashMap;

public class DegenerationQuestionGuideFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(com.cyvorio.chmodule.R.id.id_guide_pic)
    ImageView guidePic;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_skip)
    View skipView;

    private OnFinishListener finishListener;

    /**
     * Current image, counted from 1; a tap increments it before showGuide runs.
     */
    private int step = 1;
    /**
     * Read once in onViewCreatedImpl, so enableSkip has no visible effect after that.
     */
    private boolean skippable = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_degeneration_question_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Shows image 1 before the tap listener exists.
        showGuide();
        guidePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the seventh image, the next tap makes step 8, which falls to the default
                // case and closes the guide.
                step++;
                showGuide();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        skipView.setVisibility(skippable ? View.VISIBLE : View.GONE);
        // Set as soon as the view is created, even if the user never goes past the first image.
        AppPreferences.setBoolean("degeneration_guide_show", true);
    }

    private void showGuide() {
        // Logs a zero-based index: image 1 is logged as 0 and image 7 as 6.
        logGuideStep(step - 1);
        switch (step) {
            case 1:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_1);
                break;
            case 2:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_2);
                break;
            case 3:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_3);
                break;
            case 4:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_4);
                break;
            case 5:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_5);
                break;
            case 6:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_6);
                break;
            case 7:
                guidePic.setImageResource(com.cyvorio.rc.student.R.drawable.ic_degeneration_guide_7);
                break;
            default:
                finish();
        }
    }


    public interface OnFinishListener {
        void onFinish();
    }


    @Override
    public void finish() {
        if(finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is ignored while the guide is shown
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void enableSkip() {
        skippable = true;
    }

    public void setOnFinishListener(OnFinishListener l) {
        this.finishListener = l;
    }

    /**
     * The parameter hides the step field; callers pass the zero-based value.
     */
    private void logGuideStep(int step) {
        HashMap<String, String> map = new HashMap<>();
        map.put("guidetuoshi", "" + step);
        BoxLogUtils.logEvent("1248", map, true);
    }
}
