package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.Util.Utils;
import com.example.rapid.arena.bean.ArenaGoldBoxInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen detail for an opened gold box: the box bounces, then the reward row rises out of it.
 * A tap anywhere on the content view closes it through the listener.
 */
public class GoldBoxDetailFragment extends BaseUIFragment<CommonUIFragmentHelper> {

   private ArenaGoldBoxInfo boxInfo;

   private ImageView goldBoxImage;

   private LinearLayout rewardContainer;

   @AttachViewStrId("coin_count_txt")
   private TextView coinCountText;

   private View helpLayout;

   private OnCloseListener closeListener;

   private String boxId;

   @Override
   public void onCreateImpl(Bundle savedInstanceState) {
       super.onCreateImpl(savedInstanceState);

       setSlideable(false);

       Bundle bundle = getArguments();
       if (bundle != null) {
           // boxInfo and boxId come only from these two argument keys. The view setup below reads
           // boxInfo without a null check, so "gold_box_info" must be supplied.
           boxInfo = (ArenaGoldBoxInfo) bundle.getSerializable("gold_box_info");
           boxId = bundle.getString("box_id");
       }
   }

   @Override
   public View onCreateViewImpl(Bundle savedInstanceState) {
       View contentView = View.inflate(getActivity(), R.layout.arena_layout_gold_box_detail, null);

       rewardContainer = (LinearLayout) contentView.findViewById(R.id.reward_container);
       goldBoxImage = (ImageView) contentView.findViewById(R.id.gold_box_open);

       contentView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // setOnCloseListener must be called before the first tap reaches the content view.
               closeListener.onClose();
           }
       });

       helpLayout = contentView.findViewById(R.id.ll_can_help);
       // Both help buttons share one listener and are told apart by view id.
       contentView.findViewById(R.id.tv_help).setOnClickListener(helpClickListener);
       contentView.findViewById(R.id.tv_help_cancel).setOnClickListener(helpClickListener);

       return contentView;
   }

   @Override
   public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
       super.onViewCreatedImpl(view, savedInstanceState);

       BoxLogUtils.logEvent("hzxx1283");
       // The help row is shown only when canHelp is exactly 1. Any other value leaves it as the
       // layout declares it.
       if (boxInfo.canHelp == 1) {
           BoxLogUtils.logEvent("hzxx1284");
           helpLayout.setVisibility(View.VISIBLE);
       }
       coinCountText.setText("+" + boxInfo.addCoin);

       // Both axes shrink to half size and return to full together, so the box squashes evenly.
       PropertyValuesHolder propertyValuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f, 1.0f);
       PropertyValuesHolder propertyValuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f, 1.0f);
       ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(goldBoxImage, propertyValuesHolderScaleX, propertyValuesHolderScaleY);
       animator.setInterpolator(new BounceInterpolator());
       animator.setDuration(1000L);
       animator.start();
       animator.addListener((Animator.AnimatorListener) new AnimationUtils.ValueAnimatorListener() {
           @Override
           public void onAnimationEnd(Animator animation) {
               // Bounds are read here, after layout has run, so getBottom returns real positions.
               int top = goldBoxImage.getBottom();

               rewardContainer.setVisibility(View.VISIBLE);
               // The row starts shifted so its bottom lines up with the box image's bottom, then
               // slides to its own place. For example, an image bottom of 400 and a row bottom of
               // 700 give a start offset of -300, ending at 0.
               PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", top - rewardContainer.getBottom(), 0);
               PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
               PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.0f);
               PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.0f);
               ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(rewardContainer, holderY, holderAlpha, holderScaleX, holderScaleY);
               animator1.setInterpolator(new AccelerateInterpolator());
               animator1.setDuration(200L);
               animator1.start();
           }

           @Override
           public void onAnimationStart(Animator animator) {

           }

           @Override
           public void onAnimationUpdate(ValueAnimator animation) {

           }

           @Override
           public void onAnimationCancel(Animator animation) {

           }

           @Override
           public void onAnimationRepeat(Animator animation) {

           }

       });
   }

   public void setOnCloseListener(OnCloseListener closeListener) {
       this.closeListener = closeListener;
   }

   public interface OnCloseListener {
       void onClose();
   }

   private View.OnClickListener helpClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View view) {
           if (view.getId() == R.id.tv_help) {
               // onProcess builds the same request whatever type value is passed.
               loadDefaultData(2);
           } else if (view.getId() == R.id.tv_help_cancel){
               finish();
           }
       }
   };

   @Override
   public BaseObject onProcess(int taskId, int type, Object... params) {
       String seekHelpUrl = OnlineServices.getSendHelpUrl();
       List<KeyValuePair> pairs = new ArrayList<>();
       pairs.add(new KeyValuePair("type", "3"));
       pairs.add(new KeyValuePair("coinNum", "" + boxInfo.addCoin));
       // boxId is null when the "box_id" argument was absent.
       pairs.add(new KeyValuePair("boxId", boxId));
       DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
       return dataAcquirer.post(seekHelpUrl, pairs, new BaseObject());
   }

   @Override
   public void onGet(int taskId, int type, BaseObject data, Object... params) {
       super.onGet(taskId, type, data, params);
       // Once the help request returns, the box's jumpUrl is opened and this screen closes.
       Utils.openUrl(this, boxInfo.jumpUrl);
       finish();
   }
}
