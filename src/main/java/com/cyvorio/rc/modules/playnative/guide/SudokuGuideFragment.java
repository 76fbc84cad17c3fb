/*
 * Walks the user through a six-image sudoku tutorial whose image set depends on the grid size. The
 * question string passed in the arguments is parsed as JSON, and its "length_w" value picks the 4,
 * 6 or 9 image set before the view exists. Each tap shows the next image, and a tap on the last
 * image closes the fragment through the base class and records a per-user flag that the guide was
 * completed. The fragment's own finish() does nothing, so that last tap is the only path here that
 * closes it.
 */
package com.cyvorio.rc.modules.playnative.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SudokuGuideFragment extends BaseUIFragment<UIFragmentHelper> {

    private String sortQuestion;
    private int currentIndex;//引导图当前位置
    /**
     * Always six slots; the click handler treats index guideImages.length - 1, which is 5, as the
     * last image.
     */
    int[] guideImages = new int[6];

    /**
     * Stays 9 when there are no arguments or the question is not valid JSON, so those cases get
     * the 9-size images.
     */
    private int wordLength = 9;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setAnimationType(AnimType.ANIM_NONE);

        if (getArguments() != null){
            sortQuestion = getArguments().getString("sudo_question_sortQuestion");
            // Must run before loadGuideImages(), which picks the drawables from wordLength.
            parseWordLength(sortQuestion);
        }
        loadGuideImages();
    }

    private void loadGuideImages() {
        // For any length other than 4, 6 or 9 no branch assigns anything and every entry keeps its
        // default of 0.
        if (wordLength == 4) {
            guideImages[0] = R.drawable.sudoku_guide_4_1;
            guideImages[1] = R.drawable.sudoku_guide_4_2;
            guideImages[2] = R.drawable.sudoku_guide_4_3;
            guideImages[3] = R.drawable.sudoku_guide_4_4;
            guideImages[4] = R.drawable.sudoku_guide_4_5;
            guideImages[5] = R.drawable.sudoku_guide_4_6;
        } else if (wordLength == 6) {
            guideImages[0] = R.drawable.sudoku_guide_6_1;
            guideImages[1] = R.drawable.sudoku_guide_6_2;
            guideImages[2] = R.drawable.sudoku_guide_6_3;
            guideImages[3] = R.drawable.sudoku_guide_6_4;
            guideImages[4] = R.drawable.sudoku_guide_6_5;
            guideImages[5] = R.drawable.sudoku_guide_6_6;
        } else if (wordLength == 9) {
            guideImages[0] = R.drawable.sudoku_guide_9_1;
            guideImages[1] = R.drawable.sudoku_guide_9_2;
            guideImages[2] = R.drawable.sudoku_guide_9_3;
            guideImages[3] = R.drawable.sudoku_guide_9_4;
            guideImages[4] = R.drawable.sudoku_guide_9_5;
            guideImages[5] = R.drawable.sudoku_guide_9_6;
        }
    }

    private void parseWordLength(String question) {
        try{
            JSONObject body = new JSONObject(question);
            // optInt returns 0 when "length_w" is missing, which overwrites the default 9 with 0.
            int wLength = body.optInt("length_w");
            wordLength = wLength;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_sudoku_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        ImageView guideView = (ImageView) view.findViewById(R.id.iv_guide);
        currentIndex = 0;
        guideView.setImageResource(guideImages[0]);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: after five taps currentIndex is 5, equal to length - 1, so the sixth
                // tap closes the guide instead of advancing.
                if (currentIndex == guideImages.length - 1) {
                    //最后一张 引导页
                    SudokuGuideFragment.super.finish();
                    // The completion flag is keyed by the login user id, and it is set only on
                    // this last-image path.
                    AppPreferences.setBoolean("is_finish_sudoku_guide"+ Utils.getLoginUserId(),true);
                }else {
                    currentIndex ++;
                    guideView.setImageResource(guideImages[currentIndex]);
                }
            }
        });
    }

    /**
     * Left empty, so a call to finish() on this fragment does not close it.
     */
    @Override
    public void finish() {
    }
}
