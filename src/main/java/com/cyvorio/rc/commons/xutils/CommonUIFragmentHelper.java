/*
 * Gives fragment pages shared helpers on top of the base UI helper: it fetches its services by
 * string key when constructed and sends an "action.fragment.create" action, which onStart sends
 * again. Foreground clips go through the player bus, while background audio is started and stopped
 * under the current fragment's class name. Power checks read the manual service's value and show a
 * dialog when it falls short, and web or VIP pages are opened as named scenes. On resume and on
 * becoming visible, it sets the floating player's visibility from a stored preference and from
 * which class-name list the current fragment belongs to.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class CommonUIFragmentHelper extends BaseUIFragmentHelper {

    /**
     * Looked up once in the constructor; stopAudio and the background-audio methods check these
     * for null, while playAudio, the listener methods and onResume call them directly.
     */
    protected CardService cardService;
    protected AudioServiceGraded audioService;
    protected ManualService manualService;
    protected PlayerBusService playerBusService;
    protected UmengService umengService;
    protected FloatingPlayerService floatingPlayerService;

    /**
     * Kept so that showPowerWarningDialog can dismiss an earlier dialog that is still shown before
     * creating a new one.
     */
    private CommonDialog warningDialog = null;

    /**
     * Set only by setBackgroundAudio and only for looping requests, so they keep the last looping
     * path even after a one-shot sound plays; audioLoop is therefore only ever assigned true.
     */
    protected String audioTag;
    protected boolean audioLoop = true;

    public CommonUIFragmentHelper(BaseUIFragment<?> baseUIFragment) {
        super(baseUIFragment);
        // Each service is found by a string key and cast straight to its interface, so a
        // registered object of another type throws ClassCastException here, during construction.
        cardService = (CardService) baseUIFragment.getSystemService("com.cyvorio.card");
        audioService = (AudioServiceGraded) baseUIFragment.getSystemService("srv_bg_audio_graded");
        manualService = (ManualService) baseUIFragment.getSystemService("com.cyvorio.wb_manual");
        playerBusService = (PlayerBusService) baseUIFragment.getSystemService("player_bus");
        umengService = (UmengService) baseUIFragment.getSystemService("service_umeng");
        floatingPlayerService = (FloatingPlayerService) baseUIFragment.getSystemService("com.knownbox.parent_floating_player_service");

        // Sent with no payload at construction; onStart sends the same action again, so listeners
        // get it once here and once per start.
        final ActionService actionService = (ActionService) baseUIFragment.getSystemService("action_event_srv");
        actionService.sendAction("action.fragment.create", null);
    }

    @Override
    public ViewBuilder createViewBuilder() {
        // A new builder is created on every call, replacing the base helper's builder for pages
        // using this helper.
        return new BoxViewBuilder();
    }

    public void playAudio(String url) {
        Song song = new Song(true, url, "");
        // Any failure from the player bus is printed and swallowed, so callers get no sign that
        // the clip did not start.
        try {
            playerBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPlayStatusListener(PlayStatusChangeListener playStatusChangeListener) {
        // Null listeners are ignored; add and remove both go to the player bus's status observer,
        // so pair each add with a remove of the same listener.
        if (null != playStatusChangeListener) {
            playerBusService.getStatusObserver().addPlayStatusChangeListener(playStatusChangeListener);
        }
    }

    public void removePlayStatusListener(PlayStatusChangeListener playStatusChangeListener) {
        if (null != playStatusChangeListener) {
            playerBusService.getStatusObserver().removePlayStatusChangeListener(playStatusChangeListener);
        }
    }

    public void stopAudio() {
        try {
            // The null check and the catch let this be called even if the player bus lookup gave
            // nothing or the stop throws.
            if (playerBusService != null) {
                playerBusService.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current fragment's class name is the playback key, so only stopBackgroundAudio from a
     * fragment of the same class stops this track; for example, a fragment of class a.b.Home
     * playing "bg.mp3" with isLoop true records audioTag "bg.mp3" and plays under key "a.b.Home".
     * With no current user item nothing plays, though audioTag is still updated.
     */
    public void setBackgroundAudio(String filePath, boolean isLoop) {
        if (isLoop) {
            audioTag = filePath;
            audioLoop = isLoop;
        }
        if (audioService != null && getCurrentUserItem() != null) {
            audioService.play(getCurrentUserItem().getClass().getName(), filePath, isLoop);
        }
    }

    /**
     * Unlike play and stop, pause and resume pass no class-name key to the audio service.
     */
    public void pauseBackgroundAudio() {
        if (audioService != null) {
            audioService.pause();
        }
    }

    public void resumeBackgroundAudio() {
        if (audioService != null) {
            audioService.resume();
        }
    }

    public void stopBackgroundAudio() {
        if (audioService != null && getCurrentUserItem() != null) {
            audioService.stop(getCurrentUserItem().getClass().getName());
        }
    }

    /**
     * Unlike stopBackgroundAudio, this passes no class-name key and needs no current user item.
     */
    public void releaseAllAudio() {
        if (audioService != null) {
            audioService.releaseAll();
        }
    }

    /**
     * 显示一个View，并触发动画
     */
    public void showFloatingView(final View view) {
        // The view is centred in the current item's root view at its own wrap-content size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        getCurrentUserItem().getRootView().addView(view, params);
        // Timeline: a 200 ms fade-in, then an 800 ms phase that fades out while moving up 200 px,
        // so the view lasts about one second before removal.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(200);

        AnimatorSet animatorSet2 = new AnimatorSet();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator2.setDuration(800);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "translationY", 0f, -200f);
        objectAnimator3.setDuration(800);
        animatorSet2.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The root view is looked up again when the fade-out ends, so the view is removed
                // from whatever root the current item has at that moment.
                getCurrentUserItem().getRootView().removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet2.playTogether(objectAnimator2, objectAnimator3);
        // playSequentially makes animatorSet2 begin only after the fade-in ends.
        animatorSet.playSequentially(objectAnimator, animatorSet2);
        animatorSet.start();
    }

    public BoxTitleBar getBoxTitleBar() {
        // These casts throw ClassCastException if the current item's widgets are not the box
        // types.
        return (BoxTitleBar) getCurrentUserItem().getTitleBar();
    }

    public BaseEmptyView getBaseEmptyView() {
        return (BaseEmptyView) getCurrentUserItem().getEmptyView();
    }

    public BoxLoadingView getBoxLoadingView() {
        return (BoxLoadingView) getCurrentUserItem().getLoadingView();
    }

    /**
     * 用户没有网络时弹出框
     */
    public void showNoNetworkToast() {
        ToastUtils.showShortToast(getCurrentUserItem().getActivity(), "没有网络连接，请连接后重试");
    }

    /**
     * Threshold of getPowerLevel() power points.
     */
    public boolean checkEnoughPower() {
        // Subclasses change the threshold by overriding getPowerLevel; with the default 5, a
        // manual value of 3 fails and shows the dialog, while 5 passes.
        return checkPowerLevel(getPowerLevel());
    }

    /**
     * The power a page's play needs: 5 points; a page that needs none answers -1.
     */
    public int getPowerLevel() {
        return 5;
    }

    public boolean checkPowerLevel(int level) {
        // Passes when the manual service is missing; otherwise a value below level logs an
        // analytics event, shows the power dialog and fails, e.g. value 4 with level 5.
        if (null != manualService && manualService.getManual() < level) {
            umengService.onEvent("alert_tiredness");
            PowerInfoDialog skipDialog = FrameDialog.create(getCurrentUserItem().getActivity(), PowerInfoDialog.class, 35);
            // A null dialog only skips showing; the check still returns false.
            if (null != skipDialog) {
                skipDialog.setAlign(13);
                skipDialog.setCloseable(true);
                skipDialog.show(null);
            }
            return false;
        }
        return true;
    }

    public void refreshManual() {
        if (null != manualService) {
            manualService.refresh();
        }
    }

    public void notifyFriends(String action, Bundle data) {
        // A null bundle is replaced by a new one; a caller's bundle is changed in place by the
        // added "friend_action" key, which overwrites any existing value.
        if (null == data) {
            data = new Bundle();
        }
        data.putString("friend_action", action);
        getCurrentUserItem().notifyFriendsDataChange(data);
    }

    /**
     * The URL travels under "weburl" through openWeb into openWebScene, which opens the "web"
     * scene with that bundle.
     */
    public void openWebUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("weburl", url);
        openWeb(bundle);
    }

    public void openWeb(Bundle bundle) {
        openWebScene(bundle, null, null);
    }

    public void openWebScene(Bundle args, BaseSubFragment topFragment, AnimType animType) {
        // A missing "web" scene is printed and swallowed, so callers get no result either way.
        try {
            openScene("web", args);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showPowerWarningDialog() {
        // Only one warning dialog is kept: a still-shown earlier one is dismissed before the field
        // is replaced.
        if (warningDialog != null && warningDialog.isShown()) {
            warningDialog.dismiss();
        }
        warningDialog = CommonDialogUtils.createCommonDialog(getCurrentUserItem().getActivity(), "警告!体力值不足", "去看看", "取消", "开通会员,补充体力值,每天还可以额外获得30点体力!", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                // Button index 0 opens the VIP centre; every button then dismisses the dialog.
                if (buttonIndex == 0) {
                    openVipCenter();
                }
                dialog.dismiss();
            }
        });
        warningDialog.show(null);
    }

    public void openVipCenter() {
        try {
            // Opens the "vipCenter" scene with no arguments; a missing scene is printed and
            // ignored.
            openScene("vipCenter", null);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface SceneCloseListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the preference on (the default when unset), the first matching list wins, in the
        // order audio, role-info, play; play pages also mark the player resumable before
        // collapsing it, and unlisted pages show it. With the preference off, the player is hidden
        // and collapsed on every page.
        if (AppPreferences.getBoolean("float_visible_status", true)) {
            if (FloatingPlayerServiceImpl.audioPageClassNames.contains(getCurrentUserItem().getClass().getName())) {
                floatingPlayerService.setPlayerVisibility(View.GONE);
            } else if (FloatingPlayerServiceImpl.roleInfoClassNames.contains(getCurrentUserItem().getClass().getName())) {
                floatingPlayerService.collapse();
            } else if (FloatingPlayerServiceImpl.playPageClassNames.contains(getCurrentUserItem().getClass().getName())) {
                floatingPlayerService.setPlayerVisibility(View.GONE);
                floatingPlayerService.markResumable();
                floatingPlayerService.collapse();
            }else{
                floatingPlayerService.setPlayerVisibility(View.VISIBLE);
            }
        } else {
            floatingPlayerService.setPlayerVisibility(View.GONE);
            floatingPlayerService.collapse();
        }
        // Runs after the branch above, so this one page always ends with the preference set to
        // true and the player visible, even if it was just hidden.
        if ("com.cyvorio.bukelistening.fragment.BukeListeningHomeFragment".equals(getCurrentUserItem().getClass().getName())) {
            AppPreferences.setBoolean("float_visible_status", true);
            floatingPlayerService.setPlayerVisibility(View.VISIBLE);
        }
    }


    /**
     * Only showing is handled; the shown page reapplies its own player rule, as in onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (AppPreferences.getBoolean("float_visible_status", true)) {
                if (FloatingPlayerServiceImpl.audioPageClassNames.contains(getCurrentUserItem().getClass().getName())) {
                    // INVISIBLE here, unlike GONE in onResume, so the player keeps its layout
                    // space while the page is shown.
                    floatingPlayerService.setPlayerVisibility(View.INVISIBLE);
                } else if (FloatingPlayerServiceImpl.roleInfoClassNames.contains(getCurrentUserItem().getClass().getName())) {
                    floatingPlayerService.collapse();
                } else if (FloatingPlayerServiceImpl.playPageClassNames.contains(getCurrentUserItem().getClass().getName())) {
                    floatingPlayerService.setPlayerVisibility(View.GONE);
                    floatingPlayerService.markResumable();
                    floatingPlayerService.collapse();
                }
                else{
                    floatingPlayerService.setPlayerVisibility(View.VISIBLE);
                }
            } else {
                // As in onResume, a turned-off preference hides and collapses the player whatever
                // the page type.
                floatingPlayerService.setPlayerVisibility(View.GONE);
                floatingPlayerService.collapse();
            }
            // Restores the preference and shows the player, as onResume does.
            if ("com.cyvorio.bukelistening.fragment.BukeListeningHomeFragment".equals(getCurrentUserItem().getClass().getName())) {
                AppPreferences.setBoolean("float_visible_status", true);
                floatingPlayerService.setPlayerVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Uses a fresh service lookup through the current user item rather than a stored field,
        // and repeats the constructor's action on every start.
        final ActionService actionService = (ActionService) getCurrentUserItem().getSystemService("action_event_srv");
        actionService.sendAction("action.fragment.create", null);
    }
}
