/*
 * Announces a newly earned reward card. createView inflates the layout, keeps it in contentView
 * and makes the button dismiss the dialog. onCreateViewImpl then reads the RewardCardModel from
 * the arguments and picks the card image and title text by card type, so it depends on createView
 * having already set contentView.
 */
package com.cyvorio.rc.modules.parentreward.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.student.R;

public class NewCardDialog extends FrameDialog {
    private View contentView;
    private RewardCardModel cardModel;
    @Override
    public View createView() {
        contentView = LayoutInflater.from(getActivityIn()).inflate(R.layout.dialog_reward_new_card, null);
        Button pullCardBtn = (Button)contentView.findViewById(R.id.reward_card_locked_dialog_btn);
        pullCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            cardModel = (RewardCardModel) bundle.getSerializable("bundle.key.card.model");
        }
        TextView title = (TextView) contentView.findViewById(R.id.reward_new_card_dialog_title);
        // The subject name is only the fallback title: every listed card type overwrites it, so it
        // stays visible only for an unmatched card type.
        title.setText(cardModel.getSubjectName());
        ImageView bgImg = (ImageView) contentView.findViewById(R.id.reward_new_card_dialog_img);
        // Defaults to the first card image, so an unmatched card type still gets a picture.
        int bgResId = R.mipmap.reward_new_card_1;
        switch (cardModel.getCardType()){
            case RewardCardModel.CARD_TYPE_1:
                bgResId = R.mipmap.reward_new_card_1;
                title.setText("恭喜你通过完成练习获得家长奖励～");
                break;
            case RewardCardModel.CARD_TYPE_3:
                bgResId = R.mipmap.reward_new_card_3;
                title.setText("恭喜你通过完成练习获得家长奖励～");
                break;
            case RewardCardModel.CARD_TYPE_5:
                bgResId = R.mipmap.reward_new_card_5;
                title.setText("恭喜你通过完成练习获得家长奖励～");
                break;
            case RewardCardModel.CARD_TYPE_EXERCISE:
                bgResId = R.mipmap.reward_new_card_exercise;
                // Only the exercise card puts the subject inside the sentence, e.g. subject "Math"
                // fills the %s with "Math"; the other three types share one fixed sentence.
                title.setText(String.format("恭喜你通过%s获得家长奖励～", cardModel.getSubjectName()));
                break;
        }
        bgImg.setImageResource(bgResId);
        return super.onCreateViewImpl(savedInstanceState);
    }
}
