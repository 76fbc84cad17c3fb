/*
 * Shows a full-screen reward box sequence. The box drops in, plays a compress animation and waits
 * for a tap; the fragment then asks the server to open the box and reveals the prize with scale,
 * slide and spinning-star animations. The intro runs through messageHandler messages 2, 3 and 1,
 * each queued by the stage before it, starting from onViewCreatedImpl. Server work uses action
 * codes passed to loadData and matched again in onProcess, onGet and onFail: 1 opens the box, -1
 * gives it up, and 2 sends a help request built from the opened prize. The opened prize is kept in
 * treasureInfo, which both the help request and its follow-up URL read, and the help layout is
 * only made visible in the success branch for action 1. Every exit goes through finish, which
 * hands the prize's level upgrade info, or null, to the registered listener.
 */
package com.example.rapid.arena.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.Util.Utils;
import com.example.rapid.arena.bean.OnlineTreasureInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the public lifecycle overrides and setFinishListener, subclasses can reach boxInfo,
 * cancelButton, boxTipsText, the three services and showTreasure.
 */
public class BoxDropFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Box being shown, read from the "prize_key" argument. Its boxType picks the images and the
     * title: types 1 and 2 have their own, and any other value falls back to the type 1 images
     * with no title. Its boxId goes into every request.
     */
    protected BoxInfo boxInfo;
    private RelativeLayout boxPanel;
    private ImageView boxImage;
    private ImageView arrowImage;

    private ImageView star1Image;
    private TextView titleText;
    private ImageView star2Image;
    private TextView goText;
    protected TextView cancelButton;

    /**
     * Hidden when help is offered after an open, and made invisible for prize type 11.
     */
    protected View boxTipsText;
    private View helpLayout;

    private View closeView;

    /**
     * Called from finish with levelUpgradeInfo, whichever path ended the screen.
     */
    private OnFinishListener finishListener;

    /**
     * Captured in onViewCreatedImpl and used only for the drop distance in message 2.
     */
    private int screenWidth;
    private View rootView;
    /**
     * These animators repeat forever, so they are kept as fields that setVisibleToUser and
     * onDestroyViewImpl can cancel.
     */
    private ObjectAnimator arrowAnimator;
    private ObjectAnimator star1Animator;
    private ObjectAnimator star2Animator;

    /**
     * Set only in showTreasure from the prize's integralLevelInfo, so it is still null when the
     * box is abandoned.
     */
    private LevelUpgradeInfo levelUpgradeInfo;

    protected IntegralService integralService;
    protected CardService cardService;
    protected ManualService manualService;

    /**
     * Prize returned by a successful open. Action 2 reads its prizeCount for the request and its
     * jumpUrl for the result, so it must be set before loadData(2, 2).
     */
    private OnlineTreasureInfo treasureInfo;

    /**
     * Looks up the three services through the activity by string name; each cast throws
     * ClassCastException if the activity returns another type. boxInfo and fromType are read only
     * when "prize_key" is present. A missing "from_type" gives Bundle's default of 0, which every
     * fromType check then treats like any source other than 1.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        integralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        if (getArguments() != null && getArguments().containsKey("prize_key")) {
            boxInfo = (BoxInfo) getArguments().getSerializable("prize_key");
            fromType = getArguments().getInt("from_type");
        }
    }

    /**
     * Inflates the layout and hides the box, title, stars, go text, close view and arrow, so the
     * handler stages and the reveal can show them one at a time.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.arena_layout_box_drop, null);
        boxImage = (ImageView) rootView.findViewById(R.id.iv_box);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        star1Image = (ImageView) rootView.findViewById(R.id.iv_star1);
        star2Image = (ImageView) rootView.findViewById(R.id.iv_star2);
        goText = (TextView) rootView.findViewById(R.id.tv_box_go);
        closeView = rootView.findViewById(R.id.tv_box_close);
        titleText = (TextView) rootView.findViewById(R.id.tv_box_title);
        boxPanel = (RelativeLayout) rootView.findViewById(R.id.rl_box_panel);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_box_cancel);
        // Abandon logs an event picked by fromType ("ssbx04" for 1, "ssbx02" otherwise), then
        // requests action -1. Both onGet and onFail finish for -1, so the screen closes whether or
        // not the request succeeds.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtils.onEvent("b_vip_treasure_abandon");
                BoxLogUtils.logEvent(fromType == 1 ? "ssbx04" : "ssbx02");
                loadData(-1, 2);
            }
        });

        boxTipsText = rootView.findViewById(R.id.box_tips_text);
        helpLayout = rootView.findViewById(R.id.ll_can_help);
        // Both help buttons share one listener that branches on the view id.
        rootView.findViewById(R.id.tv_help).setOnClickListener(helpClickListener);
        rootView.findViewById(R.id.tv_help_cancel).setOnClickListener(helpClickListener);

        boxImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        star1Image.setVisibility(View.GONE);
        star2Image.setVisibility(View.GONE);
        goText.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Starts the intro 300 ms after the view exists, once screenWidth is known for the drop
     * distance.
     */
    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        screenWidth = UIUtils.getScreenWidth(getActivity());
        messageHandler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Cancels the endlessly repeating animators while hidden. When shown again it restarts only
     * those already created, and only if isInited reports true.
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        if (!visible) {
            if (arrowAnimator != null) {
                arrowAnimator.cancel();
            }
            if (star1Animator != null) {
                star1Animator.cancel();
            }
            if (star2Animator != null) {
                star2Animator.cancel();
            }
        } else {
            if (isInited() && arrowAnimator != null) {
                arrowAnimator.start();
            }
            if (isInited() && star1Animator != null) {
                star1Animator.start();
            }
            if (isInited() && star2Animator != null) {
                star2Animator.start();
            }
        }
    }

    // 2: drop the box in, 3: play the compress animation, 1: show the title and the tap arrow
    private Handler messageHandler = new Handler() {
        // Each stage schedules the next. Message 2 queues 3 after 200 ms, 3 queues 1 after the
        // full compress animation, and 1 ends the chain by arming the box tap.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 2:
                    if (boxInfo.boxType == 1) {
                        boxImage.setImageResource(R.drawable.common_box_1);
                    } else if (boxInfo.boxType == 2) {
                        boxImage.setImageResource(R.drawable.vip_box_1);
                    } else {
                        boxImage.setImageResource(R.drawable.common_box_1);
                    }
                    boxImage.setVisibility(View.VISIBLE);
                    // The panel slides down by a third of the screen width plus dip2px(20). On a
                    // screen 1080 px wide that is 360 px plus the pixel value for 20 dp, over 250
                    // ms. Message 3 is queued at 200 ms, so the compress begins just before the
                    // slide ends.
                    ObjectAnimator translateAnim = ObjectAnimator.ofFloat(boxPanel, "translationY",
                            0, screenWidth * 1f / 3 + UIUtils.dip2px(20));
                    translateAnim.setDuration(250);
                    translateAnim.start();
                    messageHandler.sendEmptyMessageDelayed(3, 200);
                    break;
                case 3:
                    if (boxInfo.boxType == 1) {
                        boxImage.setImageResource(R.drawable.box_common_compress_animation);
                    } else if (boxInfo.boxType == 2) {
                        boxImage.setImageResource(R.drawable.box_vip_compress_animation);
                    } else {
                        boxImage.setImageResource(R.drawable.box_common_compress_animation);
                    }
                    // The cast requires both compress drawables to be frame animations. Summing
                    // every frame's duration delays message 1 until the last frame has shown; for
                    // example, five 80 ms frames give 400 ms.
                    AnimationDrawable drawable = (AnimationDrawable) boxImage
                            .getDrawable();
                    drawable.start();
                    int duration = 0;
                    for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                        duration += drawable.getDuration(i);
                    }
                    messageHandler.sendEmptyMessageDelayed(1, duration);
                    break;
                case 1:
                    titleText.setVisibility(View.VISIBLE);
                    // Box types 1 and 2 get their own title text and colour, white or rgb(0xfe,
                    // 0xcd, 0x00). Any other type hides the title, but the arrow and the tap are
                    // still set up below.
                    if (boxInfo.boxType == 1) {
                        titleText.setText("获得免费宝箱");
                        titleText.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    } else if (boxInfo.boxType == 2) {
                        titleText.setText("获得黄金宝箱");
                        titleText.setTextColor(Color.rgb(0xfe, 0xcd, 0x00));
                    } else {
                        titleText.setVisibility(View.GONE);
                    }
                    arrowImage.setVisibility(View.VISIBLE);
                    // Single-value holders animate from the arrow's current offsets to -20 and 20
                    // px. The animation restarts every 300 ms forever, so the arrow jumps back and
                    // slides again on each cycle.
                    PropertyValuesHolder translationHolderX = PropertyValuesHolder.ofFloat("translationX", -20);
                    PropertyValuesHolder translationHolderY = PropertyValuesHolder.ofFloat("translationY", 20);
                    arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(arrowImage, translationHolderX, translationHolderY);
                    arrowAnimator.setDuration(300);
                    arrowAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    arrowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    arrowAnimator.start();
                    // The tap is armed only here, so taps during the drop and the compress do
                    // nothing. showTreasure removes this listener again, so a second open can't
                    // start.
                    boxImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengUtils.onEvent("b_vip_treasure_open");
                            BoxLogUtils.logEvent(fromType == 1 ? "ssbx03" : "ssbx01");
                            requestOpenBox();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when boxInfo is null; otherwise it starts action 1.
     */
    private void requestOpenBox() {
        if (boxInfo != null) {
            loadData(1, 2);
        }
    }

    /**
     * Builds the network call for an action and returns its parsed result. Action 2 posts a help
     * request with type "3", the opened prize's count and the box id, and parses the reply as a
     * plain BaseObject. Every other action, here 1 or -1, fetches the open-box URL built from the
     * box id and the action number, and parses an OnlineTreasureInfo. Action 2 reads treasureInfo,
     * so it only works after action 1 has succeeded.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... pras) {
        if (action == 2) {
            String url = OnlineServices.getSendHelpUrl();
            List<KeyValuePair> post = new ArrayList<>();
            post.add(new KeyValuePair("type", "3"));
            post.add(new KeyValuePair("coinNum", treasureInfo.prizeCount + ""));
            post.add(new KeyValuePair("boxId", boxInfo.boxId));
            BaseObject baseObject = new DataAcquirer<BaseObject>().post(url, post, new BaseObject());
            return baseObject;
        } else {
            String url = OnlineServices.getOpenBoxUrl(boxInfo.boxId, action);
            BaseObject baseObject = new DataAcquirer<OnlineTreasureInfo>().get(url, new OnlineTreasureInfo());
            return baseObject;
        }
    }

    /**
     * Shared by the root view and the close view, and attached only after the reveal animation has
     * ended.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Source of the box, 1 unless the arguments replace it. It picks between paired event names in
     * the cancel, open and count-limit paths.
     */
    private int fromType = 1;

    /**
     * Action 1 logs, stores the prize, hides cancel, runs the reveal and refreshes manualService.
     * When canHelp is 1 it also swaps the tips text for the help layout. Action 2 opens the stored
     * prize's jumpUrl and closes the screen. The separate check for -1 closes the screen after an
     * abandon.
     */
    @Override
    public void onGet(int action, int type, BaseObject result, Object... pras) {
        super.onGet(action, type, result, pras);
        if (action == 1) {
            BoxLogUtils.logEvent("hzxx1275");
            // This local hides the field of the same name, so the assignment below is what makes
            // the prize available to action 2.
            OnlineTreasureInfo treasureInfo = (OnlineTreasureInfo) result;
            this.treasureInfo = treasureInfo;
            cancelButton.setVisibility(View.GONE);
            showTreasure(treasureInfo);
            manualService.refresh();
            if (treasureInfo.canHelp == 1) {
                BoxLogUtils.logEvent("hzxx1276");
                boxTipsText.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
            }
        } else if (action == 2) {
            Utils.openUrl(this, treasureInfo.jumpUrl);
            finish();
        }
        if (action == -1) {
            finish();
        }
    }

    /**
     * Created when an open fails with "20102", and kept so that onFriendsDataChange can dismiss it
     * later.
     */
    private SecretTreasureDialogCountLimit countLimitDialog;

    /**
     * Only an action 1 failure whose raw result equals "20102" shows the count-limit dialog, and
     * that dialog's deblock button finishes this screen. A failed abandon still closes the screen.
     * Every other failure goes to the base class.
     */
    @Override
    public void onFail(int action, int type, BaseObject result, Object... pras) {
        if (action == 1 && TextUtils.equals("20102", result.getRawResult())) {
            countLimitDialog = FrameDialog.createCenterDialog(getActivity(),
                    SecretTreasureDialogCountLimit.class, 30);
            countLimitDialog.setDeblockListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The dialog gets fromType too, and the logged event uses the same split: "sshy04" for
            // source 1 and "sshy01" otherwise.
            countLimitDialog.setSourceType(fromType);
            countLimitDialog.show(this);
            BoxLogUtils.logEvent(fromType == 1 ? "sshy04" : "sshy01");
            showContent();
        } else if (action == -1) {
            finish();
        } else {
            super.onFail(action, type, result, pras);
        }
    }

    private SecretTreasureDialog secretDialog = null;

    /**
     * Dismisses the count-limit dialog when the intent carries ACTION_DISMISS_COUNT_LIMIT under
     * the friendAction key. Other actions are ignored, and nothing happens if the dialog was never
     * created.
     */
    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String action = data.getStringExtra(ActionUtils.friendAction);
        if (TextUtils.equals(ActionUtils.ACTION_DISMISS_COUNT_LIMIT, action)) {
            if (countLimitDialog != null) {
                countLimitDialog.dismiss();
            }
        }
    }

    /**
     * The reveal runs as chained animators, each started from the end of the one before: a 50 ms
     * fade-in of the shine image, a 100 ms shrink of the circle image, a 400 ms grow-and-move of
     * the panel showing the prize, and then the endless stars and buttons. The prize's service
     * updates happen at the start of the third stage.
     */
    protected void showTreasure(final OnlineTreasureInfo treasure) {
        levelUpgradeInfo = treasure.integralLevelInfo;
        cancelButton.setVisibility(View.GONE);
        // Removing the box listener first stops a second open during the reveal. Cancel is hidden
        // here too, not only in onGet.
        boxImage.setOnClickListener(null);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        boxImage.setImageResource(R.drawable.box_shine);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(boxImage, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(50);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boxImage.setImageResource(R.drawable.box_circle);
                // Shrinks the box image to 70% over 100 ms at a steady rate; nothing below resets
                // that scale.
                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.7f);
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.7f);
                ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(boxImage, scaleYHolder, scaleXHolder);
                scaleAnimator.setDuration(100);
                scaleAnimator.setInterpolator(new LinearInterpolator());
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        titleText.setVisibility(View.VISIBLE);
                        // The title is the prize name, plus " +count" when the count is positive.
                        // For example, a prizeCount of 50 appends " +50", and a count of 0 leaves
                        // just the name.
                        titleText.setText(treasure.prizeName);
                        if (treasure.prizeCount > 0) {
                            titleText.append(" +" + treasure.prizeCount);
                        }
                        // The panel grows from half size to full size and slides from its current
                        // translationY, left by the drop, to dip2px(45).
                        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(45));
                        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
                        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);

                        // Picks the prize image by type. Types 1, 2, 6 and 7 also push the awarded
                        // amount into the card, manual or integral service. Any type outside 1 to
                        // 12 keeps the circle image.
                        switch (treasure.prizeType) {
                            case 1: //POWER_CARD,//能量包
                                boxImage.setImageResource(R.drawable.treasure_type_power_card);
                                cardService.addPowerCount(treasure.powerCount);
                                break;
                            case 2: //COINS,//金币
                                boxImage.setImageResource(R.drawable.treasure_type_coins);
                                cardService.addCoins(treasure.coin);
                                break;
                            case 3: //MAP_KEYS,//解锁码
                                boxImage.setImageResource(R.drawable.treasure_type_map_keys);
                                break;
                            case 4: //TIPS_CARD,//提示卡
                                boxImage.setImageResource(R.drawable.treasure_type_tips_card);
                                break;
                            case 5: //VIP_EXPRESS,//VIP体验卡
                                boxImage.setImageResource(R.drawable.treasure_type_vip_express);
                                break;
                            case 6: //POWER
                                boxImage.setImageResource(R.drawable.treasure_type_power);
                                manualService.addManual(treasure.manualValue);
                                break;
                            case 7: //INTEGRAL,//积分
                                boxImage.setImageResource(R.drawable.treasure_type_integral);
                                integralService.getIntegralObserver().notifyIntegralChange(treasure.integral, 0, treasure.level,
                                        treasure.levelName, null);
                                break;
                            case 8: //ANSWER_CARD,//答案卡
                                boxImage.setImageResource(R.drawable.treasure_type_answer_card);
                                break;
                            case 9: // VIP体验卡
                                boxImage.setImageResource(R.drawable.treasure_type_vip_express);
                                break;
                            case 10: //优惠地图
                                boxImage.setImageResource(R.drawable.treasure_type_vip_discount_7);
                                break;
                            case 11: {//VipKid
                                // With ad info, the image is loaded from the ad's image, with the
                                // type 11 drawable also passed to the fetcher. The ad title, when
                                // present, replaces the whole title, including any " +count".
                                // INVISIBLE keeps the tips text's layout space.
                                OnlineTreasureInfo.VipKidInfo adInfo = treasure.adInfo;
                                if (adInfo != null) {
                                    ImageFetcher.getInstance().loadImage(adInfo.image,
                                            boxImage,
                                            R.drawable.treasure_type_vip_kid);
                                    if (adInfo.title != null) {
                                        titleText.setText(adInfo.title);
                                    }
                                } else {
                                    boxImage.setImageResource(R.drawable.treasure_type_vip_kid);
                                }
                                boxTipsText.setVisibility(View.INVISIBLE);
                            }
                            break;
                            case 12:
                                boxImage.setImageResource(R.drawable.treasure_type_star_notebook);
                                break;
                        }
                        // Despite its name, this animator changes scale and translation, not
                        // alpha.
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(boxPanel, scaleXHolder, scaleYHolder, translationYHolder);
                        alphaAnimator.setDuration(400);
                        alphaAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                star1Image.setVisibility(View.VISIBLE);
                                star2Image.setVisibility(View.VISIBLE);
                                // Each star shrinks to nothing and back while spinning a full turn
                                // every second. Both star animators share these holders.
                                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0, 1.0f);
                                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0, 1.0f);
                                PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotation", 0, 360);
                                // Any earlier star animators are cancelled before new ones replace
                                // them, so a repeat reveal can't leave two running on one image.
                                if (star1Animator != null) {
                                    star1Animator.cancel();
                                    star1Animator = null;
                                }
                                star1Animator = ObjectAnimator.ofPropertyValuesHolder(star1Image,
                                        rotateHolder, scaleYHolder, scaleXHolder);
                                star1Animator.setRepeatCount(ObjectAnimator.INFINITE);
                                star1Animator.setRepeatMode(ObjectAnimator.RESTART);
                                star1Animator.setDuration(1000);
                                star1Animator.setInterpolator(new LinearInterpolator());
                                star1Animator.start();
                                if (star2Animator != null) {
                                    star2Animator.cancel();
                                    star2Animator = null;
                                }
                                star2Animator = ObjectAnimator.ofPropertyValuesHolder(star2Image,
                                        rotateHolder, scaleYHolder, scaleXHolder);
                                star2Animator.setRepeatCount(ObjectAnimator.INFINITE);
                                star2Animator.setRepeatMode(ObjectAnimator.RESTART);
                                star2Animator.setDuration(1000);
                                // The 500 ms start delay puts star 2 half a cycle behind star 1,
                                // so the two pulse alternately.
                                star2Animator.setStartDelay(500);
                                star2Animator.setInterpolator(new LinearInterpolator());
                                star2Animator.start();

                                // From here, a tap on the background or on the close view finishes
                                // the screen.
                                rootView.setOnClickListener(finishClickListener);
                                closeView.setOnClickListener(finishClickListener);
                                // Prize types 10, 11 and 3 add a go button that leads elsewhere,
                                // and show the close view. setClickable(false) then turns off the
                                // root click set just above, so for these types only close or go
                                // end the screen; other types keep the background tap.
                                switch (treasure.prizeType) {
                                    case 10:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("优惠购买地图 去看看");
                                        goText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // A missing scene is only printed; finish still
                                                    // runs.
                                                    getUIFragmentHelper().openScene("paymentMultMapFragment", null);
                                                } catch (SceneNotFoundException ignored) {
                                                    ignored.printStackTrace();
                                                }
                                                finish();
                                            }
                                        });

                                        closeView.setVisibility(View.VISIBLE);
                                        rootView.setClickable(false);
                                        break;
                                    case 11:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("查看详情");
                                        goText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Without ad info or an ad URL, a toast is shown and
                                                // the screen stays open.
                                                if (treasure.adInfo != null && treasure.adInfo.url != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "VipKids课程");
                                                    bundle.putString("weburl", treasure.adInfo.url);
                                                    getUIFragmentHelper().openWeb(bundle);
                                                    finish();
                                                } else {
                                                    ToastUtils.showShortToast(getActivity(), "URL未找到");
                                                }
                                            }
                                        });

                                        closeView.setVisibility(View.VISIBLE);
                                        rootView.setClickable(false);
                                        break;
                                    case 3:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("进入学霸计划 去看看");
                                        goText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    getUIFragmentHelper().openScene("tSelectMapFragment", null);
                                                } catch (SceneNotFoundException ignored) {
                                                    ignored.printStackTrace();
                                                }
                                                finish();
                                            }
                                        });

                                        closeView.setVisibility(View.VISIBLE);
                                        rootView.setClickable(false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        alphaAnimator.start();
                    }
                });
                scaleAnimator.start();
            }
        });
        alphaAnimator.start();
    }

    /**
     * Removes queued intro messages so that a delayed stage can't touch views after they are gone,
     * and cancels the repeating animators.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        messageHandler.removeCallbacksAndMessages(null);
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        if (star1Animator != null) {
            star1Animator.cancel();
        }
        if (star2Animator != null) {
            star2Animator.cancel();
        }
        arrowImage.clearAnimation();
        star2Image.clearAnimation();
        star1Image.clearAnimation();
        boxImage.clearAnimation();
    }

    /**
     * Runs the base finish, then passes levelUpgradeInfo to the listener. After an abandon no
     * prize was shown, so the listener receives null.
     */
    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish(levelUpgradeInfo);
        }
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Receives the level info from finish on every exit, or null when no prize was revealed.
     */
    public interface OnFinishListener {
        void onFinish(LevelUpgradeInfo levelUpgradeInfo);
    }

    /**
     * The help button sends action 2, whose success opens the prize's jumpUrl and closes the
     * screen. Cancel closes the screen straight away.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_help) {
                loadData(2, 2);
            } else if (v.getId() == R.id.tv_help_cancel) {
                finish();
            }
        }
    };
}
