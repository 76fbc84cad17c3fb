/*
 * Runs the arena opponent-search screen. It takes grade, cup count, level name and VIP flag from
 * the arguments and fills in the current user's card. It then starts a star animation, a spinning
 * radar and a sweep sound, and one second later calls loadDefaultData. onProcess fetches the
 * challenge for the grade, and onGet fills both cards, swaps the sweep sound for a success sound
 * and runs a chained reveal. That chain is card slides, background slides and a bouncing VS image,
 * and 1.5 s later onDataLoaded receives the challenge. onFail reports and finishes, and the back
 * key cancels only until a result arrives.
 */
package com.example.rapid.arena;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.widgets.DiffuseView;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class PlayArenaLoadingFragment extends PlayLoadingFragment {
    @AttachViewStrId("root_layout")
    private ViewGroup rootLayout;
    @AttachViewStrId("origin_user_img")
    private ImageView originUserImg;
    @AttachViewStrId("center_user_img_container")
    private ViewGroup centerUserImgContainer;
    @AttachViewStrId("origin_user_name")
    private TextView originUserName;
    @AttachViewStrId("origin_user_school")
    private TextView originUserSchool;
    @AttachViewStrId("origin_user_cups")
    private TextView originUserCups;
    @AttachViewStrId("user_vip_icon")
    private ImageView userVipIcon;
    @AttachViewStrId("user_name")
    private TextView userName;
    @AttachViewStrId("user_school")
    private TextView userSchool;
    @AttachViewStrId("user_cups")
    private TextView userCups;
    @AttachViewStrId("user_info_container")
    private LinearLayout userInfoContainer;
    @AttachViewStrId("user_info_background")
    private View userInfoBackground;
    @AttachViewStrId("center_user_info")
    private ViewGroup centerUserInfo;
    @AttachViewStrId("cancel_btn")
    private ViewGroup cancelBtn;
    @AttachViewStrId("anim_search_star_img")
    private ImageView animSearchStarImg;
    @AttachViewStrId("radar_view")
    private ImageView radarView;
    @AttachViewStrId("diffuseView")
    private DiffuseView diffuseView;
    @AttachViewStrId("block_name")
    private TextView blockName;
    @AttachViewStrId("search_txt")
    private TextView searchTxt;
    @AttachViewStrId("opponent_layout")
    private RelativeLayout opponentLayout;
    @AttachViewStrId("opponent_info_container")
    private LinearLayout opponentInfoContainer;
    @AttachViewStrId("opponent_info_background")
    private View opponentInfoBackground;
    @AttachViewStrId("opponent_img")
    private ImageView opponentImg;
    @AttachViewStrId("opponent_name")
    private TextView opponentName;
    @AttachViewStrId("opponent_school")
    private TextView opponentSchool;
    @AttachViewStrId("opponent_cups")
    private TextView opponentCups;
    @AttachViewStrId("opponent_vip_icon")
    private ImageView opponentVipIcon;
    @AttachViewStrId("search_success_vs_img")
    private ImageView searchSuccessVsImg;
    /**
     * Defaults to 1, and onCreateImpl maps a stored 0 to 1, so the search URL is never built with
     * grade 0.
     */
    private int grade = 1;
    private int cupCount = 0;
    private String levelName;
    private boolean isVip;
    private AnimationDrawable searchAnimation;
    /**
     * Created in onViewCreatedImpl; cancelled either when the VS step begins or when the view is
     * destroyed.
     */
    ObjectAnimator rotationAnimator;
    /**
     * Set in onGet and read later by the delayed runnable that calls onDataLoaded.
     */
    OnlineArenaChallengeInfo challengeInfo;
    /**
     * Turned on in onGet; onKeyDown checks it to stop the back key from cancelling once a result
     * is in.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 for a missing key, so an absent grade becomes 1 on the next line; a
            // stored 3 stays 3.
            this.grade = bundle.getInt("grade");
            this.grade = this.grade == 0 ? 1 : this.grade;
            this.cupCount = bundle.getInt("cup_count");
            this.levelName = bundle.getString("level_name");
            isVip = bundle.getBoolean("is_vip");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.arena_layout_search_pk_opponent, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The super call comes first because the rest of this method reads the view fields.
        super.onViewCreatedImpl(view, savedInstanceState);
        blockName.setText("- " + levelName + " -");
        // With no current user the name, school and photo keep their layout defaults, but cups and
        // the VIP icon are still set below.
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            ImageFetcher.getFetcher().loadImage(userItem.headPhoto, new RoundDisplayer(originUserImg, getContext().getResources().getColor(R.color.white), UIUtils.dip2px(4.0F)), R.drawable.default_student);
            originUserName.setText(userItem.userName);
            originUserSchool.setText(userItem.school);
        }
        // cupCount is 0 when the argument is missing, so the card then shows zero cups.
        originUserCups.setText(String.format(getString(R.string.cup_count), cupCount));
        // The icon is only ever made visible here, so a non-VIP user gets whatever visibility the
        // layout declares.
        if (isVip) {
            userVipIcon.setVisibility(View.VISIBLE);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                onLoadingCanceled();
            }
        });
        // The null check covers an image with no drawable; any drawable that is not an
        // AnimationDrawable fails this cast.
        searchAnimation = (AnimationDrawable) animSearchStarImg.getDrawable();
        if (searchAnimation != null) {
            searchAnimation.start();
        }
        // Turns the radar counterclockwise one full turn every 800 ms at constant speed, repeating
        // until it is cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(radarView, "rotation", 0.0F, -360.0F);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(800);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
        // The margin work is posted, so it runs after this method returns.
        adjustLayoutMargins();
        new UiThreadHandler();
        // The load starts 1000 ms after the view is set up, so the search animation always plays
        // for at least a second.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDefaultData(2);
            }
        }, 1000);
        // The sweep sound started here keeps playing until onGet calls stopBackgroundAudio.
        getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_sweep.mp3", true);
    }

    @Override
    public BaseObject onProcess(int type, int step, Object... objects) {
        // The search URL depends only on grade.
        String url = OnlineServices.getChallengeSearchUrl(grade);
        showContent();
        DataAcquirer<OnlineArenaChallengeInfo> acquirer = new DataAcquirer<OnlineArenaChallengeInfo>();
        // Returns whatever the acquirer yields when it fills a fresh OnlineArenaChallengeInfo from
        // the URL.
        return acquirer.get(url, new OnlineArenaChallengeInfo());
    }

    @Override
    public void onGet(int type, int step, BaseObject result, Object... objects) {
        super.onGet(type, step, result, objects);
        // Set before any UI work, so back presses are swallowed for the whole reveal. That lasts
        // 200 ms plus 200 ms of slides and then the 1500 ms delay, so onDataLoaded runs about 1.9
        // s after this.
        dataLoaded = true;
        challengeInfo = (OnlineArenaChallengeInfo) result;
        // Both parties must be present to fill the cards. If either is missing the texts stay as
        // they were, yet the sound, animation and onDataLoaded still run.
        if (challengeInfo.opponent != null && challengeInfo.user != null) {
            opponentName.setText(challengeInfo.opponent.name);
            opponentSchool.setText(challengeInfo.opponent.school);
            opponentCups.setText(String.format(getString(R.string.cup_count), challengeInfo.opponent.cups));
            ImageFetcher.getFetcher().loadImage(challengeInfo.opponent.headPhoto, new RoundDisplayer(opponentImg, getContext().getResources().getColor(R.color.white), UIUtils.dip2px(4.0F)), R.drawable.default_student);
            if (challengeInfo.opponent.vip) {
                opponentVipIcon.setVisibility(View.VISIBLE);
            }
            userName.setText(challengeInfo.user.name);
            userSchool.setText(challengeInfo.user.school);
            // The user's cups are shown as a bare number, unlike the cup_count format used on the
            // other cards.
            userCups.setText("" + challengeInfo.user.cups);
        }
        // The looping sweep sound is stopped first, so the success sound does not play over it.
        getUIFragmentHelper().stopBackgroundAudio();
        getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_search_opponent_success.mp3", false);
        startEnterAnimation();
    }

    @Override
    public void onFail(int type, int step, BaseObject result, Object... objects) {
        super.onFail(type, step, result, objects);
        // The failure is reported before finish closes the screen.
        onDataLoadFailed(result);
        finish();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stopping the star animation and clearing its callback detaches the drawable from the
        // view; startEnterAnimation may already have done this.
        if (searchAnimation != null) {
            searchAnimation.stop();
            searchAnimation.setCallback(null);
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Drops the star drawables so the image view no longer holds them.
        animSearchStarImg.setImageDrawable(null);
        animSearchStarImg.setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // After data has loaded, returning true consumes the back key so the reveal cannot
                // be interrupted. Before that, the load is cancelled and the key still reaches
                // super. Other keys go straight to super.
                if (dataLoaded) {
                    return true;
                } else {
                    onLoadingCanceled();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the search views and slides the user and opponent info into place.
     */
    private void startEnterAnimation() {
        // The search widgets are hidden and the opponent layout is shown before any offsets are
        // measured.
        diffuseView.stopDiffuse();
        diffuseView.setVisibility(View.INVISIBLE);
        radarView.setVisibility(View.INVISIBLE);
        blockName.setVisibility(View.INVISIBLE);
        cancelBtn.setVisibility(View.INVISIBLE);
        searchTxt.setVisibility(View.INVISIBLE);
        opponentLayout.setVisibility(View.VISIBLE);
        if (searchAnimation != null) {
            searchAnimation.stop();
            searchAnimation.setCallback(null);
        }
        animSearchStarImg.setImageDrawable(null);
        animSearchStarImg.setBackgroundDrawable(null);
        animSearchStarImg.setVisibility(View.INVISIBLE);
        // getHeight is an int, so the halving is integer division: a 1921 px root gives 960.
        float topMargin = rootLayout.getHeight() / 2;
        float currentY = centerUserImgContainer.getTop();
        float targetY = userInfoContainer.getTop() + topMargin;
        // Moves the image container from its own top to userInfoContainer's top plus half the root
        // height. With tops of 300 and 100 and a 1600 px root, targetY is 900 and the shift is
        // 600.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(centerUserImgContainer, "translationY", 0f, targetY - currentY);
        // Built now but only started when the first set ends; the background rises from half a
        // screen below into place.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(userInfoBackground, "translationY", UIUtils.getScreenHeight(getActivity()) / 2, 0.0F);
        currentY = centerUserInfo.getTop();
        // The user info is aimed 102 dp below the image container's target, keeping that gap after
        // the move.
        targetY = UIUtils.dip2px(102.0F) + targetY;
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(centerUserInfo, "translationY", 0f, targetY - currentY);
        opponentInfoContainer.setVisibility(View.VISIBLE);
        // The start offset equals the container's top plus its height, so it begins fully above
        // its parent's top edge.
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(opponentInfoContainer, "translationY", -(opponentInfoContainer.getTop() + opponentInfoContainer.getHeight()), 0.0F);
        // Mirrors the user background, falling from half a screen above.
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(opponentInfoBackground, "translationY", -UIUtils.getScreenHeight(getActivity()) / 2, 0.0F);
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimator1, objectAnimator3, objectAnimator4);
        animatorSet1.setDuration(200);
        // Adding the listener just after start still catches the end, which comes 200 ms later.
        animatorSet1.start();
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The backgrounds become visible only now, so they are not seen before they slide.
                userInfoBackground.setVisibility(View.VISIBLE);
                opponentInfoBackground.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(objectAnimator2, objectAnimator5);
                animatorSet2.setInterpolator(new AccelerateInterpolator());
                animatorSet2.setDuration(200);
                // animatorListener chains the VS step after these slides.
                animatorSet2.addListener(animatorListener);
                animatorSet2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Runs the last reveal step once both backgrounds have settled.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The radar keeps spinning through the slides and stops only here.
            rotationAnimator.cancel();
            searchSuccessVsImg.setVisibility(View.VISIBLE);
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
            // Scales the VS image from nothing to full size on both axes over 1000 ms with a
            // bounce.
            ObjectAnimator objectAnimatorEnd = ObjectAnimator.ofPropertyValuesHolder(searchSuccessVsImg, holderX, holderY);
            objectAnimatorEnd.setInterpolator(new BounceInterpolator());
            objectAnimatorEnd.setDuration(1000);
            objectAnimatorEnd.start();
            // The 1500 ms delay outlasts the 1000 ms VS animation by 500 ms before challengeInfo
            // is handed on.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDataLoaded(challengeInfo);
                }
            }, 1500);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Tightens margins on screens no taller than 1920 pixels.
     */
    private void adjustLayoutMargins() {
        // Posted so it runs after the current setup pass on the UI thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int height = UIUtils.getScreenHeight(getActivity());
                // The limit is inclusive: a 1920 px screen gets the tighter margins, and 1921
                // keeps the layout's own.
                if (height <= 1920) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, UIUtils.dip2px(10.0F));
                    cancelBtn.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) centerUserInfo.getLayoutParams();
                    layoutParams.setMargins(0, UIUtils.dip2px(6.0F), 0, 0);
                    centerUserInfo.setLayoutParams(layoutParams);
                    // One params object is shared by four views. Each gets WRAP_CONTENT sizes and
                    // a 4 dp top margin, replacing the params they had.
                    LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    margins.setMargins(0, UIUtils.dip2px(4.0F), 0, 0);
                    originUserSchool.setLayoutParams(margins);
                    originUserCups.setLayoutParams(margins);
                    opponentSchool.setLayoutParams(margins);
                    opponentCups.setLayoutParams(margins);
                }
            }
        });
    }
}
