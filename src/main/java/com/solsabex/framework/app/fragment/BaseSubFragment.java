package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;

/**
 * A fragment that is shown over the others in a NavigateActivity, enters and leaves with its
 * animation type, and may live inside a parent fragment.
 */
public class BaseSubFragment extends BaseFragment {

    private static final int ANIM_DURATION = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AnimType animType = AnimType.RIGHT_TO_LEFT;
    private BaseSubFragment parent;
    private HSlidingPaneLayout.PanelSlideListener panelSlideListener;
    private boolean closed;
    private boolean entered;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        closed = false;
        entered = false;
    }

    public void setAnimationType(AnimType type) {
        animType = type == null ? AnimType.ANIM_NONE : type;
    }

    public void setParent(Activity activity, BaseSubFragment parent) {
        this.parent = parent;
    }

    public BaseSubFragment getParent() {
        return parent;
    }

    /**
     * Told as this fragment is slid away; onPanelClosed once it is closed.
     */
    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    protected HSlidingPaneLayout.PanelSlideListener getPanelSlideListener() {
        return panelSlideListener;
    }

    /**
     * Shows the fragment over this one, with the fragment's animation type.
     */
    public void showFragment(BaseSubFragment fragment) {
        FragmentActivity activity = getActivity();
        // The one that shows a fragment is its parent, unless the caller named another.
        fragment.setParent(activity, fragment.getParent() == null ? this : fragment.getParent());
        if (activity instanceof NavigateActivity) {
            ((NavigateActivity) activity).showFragment(fragment);
        }
    }

    /**
     * Shows the fragment sliding in from the right.
     */
    public void showPushFragment(BaseSubFragment fragment) {
        fragment.setAnimationType(AnimType.RIGHT_TO_LEFT);
        showFragment(fragment);
    }

    /**
     * Closes every fragment shown over the activity's first one.
     */
    public void removeAllFragment() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigateActivity) {
            ((NavigateActivity) activity).removeAllFragment();
        }
    }

    /**
     * Closes this fragment with its leaving animation and tells the panel listener, once for each
     * time it was shown.
     */
    public void finish() {
        if (closed) {
            return;
        }
        closed = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigateActivity) {
            ((NavigateActivity) activity).removeSubFragment(this);
        } else if (isAdded()) {
            FragmentManager manager = getFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        onPanelClosed(getView());
        if (panelSlideListener != null) {
            panelSlideListener.onPanelClosed(getView());
        }
    }

    /**
     * True while the fragment is on screen: added, not hidden and not being removed.
     */
    public boolean isShown() {
        return isAdded() && !isHidden() && !isRemoving();
    }

    /**
     * This fragment is in place: its entering animation has ended.
     */
    public void onPanelOpened(View panel) {
    }

    /**
     * This fragment has been closed.
     */
    public void onPanelClosed(View panel) {
    }

    public void finishWithOutAnim() {
        animType = AnimType.ANIM_NONE;
        finish();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only a fragment put on or taken off moves and is told it is open: one hidden under
        // another, or shown again, stays where it is.
        if (enter ? entered : !isRemoving()) {
            return null;
        }
        if (!enter) {
            return getAnimationOut();
        }
        entered = true;
        Animation animation = getAnimationIn();
        if (animation == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onPanelOpened(getView());
                }
            });
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    onPanelOpened(getView());
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        return animation;
    }

    protected Animation getAnimationIn() {
        return slide(animType, true);
    }

    protected Animation getAnimationOut() {
        return slide(animType, false);
    }

    private static Animation slide(AnimType type, boolean in) {
        float from = in ? 1f : 0f;
        float to = in ? 0f : 1f;
        Animation animation;
        switch (type) {
            case RIGHT_TO_LEFT:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case BOTTOM_TO_TOP:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
                break;
            default:
                return null;
        }
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}
