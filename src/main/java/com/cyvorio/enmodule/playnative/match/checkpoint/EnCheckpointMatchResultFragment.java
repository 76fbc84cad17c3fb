/*
 * Shows the result of one checkpoint attempt in a match. It fetches the attempt's stats when the
 * view is created, then renders success or failure, any coin reward and the chances left for
 * today, and lights up to three stars one after another. Loading runs through
 * loadDefaultData/loadData into onPreAction, onProcess (builds the URL and fetches) and onGet
 * (renders). The action id tells the seek-help request apart from the stats request. onGet stores
 * mEnMatchResultInfo and levelId, and the button listener, the star adapters and the seek-help URL
 * all read them, so asking for help only makes sense after the stats have arrived.
 */
package com.cyvorio.enmodule.playnative.match.checkpoint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.base.bean.EnMatchCheckpointResultInfo;
import com.cyvorio.enmodule.base.bean.EnSeekHelpInfo;
import com.cyvorio.enmodule.playnative.base.PlayResultFragment;
import com.cyvorio.enmodule.utils.EnActionUtils;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.enmodule.widgets.dialog.GoToEnParentHelpDialog;
import com.cyvorio.enmodule.widgets.web.WebFragment;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;

/**
 * 闯关结果页
 *
 */
@Scene("EnCheckpointMatchResultFragment")
public class EnCheckpointMatchResultFragment extends PlayResultFragment {
    /**
     * onProcess and onGet compare against this id only; every other action id, including the
     * default load, is treated as the stats request.
     */
    private static final int ACTION_REQUEST_ENGLISH_MATCH_SEEK_HELP_ID = 0x01;
    /**
     * Argument keys; the value stored under SOURCE_FROM is compared with LEVEL_DETAIL to tell
     * whether the page was opened from a level's detail.
     */
    public static final String LEVELID = "levelId";
    public static final String SOURCE_FROM = "source_from";
    public static final String LEVEL_DETAIL = "level_detail";

    /**
     * Top image, switched in onGet between the success and the fail drawable.
     */
    @AttachViewStrId("iv_prompt_buke")
    private ImageView mIvPromptBuke;

    /**
     * Static star images; each is swapped to the lit drawable when its Lottie overlay finishes
     * playing.
     */
    @AttachViewStrId("iv_match_result_star_1")
    private ImageView mIvResultStar1;

    @AttachViewStrId("iv_match_result_star_2")
    private ImageView mIvResultStar2;

    @AttachViewStrId("iv_match_result_star_3")
    private ImageView mIvResultStar3;

    /**
     * Lottie overlays, scaled to 0.5 in onViewCreatedImpl; StarAnimAdapter hides each one after it
     * plays and starts the next one.
     */
    @AttachViewStrId("lav_match_result_star_1")
    private LottieAnimationView mLavStar1;

    @AttachViewStrId("lav_match_result_star_2")
    private LottieAnimationView mLavStar2;

    @AttachViewStrId("lav_match_result_star_3")
    private LottieAnimationView mLavStar3;

    @AttachViewStrId("tv_match_result_status")
    private TextView mTvResultStatus;

    @AttachViewStrId("tv_match_result_coin")
    private TextView mTvResultCoin;

    @AttachViewStrId("tv_match_result_desc")
    private TextView mTvResultDesc;

    @AttachViewStrId("tv_goto_homework")
    private TextView mGotoHomework;

    @AttachViewStrId("snowfall_checkpoint_match")
    private SnowFall mSnowFall;
    @AttachViewStrId("answer_counts")
    private TextView answerCountsTv;

    /**
     * Null until the stats request returns; the button listener and StarAnimAdapter do nothing
     * while it is null.
     */
    private EnMatchCheckpointResultInfo mEnMatchResultInfo;
    /**
     * Kept after onGet so mGotoParentHelpListener can later read parentAppUrl from it.
     */
    private EnSeekHelpInfo enSeekHelpInfo;

    private String mMatchId;
    private String mHomeworkId;
    /**
     * Copied from the stats response and 0 until then; the seek-help URL is built from it.
     */
    private int levelId;

    /**
     * Created in setStarAnim, which only runs on a successful result, and removed again in
     * onDestroyViewImpl.
     */
    private StarAnimAdapter mStarAnimListener1;
    private StarAnimAdapter mStarAnimListener2;
    private StarAnimAdapter mStarAnimListener3;

    /**
     * 排行榜链接
     */
    private String mRankListUrl;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
    }

    /**
     * Starts as "" but is overwritten by getString, which can yield null; every comparison calls
     * LEVEL_DETAIL.equals(from), so a null value simply takes the non-detail path.
     */
    private String from = "";
    private String matchLevelId;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        if (getArguments() != null) {
            mMatchId = getArguments().getString("bundle_args_match_id");
            mHomeworkId = getArguments().getString("bundle_args_homeworkId");
            from = getArguments().getString(SOURCE_FROM);//获取关卡详情跳转结果页
            // Used as the level id in the stats URL only when from equals LEVEL_DETAIL; otherwise
            // the homework id is sent instead.
            matchLevelId = getArguments().getString(LEVELID);//获取关卡详情跳转结果页
        }
        //通知闯关地图页刷新数据
        EnActionUtils.notifyMatchCheckpointMapRefresh(this);
        return View.inflate(getActivity(), R.layout.layout_homework_english_checkpoint_match_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle(getString(R.string.en_match_checkpoint_title));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(R.color.color_4F6171));
        // Back arrow and hardware back share the same rule: opened from level detail it just
        // finishes, otherwise it goes through doExit.
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LEVEL_DETAIL.equals(from)) {
                    finish();
                } else {
                    doExit();
                }
            }
        });
        // Does nothing until onGet has stored a non-empty rank list URL, apart from logging the
        // click.
        getUIFragmentHelper().getBoxTitleBar().setMenuText("排行榜", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 排行榜点击埋点
                BoxLogUtils.logEvent("8012", null, false);
                UMengUtils.onEvent("check_ranklist_click", null);
                //跳转排行榜
                if (!TextUtils.isEmpty(mRankListUrl)) {
                    getUIFragmentHelper().openWebUrl(mRankListUrl);
                }
            }
        });

        mLavStar1.setScale(0.5f);
        mLavStar2.setScale(0.5f);
        mLavStar3.setScale(0.5f);
        //下雪
        mSnowFall.setSnowRes(new int[]{R.drawable.piece_1, R.drawable.piece_2, R.drawable.piece_3, R.drawable.piece_4,
                R.drawable.piece_5, R.drawable.piece_6, R.drawable.piece_7, R.drawable.piece_8});
        mSnowFall.start(4);

        // Three outcomes: chances left means exit to play again; no chances and seek-help allowed
        // means request help; otherwise the tap is ignored and the button stays gray. Because &&
        // binds tighter than ||, seekHelpStatus 1 always qualifies, while status 0 qualifies only
        // when the switch is on.
        mGotoHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEnMatchResultInfo != null) {
                    //选择挑战，立即退出
                    if (mEnMatchResultInfo.remainChanceCount != 0) {
                        doExit();
                    } else if (mEnMatchResultInfo != null
                            && (EnCheckpointMatchMapFragment.SWITCH_GRAY_STUDENT_MATCH_DIVERSION && mEnMatchResultInfo.seekHelpStatus == 0
                            || mEnMatchResultInfo.seekHelpStatus == 1)) {
                        // The seek-help URL uses levelId, which onGet filled from the stats
                        // result.
                        loadData(ACTION_REQUEST_ENGLISH_MATCH_SEEK_HELP_ID, 2);
                        // 找爸妈助力点击埋点
                        BoxLogUtils.logEvent("hzxx429", null, false);
                    }
                }
            }
        });
        // Starts the stats request; the page stays empty until onGet renders it.
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        // Stops and releases the falling pieces together with the view, so they do not outlive it.
        mSnowFall.stop();
        mSnowFall.release();

        mLavStar1.removeAnimatorListener(mStarAnimListener1);
        mLavStar2.removeAnimatorListener(mStarAnimListener2);
        mLavStar3.removeAnimatorListener(mStarAnimListener3);
    }

    @Override
    public void onPreAction(int actionId, int type) {
        // Transparent background, so the loading indicator sits over the page instead of covering
        // it.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int actionId, int type, Object... objects) {
        if (actionId == ACTION_REQUEST_ENGLISH_MATCH_SEEK_HELP_ID) {
            String url = EnOnlineServices.getSeekHelpUrl(mMatchId, levelId);
            return new DataAcquirer<EnSeekHelpInfo>().get(url, new EnSeekHelpInfo());
        } else {
            String url;
            //只有在关卡地图详情跳转，才传关卡id
            if (LEVEL_DETAIL.equals(from)) {
                url = EnOnlineServices.getStudentMatchStatsUrl(mMatchId, null, matchLevelId);
            } else {
                url = EnOnlineServices.getStudentMatchStatsUrl(mMatchId, mHomeworkId, null);
            }

            return new DataAcquirer<EnMatchCheckpointResultInfo>().get(url, new EnMatchCheckpointResultInfo());
        }
    }

    @Override
    public void onGet(int actionId, int type, BaseObject baseObject, Object... objects) {
        // Each response hides the loader that onPreAction showed.
        if (this.getLoadingView().isShown()) {
            this.getLoadingView().setVisibility(View.GONE);
        }
        if (actionId == ACTION_REQUEST_ENGLISH_MATCH_SEEK_HELP_ID) {
            enSeekHelpInfo = (EnSeekHelpInfo) baseObject;
            if (null != enSeekHelpInfo) {
                // helpType 0 opens the help page in an in-app web view; any other value shows the
                // dialog that sends the user on to the parent side.
                if (enSeekHelpInfo.helpType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "家长助力");
                    bundle.putString("weburl", enSeekHelpInfo.helpPageUrl);
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else {
                    showGotoParentHelpDialog(enSeekHelpInfo);
                }
            }
            // Returns early so a seek-help response never overwrites the stats result.
            return;
        }
        mEnMatchResultInfo = (EnMatchCheckpointResultInfo) baseObject;
        mRankListUrl = mEnMatchResultInfo.rankListUrl;
        levelId = mEnMatchResultInfo.levelId;
        mTvResultDesc.setText(mEnMatchResultInfo.resultDesc);
        // Stars and coins appear only on success; a failed attempt shows only the fail image and
        // status text.
        if (mEnMatchResultInfo.isSuccess) {
            mIvPromptBuke.setImageResource(R.drawable.homework_en_match_result_top_bg);
            mTvResultStatus.setText(R.string.en_match_success);
            setStarAnim(mEnMatchResultInfo.starCount);
            // Coin text is made visible only for a positive count; with 0 it keeps whatever
            // visibility the layout sets.
            if (mEnMatchResultInfo.coinCount > 0) {
                mTvResultCoin.setVisibility(View.VISIBLE);
                mTvResultCoin.setText(getString(R.string.en_match_result_coin, mEnMatchResultInfo.coinCount));
            }
        } else {
            mIvPromptBuke.setImageResource(R.drawable.en_match_checkpoint_result_fail);
            mTvResultStatus.setText(R.string.en_match_fail);
        }

        // Button styling follows the same rule as the click listener. Example: remainChanceCount 2
        // shows "今日剩余2次机会" with the active redo background; 0 without seek-help shows the gray
        // background and a button that ignores taps.
        if (mEnMatchResultInfo.remainChanceCount == 0) {
            // 跳转家长助力开关
            if (EnCheckpointMatchMapFragment.SWITCH_GRAY_STUDENT_MATCH_DIVERSION && mEnMatchResultInfo.seekHelpStatus == 0
                    || mEnMatchResultInfo.seekHelpStatus == 1
            ) {
                mGotoHomework.setText("找爸妈助力得挑战机会");
                mGotoHomework.setBackgroundResource(R.drawable.homework_start_redo);
                answerCountsTv.setText("今日剩余0次机会");
            } else {
                mGotoHomework.setText("再次挑战");
                mGotoHomework.setBackgroundResource(R.drawable.bg_btn_gray);
                answerCountsTv.setText("今日剩余0次机会");
            }
        } else {
            mGotoHomework.setText("再次挑战");
            mGotoHomework.setBackgroundResource(R.drawable.homework_start_redo);
            answerCountsTv.setText(
                    "今日剩余" +
                            mEnMatchResultInfo.remainChanceCount + "次机会");
        }

    }

    /**
     * 弹出家长端助力
     */
    private void showGotoParentHelpDialog(EnSeekHelpInfo info) {
        // Guards direct calls; onGet already checks for null before reaching here.
        if (info == null) {
            return;
        }
        GoToEnParentHelpDialog dialog = FrameDialog.createCenterDialog(getActivity(), GoToEnParentHelpDialog.class, 40);
        dialog.setHelpMessage(info.helpMessage);
        // The listener reads enSeekHelpInfo, so the dialog relies on the response that onGet
        // stored first.
        dialog.setGotoParentHelpListener(mGotoParentHelpListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(EnCheckpointMatchResultFragment.this);
    }

    /**
     * 前往家长端的弹窗监听
     */
    private GoToEnParentHelpDialog.GotoParentHelpListener mGotoParentHelpListener = new GoToEnParentHelpDialog.GotoParentHelpListener() {
        @Override
        public void onGotoParentHelp() {
            // 找家长点击埋点
            BoxLogUtils.logEvent("hzxx431", null, false);

            // Launches the installed package when isExistParentClient reports it; otherwise opens
            // parentAppUrl from the stored seek-help response in a web view.
            if (isExistParentClient()) {
                Intent intent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.cyvorio.rc.student.pk");
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", "小盒家长");
                bundle.putString("weburl", enSeekHelpInfo.parentAppUrl);
                WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        }
    };

    /**
     * 判断家长端是否安装
     */
    private boolean isExistParentClient() {
        // Treats any version code above -1 from Utils as installed.
        return Utils.getInstalledVersionCode("com.cyvorio.rc.student.pk") > -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled; it is consumed so the default back handling
        // does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (LEVEL_DETAIL.equals(from)) {
                finish();
            } else {
                doExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"EnCheckpointMatchMapFragment"};
    }

    /**
     * Attaches fresh listeners to all three overlays but starts only the first one; each later
     * star is started by the previous star's onAnimationEnd. A starCount of 0 plays nothing and
     * leaves every static star unlit.
     */
    private void setStarAnim(int starCount) {

        mStarAnimListener1 = new StarAnimAdapter(1);
        mStarAnimListener2 = new StarAnimAdapter(2);
        mStarAnimListener3 = new StarAnimAdapter(3);

        mLavStar1.addAnimatorListener(mStarAnimListener1);
        mLavStar2.addAnimatorListener(mStarAnimListener2);
        mLavStar3.addAnimatorListener(mStarAnimListener3);
        // 开始点亮
        if (starCount >= 1) {
            mLavStar1.setVisibility(View.VISIBLE);
            mLavStar1.playAnimation();
        }
    }

    /**
     * Chains the star reveals: starIndex says which overlay just finished, and the handler lights
     * that star and then starts the next overlay or hides the ones left.
     */
    private class StarAnimAdapter extends AnimatorListenerAdapter {

        int starIndex = 0;

        StarAnimAdapter(int index) {
            starIndex = index;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Guards against an animation ending before any result is stored.
            if (mEnMatchResultInfo == null) {
                return;
            }

            // Example with starCount 2: star 1 ends, gets lit and star 2 plays; star 2 ends, gets
            // lit and overlay 3 is hidden, so the chain stops at two.
            if (starIndex == 1) {
                mLavStar1.setVisibility(View.GONE);
                mIvResultStar1.setImageResource(R.drawable.en_match_checkpoint_star_top);
                if (mEnMatchResultInfo.starCount >= 2) {
                    mLavStar2.setVisibility(View.VISIBLE);
                    mLavStar2.playAnimation();
                } else {
                    mLavStar2.setVisibility(View.GONE);
                    mLavStar3.setVisibility(View.GONE);
                }
            } else if (starIndex == 2) {
                mLavStar2.setVisibility(View.GONE);
                mIvResultStar2.setImageResource(R.drawable.en_match_checkpoint_star_top);
                if (mEnMatchResultInfo.starCount >= 3) {
                    mLavStar3.setVisibility(View.VISIBLE);
                    mLavStar3.playAnimation();
                } else {
                    mLavStar3.setVisibility(View.GONE);
                }
            } else if (starIndex == 3) {
                mLavStar3.setVisibility(View.GONE);
                mIvResultStar3.setImageResource(R.drawable.en_match_checkpoint_star_top);
            }
        }
    }
}
