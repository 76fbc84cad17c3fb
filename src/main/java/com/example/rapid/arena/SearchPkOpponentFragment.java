/*
 * Runs the PK opponent search screen: it shows the player's own card with looping star, radar and
 * sound effects, requests a challenge match for the given grade, then animates the match result
 * and opens the play screen. onViewCreatedImpl records startTime just after starting the load, and
 * onGet uses it so the search screen stays up for at least 3 seconds. The reveal then runs as a
 * chain. revealOpponent slides the cards, its end listener slides in both backgrounds, and
 * vsAnimListener pops the VS image and opens MainPlayFragment 1500 ms later. A failed request or
 * the cancel button simply finishes the fragment.
 */
package com.example.rapid.arena;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.widgets.DiffuseView;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Pk搜索对手Fragment
 */
public class SearchPkOpponentFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Picks which search URL onProcess requests; it keeps 1 only when the fragment has no
     * arguments at all.
     */
    private int grade = 1;//年级
    /**
     * Shown on the player's own card through the cup_count format string.
     */
    private int cupCount = 0;//奖杯数
    /**
     * Shown between dashes in blockName; stays null when the arguments omit it.
     */
    private String levelName;//关卡名
    @AttachViewStrId("root_layout")
    private ViewGroup rootLayout;
    //自己的用户信息
    @AttachViewStrId("origin_user_img")
    private ImageView originUserImg;
    /**
     * The origin_* views show the player's own data during the search, and originUserImg is also
     * moved by revealOpponent.
     */
    @AttachViewStrId("origin_user_name")
    private TextView originUserName;
    @AttachViewStrId("origin_user_school")
    private TextView originUserSchool;
    @AttachViewStrId("origin_user_cups")
    private TextView originUserCups;
    //匹配结果中自己的信息
    @AttachViewStrId("user_name")
    private TextView userName;
    /**
     * The user_* views show the player's data as returned by the server in onGet.
     */
    @AttachViewStrId("user_school")
    private TextView userSchool;
    @AttachViewStrId("user_cups")
    private TextView userCups;

    /**
     * Its top position, plus half the root height, gives the target Y for the player's image on
     * reveal.
     */
    @AttachViewStrId("user_info_container")
    private LinearLayout userInfoContainer;
    /**
     * Hidden until the second reveal phase, then slid up from half a screen height below.
     */
    @AttachViewStrId("user_info_background")
    private View userInfoBackground;


    /**
     * Moved on reveal so that it sits 102dp below the image's new position.
     */
    @AttachViewStrId("center_user_info")
    private ViewGroup centerUserInfo;


    //取消按钮
    @AttachViewStrId("cancel_btn")
    private ViewGroup cancelBtn;

    /**
     * Its drawable must be an AnimationDrawable or null, because onViewCreatedImpl casts it.
     */
    @AttachViewStrId("anim_search_star_img")
    private ImageView searchStarImg;
    @AttachViewStrId("radar_view")
    private ImageView radarView;
    /**
     * The diffusing effect behind the search; it is stopped and hidden on reveal.
     */
    @AttachViewStrId("diffuseView")
    private DiffuseView diffuseView;

    @AttachViewStrId("block_name")
    private TextView blockName;
    //搜索中文字
    @AttachViewStrId("search_txt")
    private TextView searchTxt;

    //挑战对手布局
    @AttachViewStrId("opponent_layout")
    private RelativeLayout opponentLayout;
    /**
     * Hidden until revealOpponent, which slides it down from just above the top edge.
     */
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

    /**
     * Stays hidden until vsAnimListener scales it from 0 to full size.
     */
    @AttachViewStrId("search_success_vs_img")
    private ImageView searchSuccessVsImg;
    //搜索中动画
    private AnimationDrawable searchStarAnimation;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "grade" gives grade
            // 0, not the default 1.
            grade = bundle.getInt("grade");
            cupCount = bundle.getInt("cup_count");
            levelName = bundle.getString("level_name");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.arena_layout_search_pk_opponent, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        blockName.setText("- " + levelName + " -");
        // With no current user, the origin image, name and school keep whatever the layout set.
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            ImageFetcher.getImageFetcher().loadImage(userItem.headPhoto,
                    new RoundDisplayer(originUserImg, getContext().getResources().getColor(R.color.white), UIUtils.dip2px(4.0F)),
                    R.drawable.default_student);
            originUserName.setText(userItem.userName);
            originUserSchool.setText(userItem.school);
        }
        originUserCups.setText(String.format(getString(R.string.cup_count), cupCount));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A drawable of another type would throw here; a null drawable just skips the star
        // animation.
        searchStarAnimation = (AnimationDrawable) searchStarImg.getDrawable();

        if (searchStarAnimation != null) {
            searchStarAnimation.start();
        }
        // One full linear turn every 800 ms, repeated until vsAnimListener or onDestroyViewImpl
        // cancels it.
        radarRotateAnimator = ObjectAnimator.ofFloat(radarView, "rotation", 0, 360);
        radarRotateAnimator.setInterpolator(new LinearInterpolator());
        radarRotateAnimator.setDuration(800);
        radarRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        radarRotateAnimator.start();


        loadDefaultData(2);

        // Taken right after the load is started, so onGet can measure how long the search screen
        // has been visible.
        startTime=System.currentTimeMillis();

        //背景音乐
        getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_sweep.mp3", true);

    }


    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {

        String url = OnlineServices.getChallengeSearchUrl(grade);

        showContent();

        DataAcquirer<OnlineArenaChallengeInfo> dataAcquirer = new DataAcquirer<OnlineArenaChallengeInfo>();
        // The request uses an empty OnlineArenaChallengeInfo as the target object and returns the
        // filled result to onGet.
        OnlineArenaChallengeInfo challengeInfo = dataAcquirer.get(url, new OnlineArenaChallengeInfo());

        return challengeInfo;
    }

    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        super.onGet(action, type, baseObject, objects);
        OnlineArenaChallengeInfo info = (OnlineArenaChallengeInfo) baseObject;
        // Without an opponent the opponent views keep their layout content, but the reveal below
        // still runs.
        if (info.opponent != null) {
            //自己的信息
            OnlineArenaChallengeInfo.User meInfo = info.user;
            //显示挑战对手的信息
            opponentName.setText(info.opponent.name);
            opponentSchool.setText(info.opponent.school);
            opponentCups.setText(String.format(getString(R.string.cup_count), info.opponent.cups));
            ImageFetcher.getImageFetcher().loadImage(info.opponent.headPhoto,
                    new RoundDisplayer(opponentImg, getContext().getResources().getColor(R.color.white), UIUtils.dip2px(4.0F)),
                    R.drawable.default_student);
        }

        userName.setText(info.user.name);
        userSchool.setText(info.user.school);
        userCups.setText("" + info.user.cups);

        fetchTime=System.currentTimeMillis();

        // The delay tops the search up to 3 seconds. For example, a fetch that took 1200 ms waits
        // 3000 - 1200 = 1800 ms, and one that took 3500 ms gives -500, which is clamped to 0.
        long timeOffset = 3000-fetchTime+startTime;

        if(timeOffset<=0){
            timeOffset=0;
        }

        UiThreadHandler uiThreadHandler = new UiThreadHandler();
        uiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed during the delay; this returns before any
                // views or audio are touched.
                if (!isAdded()) {
                    return;
                }
                getUIFragmentHelper().pauseBackgroundAudio();
                // The success sound replaces the sweep loop and plays once (looping is false).
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_search_opponent_success.mp3", false);
                revealOpponent();
            }
        }, timeOffset);
    }

    @Override
    public void onFail(int action, int type, BaseObject baseObject, Object... objects) {
        super.onFail(action, type, baseObject, objects);
        // Any failed search closes the screen; there is no retry.
        finish();
    }


    ObjectAnimator radarRotateAnimator;

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Clearing the callback detaches the frame animation from its view so it cannot schedule
        // more frames.
        if (searchStarAnimation != null) {
            searchStarAnimation.stop();
            searchStarAnimation.setCallback(null);
        }
        if (radarRotateAnimator != null) {
            radarRotateAnimator.cancel();
        }
        searchStarImg.setImageDrawable(null);
        searchStarImg.setBackgroundDrawable(null);
    }

    private long startTime = 0;
    private long fetchTime = 0;

    //显示挑战对手
    private void revealOpponent() {
        // Hides every search element and clears the star frames before the match layout is shown
        // and animated.
        diffuseView.stopDiffuse();
        diffuseView.setVisibility(View.INVISIBLE);
        radarView.setVisibility(View.INVISIBLE);
        blockName.setVisibility(View.INVISIBLE);
        cancelBtn.setVisibility(View.INVISIBLE);
        searchTxt.setVisibility(View.INVISIBLE);
        opponentLayout.setVisibility(View.VISIBLE);
        if (searchStarAnimation != null) {
            searchStarAnimation.stop();
            searchStarAnimation.setCallback(null);
        }
        searchStarImg.setImageDrawable(null);
        searchStarImg.setBackgroundDrawable(null);
        searchStarImg.setVisibility(View.INVISIBLE);


        // The height is read only after the delay in onGet, so the layout has been measured by
        // then.
        int rootHeight = rootLayout.getHeight();

        float oldImgY = originUserImg.getTop();
        // For example, with a root height of 1600, a container top of 100 and an image top of 300,
        // the target is 100 + 800 = 900 and the image moves down by 600.
        float newImgY = userInfoContainer.getTop() + rootHeight / 2;

        float oldCenterY = centerUserInfo.getTop();
        float newCenterY = UIUtils.dip2px(102.0F) + newImgY;

        ObjectAnimator originImgAnim = ObjectAnimator.ofFloat(originUserImg, "translationY", 0, newImgY - oldImgY);
        // Created here but started only in the first set's end listener, moving from half a screen
        // below back to rest.
        ObjectAnimator userBgAnim = ObjectAnimator.ofFloat(userInfoBackground, "translationY", UIUtils.getScreenHeight(getActivity()) / 2, 0);
        ObjectAnimator centerAnim = ObjectAnimator.ofFloat(centerUserInfo, "translationY", 0, newCenterY - oldCenterY);

        opponentInfoContainer.setVisibility(View.VISIBLE);
        ObjectAnimator opponentInfoAnim = ObjectAnimator.ofFloat(opponentInfoContainer, "translationY",
                -(opponentInfoContainer.getTop() + opponentInfoContainer.getHeight()), 0);
        ObjectAnimator opponentBgAnim = ObjectAnimator.ofFloat(opponentInfoBackground, "translationY", -UIUtils.getScreenHeight(getActivity()) / 2, 0);

        AnimatorSet animSet = new AnimatorSet();
        // Phase one, 200 ms: the player's image, the centre info and the opponent card move
        // together.
        animSet.playTogether(originImgAnim, centerAnim, opponentInfoAnim);
        animSet.setDuration(200);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The backgrounds become visible only now, so they are not seen at rest before
                // they slide in.
                userInfoBackground.setVisibility(View.VISIBLE);
                opponentInfoBackground.setVisibility(View.VISIBLE);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(userBgAnim, opponentBgAnim);
                animSet.setInterpolator(new AccelerateInterpolator());
                animSet.setDuration(200);
                // Phase three starts when both backgrounds finish sliding.
                animSet.addListener(vsAnimListener);
                animSet.start();
            }

            @Override
            public void onAnimationStart(Animator animator) {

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
     * Vs动画监听
     */
    private Animator.AnimatorListener vsAnimListener = new Animator.AnimatorListener() {
        // Stops the radar, bounces the VS image in over 1000 ms, and after 1500 ms opens
        // MainPlayFragment. This fragment finishes only when the play fragment reports it has
        // loaded, so the match screen stays behind it until then.
        @Override
        public void onAnimationEnd(Animator animator) {
            radarRotateAnimator.cancel();
            searchSuccessVsImg.setVisibility(View.VISIBLE);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
            ObjectAnimator vsAnim = ObjectAnimator.ofPropertyValuesHolder(searchSuccessVsImg, pvhX, pvhY);
            vsAnim.setInterpolator(new BounceInterpolator());
            vsAnim.setDuration(1000);
            vsAnim.start();
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same guard as in onGet, because the fragment may be gone after the 1500 ms
                    // delay.
                    if (!isAdded()) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putInt("bundle_args_scene", 11);
                    MainPlayFragment playFragment = (MainPlayFragment) BaseUIFragment.newFragment(getActivity(), MainPlayFragment.class);
                    playFragment.setArguments(args);
                    playFragment.setILoadFinishListener(new MainPlayFragment.ILoadFinishListener() {
                        @Override
                        public void onLoadFinish(int scene) {
                            finish();
                        }
                    });
                    showFragment(playFragment);
                }
            }, 1500);
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };


}
