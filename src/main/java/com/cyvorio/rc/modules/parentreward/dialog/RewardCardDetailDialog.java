/*
 * Shows the detail of one reward card over a dimmed backdrop. createView inflates the layout into
 * contentView. onViewCreatedImpl reads the new-special-card flag and the RewardCardModel from the
 * arguments, then fills image, subject, title and date in one of three branches: a new special
 * card, a common card chosen by card type, or a special card chosen by locked status. Earned cards
 * call reportError to start the light and star animations, and showAccuracy turns the cause text
 * into an accuracy line.
 */
package com.cyvorio.rc.modules.parentreward.dialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.student.R;

public class RewardCardDetailDialog extends FrameDialog{
    /**
     * Kept from createView because onViewCreatedImpl looks up every child view inside it.
     */
    private View contentView;
    private View lightView;
    private View starView1;
    private View starView2;
    private RotateAnimation rotateAnimation;
    private RewardCardModel cardModel;
    private boolean isNewSpecialCard;
    private int specialCardNum;
    @Override
    public View createView() {
        contentView = LayoutInflater.from(getActivityIn()).inflate(R.layout.dialog_reward_card_detail, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the flag stays false and cardModel null, which leaves the card image
        // unset and only the button wired.
        if(bundle != null){
            isNewSpecialCard = bundle.getBoolean("bundle.key.is.new.special.card");
            cardModel = (RewardCardModel)bundle.getSerializable("bundle.key.card.model");
            specialCardNum = bundle.getInt("bundle.key.card.num.to.specialcard");
        }

        // ARGB 0x88000000 is black at alpha 0x88 (136 of 255), dimming whatever lies behind the
        // dialog.
        mRootView.setBackgroundColor(0x88000000);

        ImageView cardImg = (ImageView)contentView.findViewById(R.id.reward_card_detail_dialog_img);
        TextView subjectMsg = (TextView)contentView.findViewById(R.id.reward_card_detail_dialog_subject);
        Button pullCardBtn = (Button)contentView.findViewById(R.id.reward_card_detail_dialog_btn);
        TextView titleTxt = (TextView)contentView.findViewById(R.id.reward_card_detail_dialog_title);
        TextView subtitleTxt = (TextView)contentView.findViewById(R.id.reward_card_detail_dialog_subtitle);
        lightView = contentView.findViewById(R.id.reward_card_detail_dialog_light);
        starView1 = contentView.findViewById(R.id.reward_card_detail_dialog_star1);
        starView2 = contentView.findViewById(R.id.reward_card_detail_dialog_star2);

        // Starts as the special-card image; only the common-card switch and the locked branch
        // replace it, so an earned special card keeps it.
        int bgResId = R.mipmap.reward_dialog_card_special;
        // A new special card uses fixed texts, hides subject and date, and starts no animation.
        if(isNewSpecialCard){
            cardImg.setImageResource(R.mipmap.reward_dialog_card_special);
            subjectMsg.setVisibility(View.INVISIBLE);
            subtitleTxt.setVisibility(View.INVISIBLE);
            titleTxt.setText("恭喜你获得新的卡牌");
            pullCardBtn.setText("领取");
        }else {
            if (cardModel != null) {
                // Common cards show the subject; types 1, 3 and 5 get an accuracy title, the
                // exercise type a fixed title and an extra star view.
                if (cardModel.getType() == RewardCardModel.COMMON_CARD) {
                        subjectMsg.setText(cardModel.getSubjectName());
                        switch (cardModel.getCardType()) {
                            case RewardCardModel.CARD_TYPE_1:
                                bgResId = R.mipmap.reward_dialog_card_1;
                                showAccuracy(titleTxt);
                                break;
                            case RewardCardModel.CARD_TYPE_3:
                                bgResId = R.mipmap.reward_dialog_card_3;
                                showAccuracy(titleTxt);
                                break;
                            case RewardCardModel.CARD_TYPE_5:
                                bgResId = R.mipmap.reward_dialog_card_5;
                                showAccuracy(titleTxt);
                                break;
                            case RewardCardModel.CARD_TYPE_EXERCISE:
                                bgResId = R.mipmap.reward_dialog_card_exercise;
                                titleTxt.setText("基础训练获得");
                                View exerciseLight = contentView.findViewById(R.id.reward_card_detail_dialog_exercise_star);
                                exerciseLight.setVisibility(View.VISIBLE);
                                break;
                            // An unknown card type falls back to the first card image and leaves
                            // the title as the layout has it.
                            default:
                                bgResId = R.mipmap.reward_dialog_card_1;
                                break;
                        }

                        subtitleTxt.setText(String.format("领取时间：%s", cardModel.getCreateDate()));
                        reportError();
                } else {
                        subjectMsg.setVisibility(View.INVISIBLE);
                        // An UNREWARD_CARD status means still locked: no light, no date and no
                        // animation is started.
                        if (cardModel.getStatus() == RewardCardModel.UNREWARD_CARD) {
                            //未完成解锁
                            bgResId = R.mipmap.reward_dialog_card_locked_special;
                            lightView.setVisibility(View.INVISIBLE);
                            subtitleTxt.setVisibility(View.INVISIBLE);
                            titleTxt.setText(cardModel.getCause());
                        } else {
                            // An earned special card shows its date and cause text and gets the
                            // same animation as earned common cards.
                            subtitleTxt.setText(String.format("领取时间：%s", cardModel.getCreateDate()));
                            titleTxt.setText(cardModel.getCause());
                            reportError();
                        }
                }
                cardImg.setImageResource(bgResId);
            }
        }

        pullCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The light has zero width and height until it is laid out, so the animations start from a
     * global layout callback where its size is known. The listener stays registered; the
     * null-or-ended check stops later layout passes from restarting them, because an infinitely
     * repeating rotation never ends.
     */
    private void reportError(){
        lightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(rotateAnimation == null || rotateAnimation.hasEnded()) {
                    // Pivots at the view's centre, e.g. a 200 by 200 light turns about (100, 100),
                    // one full turn every 2500 ms at constant speed through the linear
                    // interpolator.
                    rotateAnimation = new RotateAnimation(0f, 360f, lightView.getWidth() / 2, lightView.getHeight() / 2);
                    rotateAnimation.setDuration(2500);
                    rotateAnimation.setRepeatMode(ValueAnimator.RESTART);
                    rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    lightView.startAnimation(rotateAnimation);

                    // The stars fade in opposite directions and reverse on each repeat, so one
                    // brightens while the other dims, both on the 2500 ms cycle of the light.
                    AlphaAnimation stars1Animation = new AlphaAnimation(1f, 0f);
                    stars1Animation.setDuration(2500);
                    stars1Animation.setRepeatMode(ValueAnimator.REVERSE);
                    stars1Animation.setRepeatCount(ValueAnimator.INFINITE);
                    starView1.startAnimation(stars1Animation);

                    AlphaAnimation stars2Animation = new AlphaAnimation(0f, 1f);
                    stars2Animation.setDuration(2500);
                    stars2Animation.setRepeatMode(ValueAnimator.REVERSE);
                    stars2Animation.setRepeatCount(ValueAnimator.INFINITE);
                    starView2.startAnimation(stars2Animation);
                }
            }
        });
    }

    /**
     * Writes only when cause has text, otherwise the title keeps its layout text. The part before
     * the first dot is kept and a percent sign added, e.g. cause "85.5" ends in "85%"; a cause
     * without a dot is used whole.
     */
    private void showAccuracy(TextView accuracy){
        if(!TextUtils.isEmpty(cardModel.getCause())){
            accuracy.setText(String.format("正确率：%s%s", cardModel.getCause().split("\\.")[0], "%"));
        }
    }
}
