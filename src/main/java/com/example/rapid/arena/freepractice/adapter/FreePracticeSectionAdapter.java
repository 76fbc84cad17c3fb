/*
 * Binds one row per section and chooses one of three looks from state: passed, in progress, or
 * locked. A passed row whose giftbox is 1 gets an endlessly shaking box. That row's animator is
 * stored on its holder, so every bind of a recycled view cancels the old shake before it draws
 * again. An in-progress row shows a hand hint animation only while showHand is true, and showHand
 * starts false. A locked row disables the row view.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineSection;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.coretext.Html;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 无级模式关卡列表
 */
public class FreePracticeSectionAdapter extends SingleTypeAdapter<OnlineSection.SectionItemInfo> {
    public FreePracticeSectionAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the most recently started box shake across all rows; stopBoxAnimation can cancel only
     * this one, while each row's own animator lives in ViewHolder.boxShake.
     */
    private ObjectAnimator boxAnimator;
    /**
     * Loaded once and then shared by every row that shows the hand, so all hand hints run on the
     * same Animation instance.
     */
    private Animation handAnimation;
    private Animation handLightAnimation;
    private boolean showHand = false;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.arena_layout_free_practice_section_item, null);
            holder = new ViewHolder();
            holder.stateImage = (ImageView) convertView.findViewById(R.id.section_item_state_img);
            holder.progressText = (TextView) convertView.findViewById(R.id.section_item_progress);
            holder.titleText = (TextView) convertView.findViewById(R.id.section_item_title);
            holder.boxImage = (ImageView) convertView.findViewById(R.id.iv_section_item_box);
            holder.handLayout = (FrameLayout) convertView.findViewById(R.id.hand_layout);
            holder.handLight = (ImageView) convertView.findViewById(R.id.hand_light);
            holder.handImage = (ImageView) convertView.findViewById(R.id.hand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is dereferenced directly, so every position must hold a non-null item.
        OnlineSection.SectionItemInfo item = getItem(position);
        holder.titleText.setText(item.sectionName);

        // state selects: "Pass", "Ing", or locked for any other value. Text size, drawables
        // and the enabled state are set in each branch because rows recycle.
        if ("Pass".equals(item.state)) {
            holder.stateImage.setImageResource(R.drawable.free_practice_section_success);
            holder.progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.progressText.setText(Html.fromHtml("<font color='#fe834f'>闯关成功</font>"));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.free_practice_prism_orange);
            holder.progressText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable, null);
            holder.handLayout.setVisibility(View.GONE);
            // The box is shown and animated only when giftbox is 1. Each redraw of such a row starts a
            // new animator and replaces boxAnimator.
            if(item.giftbox == 1){
                holder.boxImage.setVisibility(View.VISIBLE);
                startBoxAnimation(holder);
            }else{
                cancelBoxAnimation(holder);
                holder.boxImage.setVisibility(View.GONE);
            }
            // Passed and in-progress rows re-enable the view, because a recycled view may have
            // been disabled by a locked row.
            convertView.setEnabled(true);
        } else if("Ing".equals(item.state)){
            holder.stateImage.setImageResource(R.drawable.free_practice_section_continue);
            convertView.setEnabled(true);
            cancelBoxAnimation(holder);
            holder.boxImage.setVisibility(View.GONE);
            holder.progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Progress is shown as passSection/totalSection; for example, 3 and 10 show "3/10".
            holder.progressText.setText(Html.fromHtml("<font color='#899fb3'>" + item.passSection + "/" + item.totalSection + "</font>"));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.free_practice_prism_grey);
            holder.progressText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable, null);
            if(showHand){
                startHandAnimation(holder);
                holder.handLayout.setVisibility(View.VISIBLE);
            }else{
                stopHandAnimation(holder);
                holder.handLayout.setVisibility(View.GONE);
            }
        } else {
            holder.stateImage.setImageResource(R.drawable.free_practice_section_close);
            cancelBoxAnimation(holder);
            holder.boxImage.setVisibility(View.GONE);
            convertView.setEnabled(false);
            holder.progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.progressText.setText(Html.fromHtml("<font color='#899fb3'>未开启</font>"));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.free_practice_prism_grey);
            holder.progressText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable, null);
            holder.handLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Loads each animation on first use and restarts it on this holder's views on every bind.
     */
    private void startHandAnimation(ViewHolder holder){
        if(handAnimation == null){
            handAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_reading_hand);
        }
        holder.handImage.startAnimation(handAnimation);

        if(handLightAnimation == null){
            handLightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ability_btn);
        }
        holder.handLight.startAnimation(handLightAnimation);
    }

    /**
     * Clears the holder's reference after cancelling, so calling it again on the same holder does
     * nothing.
     */
    private void cancelBoxAnimation(ViewHolder holder){
        if(holder.boxShake != null){
            holder.boxShake.cancel();
            holder.boxShake = null;
        }
    }

    private void stopHandAnimation(ViewHolder holder){
        holder.handImage.clearAnimation();
        holder.handLight.clearAnimation();
    }

    /**
     * Cancels this holder's earlier shake first, so one recycled view never runs two shakes. It
     * then builds a shake with argument 3, repeats it forever, and records it both on the holder
     * and in boxAnimator.
     */
    public void startBoxAnimation(ViewHolder holder){
        cancelBoxAnimation(holder);
        boxAnimator = com.cyvorio.rc.commons.xutils.AnimationUtils.createShakeAnimator(holder.boxImage, 3);
        holder.boxShake = boxAnimator;
        boxAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        boxAnimator.start();
    }

    /**
     * Cancels only the box shake started most recently; shakes on other rows keep running and are
     * stopped only through their own holders.
     */
    public void stopBoxAnimation(){
        if(boxAnimator != null){
            boxAnimator.cancel();
        }
    }

    static class ViewHolder{
        public ImageView stateImage;
        public TextView progressText;
        public TextView titleText;
        public ImageView boxImage;
        private FrameLayout handLayout;//手
        private ImageView handLight;
        private ImageView handImage;
        /**
         * The running box shake for this view, or null; it moves with the view when the view is
         * recycled.
         */
        private ObjectAnimator boxShake;
    }
}
