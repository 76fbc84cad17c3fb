/*
 * Draws one level on the holiday character map, as a numbered marker with a coin badge. Child
 * views are found in onFinishInflate, so the view works only when inflated from a layout that
 * holds those ids. bindChallenge resets the marker and picks a background, text and badge from the
 * finished and available flags.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.ChSummerHolidayChallengeInfo;
import com.cyvorio.rc.student.R;

/**
 * 汉字的Item
 *
 */
public class ChWordMapItemView extends LinearLayout {

    protected ImageView selectedImage;
    protected TextView indexText;
    protected TextView coinCountText;
    private View coinCountLayout;

    private ChSummerHolidayChallengeInfo.ChChallengeInfo challengeInfo;

    public ChWordMapItemView(Context context) {
        super(context);
    }

    public ChWordMapItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each lookup returns null if the inflated layout lacks that id, and bindChallenge would then
     * fail.
     */
    private void bindViews() {
        selectedImage = (ImageView) findViewById(R.id.map_item_selected);
        indexText = (TextView) findViewById(R.id.map_item_index);
        coinCountText = (TextView) findViewById(R.id.map_item_coin_cnt);
        coinCountLayout = findViewById(R.id.ll_map_item_coin_cnt);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }


    /**
     * Every bind hides the selected marker. Unfinished items keep the coin badge INVISIBLE, so it
     * still holds its space. Only finished items fill in and show the coin text.
     */
    public void bindChallenge(ChSummerHolidayChallengeInfo.ChChallengeInfo challengeInfo) {
        this.challengeInfo = challengeInfo;
        selectedImage.setVisibility(GONE);
        if (challengeInfo.finished) {
            indexText.setBackgroundResource(R.drawable.bg_map_item_complete);
            indexText.setText(challengeInfo.level + "");

            coinCountLayout.setVisibility(VISIBLE);
            coinCountText.setText("+" + challengeInfo.coin);
        } else {
            coinCountLayout.setVisibility(INVISIBLE);
            if (challengeInfo.available) {
                indexText.setBackgroundResource(R.drawable.bg_map_item_lock);
                indexText.setText("");
            } else {
                indexText.setBackgroundResource(R.drawable.bg_map_item_unstart);
                indexText.setText(challengeInfo.level + "");
            }
        }
    }
}
