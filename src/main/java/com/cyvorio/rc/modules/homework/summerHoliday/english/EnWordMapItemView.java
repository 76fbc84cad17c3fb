/*
 * Shows one node on the English word map. After inflation it looks up its three child views, and
 * bindChallenge restyles them from an EnChallengeInfo as finished, locked or not started.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.student.R;

public class EnWordMapItemView extends LinearLayout {
    protected ImageView selectedImage;
    protected TextView indexText;
    protected TextView coinCountText;

    private EnSummerHolidayChallengeInfo.EnChallengeInfo challengeInfo;

    public EnWordMapItemView(Context context) {
        super(context);
    }

    public EnWordMapItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only from onFinishInflate, so the three fields are filled only when the view comes from
     * XML that contains these ids.
     */
    private void bindViews() {
        selectedImage = (ImageView) findViewById(R.id.map_item_selected);
        indexText = (TextView) findViewById(R.id.map_item_index);
        coinCountText = (TextView) findViewById(R.id.map_item_coin_cnt);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Needs bindViews to have run first. For example, a finished challenge with orderIndex 3 and
     * coin 5 shows "3" on the complete background and "+5" below it.
     */
    public void bindChallenge(EnSummerHolidayChallengeInfo.EnChallengeInfo challengeInfo) {

        this.challengeInfo = challengeInfo;

        // The selected marker is hidden on every bind. Only a finished challenge shows its coin
        // count; otherwise it stays invisible.
        selectedImage.setVisibility(GONE);
        // Finished is checked before locked, so a challenge flagged as both is drawn as finished.
        if(challengeInfo.hadFinished) {
            indexText.setBackgroundResource(R.drawable.bg_map_item_complete);
            indexText.setText(challengeInfo.orderIndex + "");

            coinCountText.setVisibility(VISIBLE);
            coinCountText.setText("+" + challengeInfo.coin);
        } else {
            // INVISIBLE rather than GONE keeps the coin text's space, so unfinished nodes take the
            // same room as finished ones.
            coinCountText.setVisibility(INVISIBLE);
            if(challengeInfo.locked) {
                indexText.setBackgroundResource(R.drawable.bg_map_item_lock);
                // A locked node shows no number, only the lock background.
                indexText.setText("");
            } else {
                indexText.setBackgroundResource(R.drawable.bg_map_item_unstart);
                indexText.setText(challengeInfo.orderIndex + "");
            }
        }
    }

}
