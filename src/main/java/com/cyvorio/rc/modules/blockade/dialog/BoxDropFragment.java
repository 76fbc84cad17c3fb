/*
 * Plays an animated treasure-box drop, lets the user open or abandon the box through a server
 * request, and then animates the prize that comes back. After the view is created, the handler
 * runs messages 2, 3 and 1 in that order: slide the panel, play the lid frames, then show the
 * title and a bouncing arrow and make the box clickable. Opening calls loadData with id 1 and
 * abandoning calls it with id -1; onProcess turns that id into the open-box request, and onGet or
 * onFail picks the next step from it. A successful open runs showReward's chain of nested animator
 * listeners and credits some prize types to the shared card, integral and manual services. finish
 * reports any level-upgrade data to the registered listener.
 */
package com.cyvorio.rc.modules.blockade.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineTreasureInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.TSelectMapFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("WrongConstant")
public class BoxDropFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Read from the "prize_key" argument in onCreateImpl and null if that key is absent; every
     * handler message reads boxType from it, and onProcess reads boxId.
     */
    protected BoxInfo boxInfo;

    private ImageView boxImage;

    private ImageView arrowImage;

    protected TextView cancelView;

    private ImageView starImage1;

    private ImageView starImage2;

    private TextView titleText;

    private TextView goText;

    private View closeView;

    protected View tipsView;

    protected CardService cardService;

    protected IntegralService integralService;

    protected ManualService manualService;

    private RelativeLayout panelLayout;

    /**
     * Drives the intro as a chain of delayed messages: 2 (box appears, panel slides) posts 3 after
     * 200 ms, and 3 (lid frames) posts 1 once its frames have played; 1 ends the chain.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:// 显示字样
                    titleText.setVisibility(View.VISIBLE);
                    // Only box types 1 and 2 get a title, white and gold text respectively; any
                    // other type hides the title but still shows the arrow and enables opening.
                    if (boxInfo.boxType == 1) {
                        titleText.setText("获得免费宝箱");
                        titleText.setTextColor(Color.rgb(255, 255, 255));
                    } else if (boxInfo.boxType == 2) {
                        titleText.setText("获得黄金宝箱");
                        titleText.setTextColor(Color.rgb(0xfe, 0xcd, 0x00));
                    } else {
                        titleText.setVisibility(View.GONE);
                    }
                    arrowImage.setVisibility(View.VISIBLE);
                    // The arrow moves to (-20, +20) px in 300 ms and restarts from its start point
                    // on each repeat, so it hops diagonally toward the box until cancelled.
                    PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(
                            "translationX", -20);
                    PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                            "translationY", 20);
                    arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(arrowImage,
                            translationX, translationY);
                    arrowAnimator.setDuration(300);
                    arrowAnimator.setRepeatMode(ValueAnimator.RESTART);
                    arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    arrowAnimator.start();
                    // The box only becomes clickable here, after the lid animation, so it cannot
                    // be opened while it is still dropping in.
                    boxImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengUtils.onEvent("b_vip_treasure_open");
                            openBox();
                        }
                    });
                    break;
                case 2:
                    // Unknown box types fall back to the common box image.
                    if (boxInfo.boxType == 1)
                        boxImage.setImageResource(R.drawable.common_box_1);
                    else if (boxInfo.boxType == 2)
                        boxImage.setImageResource(R.drawable.vip_box_1);
                    else
                        boxImage.setImageResource(R.drawable.common_box_1);
                    boxImage.setVisibility(View.VISIBLE);
                    // Slides the panel down by a third of the screen width plus 20 dp; on a 1080
                    // px wide screen that is 360 px plus dip2px(20).
                    ObjectAnimator mTranslationY = ObjectAnimator
                            .ofFloat(panelLayout, "translationY", 0, screenWidth
                                    * 1.0f / 3 + UIUtils.dip2px(20));
                    mTranslationY.setDuration(250);
                    mTranslationY.start();
                    // Posted 200 ms into the 250 ms slide, so the lid starts moving just before
                    // the box settles.
                    handler.sendEmptyMessageDelayed(3, 200);
                    break;
                case 3:// 盖子动画
                    if (boxInfo.boxType == 1)
                        boxImage.setImageResource(R.drawable.box_common_compress_animation);
                    else if (boxInfo.boxType == 2)
                        boxImage.setImageResource(R.drawable.box_vip_compress_animation);
                    else
                        boxImage.setImageResource(R.drawable.box_common_compress_animation);
                    // The cast only holds if each drawable chosen above is a frame animation.
                    AnimationDrawable animationDrawable = (AnimationDrawable) boxImage
                            .getDrawable();
                    animationDrawable.start();
                    // Adds up every frame's duration so message 1 fires as the last frame ends;
                    // five 80 ms frames, for example, give a 400 ms delay.
                    int duration = 0;
                    for (int i = 0; i < animationDrawable.getNumberOfFrames();
                            i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    handler.sendEmptyMessageDelayed(1, duration);
                    break;
            }
        }

    };

    /**
     * Created in message 1 and repeats forever, so setVisibleToUser and onDestroyViewImpl must
     * cancel it.
     */
    private ObjectAnimator arrowAnimator;

    private ObjectAnimator starAnimator1;

    private ObjectAnimator starAnimator2;

    private View rootView;

    private int screenWidth;

    /**
     * Set only by showReward; if the fragment finishes before a prize arrives, the finish listener
     * receives null.
     */
    private LevelUpgradeInfo levelUpgradeInfo;

    /**
     * Called from finish with the level-upgrade data from the prize response, or null.
     */
    public interface OnFinishListener {
        public void onFinish(LevelUpgradeInfo upgradeInfo);
    }

    private OnFinishListener finishListener;

    /**
     * Kept so a later limit-change broadcast can dismiss the dialog.
     */
    private SecretTreasureDialogCountLimit countLimitDialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // The three services are looked up by name on the hosting activity and are updated when a
        // prize of the matching type is shown.
        integralService = (IntegralService) getActivity()
                .getSystemService("com.cyvorio.wb_integral");
        cardService = (CardService) getActivity()
                .getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity()
                .getSystemService("com.cyvorio.wb_manual");
        if (getArguments() != null && getArguments().containsKey("prize_key")) {
            boxInfo = (BoxInfo) getArguments().getSerializable("prize_key");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),
                R.layout.layout_box_drop, null);
        rootView = view;
        boxImage = (ImageView) view.findViewById(R.id.iv_box);
        arrowImage = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.iv_arrow);
        starImage1 = (ImageView) view.findViewById(R.id.iv_star1);
        starImage2 = (ImageView) view.findViewById(R.id.iv_star2);
        goText = (TextView) view.findViewById(R.id.tv_box_go);
        closeView = view.findViewById(R.id.tv_box_close);
        titleText = (TextView) view.findViewById(R.id.tv_box_title);
        panelLayout = (RelativeLayout) view.findViewById(R.id.rl_box_panel);
        cancelView = (TextView) view.findViewById(R.id.tv_box_cancel);
        // Abandoning sends the request with id -1; onGet and onFail both finish on that id, so the
        // screen closes whether or not the request succeeds.
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengUtils.onEvent("b_vip_treasure_abandon");
                loadData(-1, 2);
            }
        });
        tipsView = view.findViewById(R.id.box_tips_text);
        // Everything except the panel starts hidden; the handler messages and showReward reveal
        // each part when its step is reached.
        boxImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        starImage1.setVisibility(View.GONE);
        starImage2.setVisibility(View.GONE);
        goText.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        screenWidth = UIUtils.getScreenWidth(getActivity());
        // The screen width must be stored before message 2 runs, because message 2 uses it to size
        // the slide.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    public void setVisibleToUser(boolean isUserVisible) {
        super.setVisibleToUser(isUserVisible);
        if (!isUserVisible) {
            if (arrowAnimator != null) {
                arrowAnimator.cancel();
            }
            if (starAnimator1 != null) {
                starAnimator1.cancel();
            }
            if (starAnimator2 != null) {
                starAnimator2.cancel();
            }
        } else {
            // isInited keeps a visibility change that arrives before setup finishes from starting
            // animators early.
            if (isInited() && arrowAnimator != null) {
                arrowAnimator.start();
            }
            if (isInited() && starAnimator1 != null) {
                starAnimator1.start();
            }
            if (isInited() && starAnimator2 != null) {
                starAnimator2.start();
            }
        }
    }

    /**
     * Opening is skipped when no box data was passed in; the second argument, 2, matches the one
     * the cancel path uses.
     */
    private void openBox() {
        if (boxInfo != null) {
            loadData(1, 2);
        }
    }

    @Override
    public BaseObject onProcess(int id, int what, Object... params) {
        String url = OnlineServices.getOpenBoxUrl(
                boxInfo.boxId, id);
        DataAcquirer<OnlineTreasureInfo> manualRewardDataAcquirer = new DataAcquirer<OnlineTreasureInfo>();
        BaseObject re = manualRewardDataAcquirer.get(url, new OnlineTreasureInfo());
        return re;
    }

    @Override
    public void onGet(int id, int what, BaseObject baseObject,
            Object... params) {
        super.onGet(id, what, baseObject, params);
        // After a successful open, the cancel option is removed and the prize is animated, and the
        // manual service is asked to refresh.
        if (id == 1) {
            cancelView.setVisibility(View.GONE);
            showReward((OnlineTreasureInfo) baseObject);
            manualService.refresh();
        }
        if (id == -1) {
            finish();
        }
    }
    
    @Override
    public void onFail(int id, int what, BaseObject baseObject,
            Object... params) {
        // When opening fails with raw result "20102", a count-limit dialog is shown whose give-up
        // button closes this fragment; any other failure on id 1 goes to the base handling.
        if (id == 1 && TextUtils.equals("20102", baseObject.getRawResult())) {
            countLimitDialog = (SecretTreasureDialogCountLimit) FrameDialog.createDialog(getActivity(), SecretTreasureDialogCountLimit.class, 30);
            countLimitDialog.setGiveUpListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            countLimitDialog.show(this);

            // showContent is called so the fragment's content stays shown behind the dialog.
            showContent();
        } else if(id == -1) {
            finish();
        } else {
            super.onFail(id, what, baseObject, params);
        }
    }
    
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String name = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (TextUtils.equals(ActionUtils.ACTION_TREASURE_LIMIT_CHANGED,name) && countLimitDialog!=null) {
            countLimitDialog.dismiss();
        }
    }
    
    private SecretTreasureDialog secretTreasureDialog = null;


    /**
     * Shared by the root view and the close view once the reward animation has finished.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Chains three animations through end listeners: the box flashes, then shrinks into a circle,
     * then the prize appears while the panel grows and drops; the stars and the exit controls are
     * set up last.
     */
    protected void showReward(final OnlineTreasureInfo info) {
        levelUpgradeInfo = info.levelUpgrade;
        cancelView.setVisibility(View.GONE);
        boxImage.setOnClickListener(null);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        boxImage.setImageResource(R.drawable.box_shine);

        // The shine frame fades from 50% to full opacity in 50 ms before the next step swaps in
        // the circle image.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(boxImage, "alpha",
                0.5f, 1f);
        animator1.setDuration(50);
        animator1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boxImage.setImageResource(R.drawable.box_circle);
                // The box shrinks to 70% in 100 ms at a constant rate.
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                        "scaleX", 1, 0.7f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                        "scaleY", 1, 0.7f);
                ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(boxImage,
                        scaleY, scaleX);
                animator2.setDuration(100);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(info.prizeName);
                        // The count is appended only when it is positive; for example "name +5",
                        // while a count of 0 shows the name alone.
                        if (info.prizeCount > 0) {
                            titleText.append(" +" + info.prizeCount);
                        }

                        // The panel scales from half to full size and moves 45 dp down over 400
                        // ms; the prize image is set before this starts, so it appears as the
                        // panel grows.
                        PropertyValuesHolder translateY = PropertyValuesHolder
                                .ofFloat("translationY", UIUtils.dip2px(45));
                        PropertyValuesHolder scaleYY = PropertyValuesHolder
                                .ofFloat("scaleY", 0.5f, 1);
                        PropertyValuesHolder scaleXX = PropertyValuesHolder
                                .ofFloat("scaleX", 0.5f, 1);
                        // Each prize type picks its image; types 6, 7, 1 and 2 also update the
                        // local service state so other screens show the new amounts, and types the
                        // switch does not list keep the circle image.
                        switch (info.prizeType) {
                        case 11:
                            OnlineTreasureInfo.VipKidInfo vipKidInfo = info.vipKid;
                            if (vipKidInfo != null) {
                                ImageFetcher.getImageFetcher().loadImage(vipKidInfo.image, boxImage, R.drawable.treasure_type_vip_kid);
                                // A non-null title here replaces the prize name and any count
                                // appended above.
                                if (vipKidInfo.title != null) {
                                    titleText.setText(vipKidInfo.title);
                                }
                            } else {
                                boxImage.setImageResource(R.drawable.treasure_type_vip_kid);
                            }
                            tipsView.setVisibility(View.INVISIBLE);
                            break;
                        case 6:
                            boxImage.setImageResource(R.drawable.treasure_type_power);
                            // Adds the rewarded manual value to the manual service's local count.
                            manualService.addManual(info.manualValue);
                            break;
                        case 7:
                            boxImage.setImageResource(R.drawable.treasure_type_integral);

                            // Reports the new integral, level and level name through the integral
                            // observer.
                            integralService
                                    .getIntegralObserver().notifyIntegralChange(info.integral, 0, info.level,
                                            info.levelName,
                                            null);
                            break;
                        case 1:
                            boxImage.setImageResource(R.drawable.treasure_type_power_card);
                            cardService.addPowerCount(info.powerCount);
                            break;
                        case 2:
                            boxImage.setImageResource(R.drawable.treasure_type_coins);
                            cardService.addCoin(info.coin);
                            break;
                        case 3:
                            boxImage.setImageResource(R.drawable.treasure_type_map_keys);
                            break;
                        case 4:
                            boxImage.setImageResource(R.drawable.treasure_type_tips_card);
                            break;
                        case 5:
                        case 9:
                            boxImage.setImageResource(R.drawable.treasure_type_vip_express);
                            break;
                        case 8:
                            boxImage.setImageResource(R.drawable.treasure_type_answer_card);
                            break;

                        case 10:
                            boxImage.setImageResource(R.drawable.treasure_type_vip_discount_7);
                            break;
                        case 12:
                            boxImage.setImageResource(R.drawable.treasure_type_star_notebook);
                            break;
                        }

                        // When this panel animation ends, the stars, the tap-to-close handlers and
                        // any follow-up button are set up.
                        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(
                                panelLayout, scaleXX, scaleYY,
                                translateY);
                        animator3.setDuration(400);
                        animator3.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                starImage1.setVisibility(View.VISIBLE);
                                starImage2.setVisibility(View.VISIBLE);
                                PropertyValuesHolder alpha1 = PropertyValuesHolder
                                        .ofFloat("scaleX", 1, 0, 1);
                                PropertyValuesHolder alpha2 = PropertyValuesHolder
                                        .ofFloat("scaleY", 1, 0, 1);
                                PropertyValuesHolder r = PropertyValuesHolder
                                        .ofFloat("rotation", 0, 360);

                                // Any earlier star animators are cancelled first so that a second
                                // reward cannot leave two infinite animators running on one star.
                                if (starAnimator1 != null) {
                                    starAnimator1.cancel();
                                    starAnimator1 = null;
                                }

                                starAnimator1 = ObjectAnimator.ofPropertyValuesHolder(
                                        starImage1, r, alpha2, alpha1);
                                starAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                                starAnimator1.setRepeatMode(ValueAnimator.RESTART);
                                starAnimator1.setDuration(1000L);
                                starAnimator1
                                        .setInterpolator(new LinearInterpolator());
                                starAnimator1.start();

                                if (starAnimator2 != null) {
                                    starAnimator2.cancel();
                                    starAnimator2 = null;
                                }
                                starAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
                                        starImage2, r, alpha2, alpha1);
                                starAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                                starAnimator2.setRepeatMode(ValueAnimator.RESTART);
                                starAnimator2.setDuration(1000L);
                                // The same spin, running 1 s per cycle, is started 500 ms later on
                                // the second star so the two twinkle out of step.
                                starAnimator2.setStartDelay(500);
                                starAnimator2
                                        .setInterpolator(new LinearInterpolator());
                                starAnimator2.start();

                                // Any tap on the background or on the close view now ends the
                                // screen; the types handled below narrow this.
                                rootView.setOnClickListener(finishClickListener);
                                closeView.setOnClickListener(finishClickListener);
                                switch (info.prizeType) {
                                case 11:
                                    goText.setVisibility(View.VISIBLE);
                                    goText.setText("查看详情");
                                    goText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (info.vipKid != null && info.vipKid.url != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("title", "VipKids课程");
                                                bundle.putString("weburl", info.vipKid.url);
                                                getUIFragmentHelper().openWeb(bundle);
                                                finish();
                                            } else {
                                                ToastUtils.showShortToast(getActivity(), "URL未找到");
                                            }
                                        }
                                    });
                                    closeView.setVisibility(View.VISIBLE);
                                    // For types that show a follow-up button, the background is
                                    // made non-clickable, so only the button or the close view can
                                    // end the screen.
                                    rootView.setClickable(false);
                                    break;
                                case 3:
                                    goText.setVisibility(View.VISIBLE);
                                    goText.setText("进入学霸计划 去看看");
                                    goText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the map selection screen and then closes this
                                            // one.
                                            TSelectMapFragment fragment = (TSelectMapFragment) Fragment.instantiate(getActivity(),
                                                    TSelectMapFragment.class.getName(), null);
                                            showFragment(fragment);
                                            finish();
                                        }
                                    });
                                    closeView.setVisibility(View.VISIBLE);
                                    rootView.setClickable(false);
                                    break;
                                case 10:
                                    goText.setVisibility(View.VISIBLE);
                                    goText.setText("优惠购买地图 去看看");
                                    goText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                    closeView.setVisibility(View.VISIBLE);
                                    rootView.setClickable(false);
                                    break;
                                }
                            }
                        });
                        animator3.start();
                    }
                });
                animator2.start();
            }
        });
        animator1.start();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Drops any pending intro messages so that none of them reach views that are being
        // destroyed, then stops the infinite animators.
        handler.removeCallbacksAndMessages(null);
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        if (starAnimator1 != null) {
            starAnimator1.cancel();
        }
        if (starAnimator2 != null) {
            starAnimator2.cancel();
        }
        arrowImage.clearAnimation();
        starImage2.clearAnimation();
        starImage1.clearAnimation();
        boxImage.clearAnimation();
    }

    /**
     * Notifies the listener after the base finish, passing the upgrade data from the last shown
     * reward.
     */
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish(levelUpgradeInfo);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }
}
