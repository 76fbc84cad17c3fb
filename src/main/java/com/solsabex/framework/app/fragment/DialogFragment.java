package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.solsabex.framework.app.activity.NavigateActivity;

/**
 * A dialog shown as a fragment over the others: its content sits in a panel on a dimmed screen,
 * placed by setAlign (a RelativeLayout rule, centred by default) and animated in by its style.
 * A touch outside the panel cancels it when allowed.
 */
public class DialogFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    public enum AnimStyle {
        STYLE_SCALE,
        STYLE_DROP,
        STYLE_BOTTOM
    }

    public interface OnCancelListener {
        void onCancel(DialogFragment<?> dialog);
    }

    /**
     * Hears which of a dialog's buttons was pressed.
     */
    public interface OnDialogListener {
        void onDialogClick(DialogFragment<?> dialog, int which);
    }

    private static final int ANIM_DURATION = 250;

    protected RelativeLayout mRootView;
    protected FrameLayout mContentPanel;

    private Activity activity;
    private View content;
    private AnimStyle animStyle = AnimStyle.STYLE_SCALE;
    private int align = RelativeLayout.CENTER_IN_PARENT;
    private int margin;
    private boolean canceledOnTouchOutside;
    private boolean dismissing;
    private OnCancelListener onCancelListener;
    private boolean cancelNotified;

    public DialogFragment() {
        setTitleStyle(1);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivityIn() {
        return activity != null ? activity : getActivity();
    }

    public void setContent(View content) {
        this.content = content;
    }

    /**
     * The dialog's title; a dialog that shows one puts the text in its own title view.
     */
    public void setTitle(String title) {
    }

    public void setAnimStyle(AnimStyle style) {
        animStyle = style;
    }

    /**
     * Where the panel stands: a RelativeLayout rule such as ALIGN_PARENT_TOP (10),
     * ALIGN_PARENT_BOTTOM (12) or CENTER_IN_PARENT (13).
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * The panel's distance, in pixels, from the edge it is aligned to.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    /**
     * The cancel listener hears once that the dialog went, whether touched outside or dismissed
     * by its own buttons (StartMatchDialog's caller then asks which button closed it).
     */
    private void notifyCancel() {
        if (!cancelNotified && onCancelListener != null) {
            cancelNotified = true;
            onCancelListener.onCancel(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        notifyCancel();
    }

    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        initAllViews();
        initTitleBar();
        if (content != null) {
            initContent(content);
        }
        initCtrlPanel();
        return mRootView;
    }

    /**
     * Makes the dimmed screen and the panel on it.
     */
    protected void initAllViews() {
        Activity context = getActivityIn();
        mRootView = new RelativeLayout(context);
        mRootView.setBackgroundColor(0x99000000);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    notifyCancel();
                    dismiss();
                }
            }
        });
        mContentPanel = new FrameLayout(context);
        mContentPanel.setClickable(true);
        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWinsHorizontalMarginDp(),
                context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(align);
        params.setMargins(side, align == RelativeLayout.ALIGN_PARENT_TOP ? margin : 0, side,
                align == RelativeLayout.ALIGN_PARENT_BOTTOM ? margin : 0);
        mRootView.addView(mContentPanel, params);
    }

    protected void initTitleBar() {
    }

    protected void initContent(View contentView) {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mContentPanel.addView(contentView);
    }

    protected void initCtrlPanel() {
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Animator in = getInAnimator();
        if (in != null) {
            in.start();
        }
    }

    /**
     * Shows the dialog over the parent fragment, or over its own activity when there is none.
     */
    public void show(BaseUIFragment<?> parent) {
        Activity host = parent != null ? parent.getActivity() : getActivityIn();
        if (host instanceof NavigateActivity) {
            dismissing = false;
            cancelNotified = false;
            ((NavigateActivity) host).showFragment(this);
        }
    }

    @Override
    public boolean isShown() {
        return isAdded() && !dismissing;
    }

    /**
     * Plays the leaving animation, then closes the dialog.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animator out = mContentPanel == null ? null : getOutAnimator();
        if (out == null) {
            finish();
            return;
        }
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        out.start();
    }

    public Animator getInAnimator() {
        if (mContentPanel == null) {
            return null;
        }
        ObjectAnimator animator;
        switch (animStyle) {
            case STYLE_DROP:
                animator = ObjectAnimator.ofFloat(mContentPanel, "translationY", -400f, 0f);
                break;
            case STYLE_BOTTOM:
                animator = ObjectAnimator.ofFloat(mContentPanel, "translationY", 400f, 0f);
                break;
            default:
                animator = ObjectAnimator.ofPropertyValuesHolder(mContentPanel,
                        PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f),
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
                break;
        }
        animator.setDuration(ANIM_DURATION);
        return animator;
    }

    public Animator getOutAnimator() {
        if (mContentPanel == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentPanel, "alpha", 1f, 0f);
        animator.setDuration(ANIM_DURATION);
        return animator;
    }
}
