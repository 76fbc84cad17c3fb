/*
 * Builds a dimmed overlay from chained settings. Targets and components are collected first; show
 * then adds one GuideView over the activity's decor view and one tip view per component. The
 * GuideView paints a translucent mask, clears a hole over each padded target, and places each tip
 * beside its anchor once layout has run. A non-null guideView means the guide is showing: show
 * does nothing while it is, and dismiss removes the layer and clears it so show may run again.
 */
package com.cyvorio.rc.commons.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over a screen: the screen is dimmed except for the target views, and each component's
 * tip stands next to the view it points at. A touch closes the guide.
 */
public class GuideBuilder {

    /** Told when the guide shows and when it closes, with the tag it was given. */
    public interface OnVisibleChangeListener {
        /**
         * Default bodies let a listener implement only the callback it needs.
         */
        default void onShow(String tag) {
        }

        default void onDismiss(String tag) {
        }
    }

    /**
     * Any other style value gives a rounded rectangle.
     */
    private static final int STYLE_CIRCLE = 1;

    /**
     * The first target also anchors every component that has no anchor view of its own.
     */
    private final List<View> targets = new ArrayList<View>();
    private final List<GuideComponent> components = new ArrayList<GuideComponent>();
    private int alpha = 150;
    private int corner;
    /**
     * Pixels added to each side of a target's rectangle, used for both the lit hole and the tip's
     * anchor rectangle.
     */
    private int padding;
    private int style;
    private boolean autoDismiss = true;
    private boolean targetsLit = true;
    private OnVisibleChangeListener listener;
    private String tag;
    private ViewGroup host;
    private GuideView guideView;

    public GuideBuilder() {
    }

    /**
     * The context is not used.
     */
    public GuideBuilder(Context context) {
    }

    public GuideBuilder setTargetView(View view) {
        // Each call adds another target; null is ignored.
        if (view != null) {
            targets.add(view);
        }
        return this;
    }

    /** Whether the target views are lit through the dimmed screen (they are unless told not). */
    public GuideBuilder setTargetView(boolean lit) {
        targetsLit = lit;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    /** How dark the dimmed screen is, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        // Read only when show builds the layer, so a change after show does not alter a guide
        // already shown.
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** The shape of the lit targets: 1 a circle, else a rectangle. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        this.style = style;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Kept for the callers that give it; the tips are placed by their components. */
    public GuideBuilder setGravity(int gravity) {
        return this;
    }

    public GuideBuilder setOnVisibleChangeListener(OnVisibleChangeListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
        return this;
    }

    public void show(Fragment fragment) {
        // A fragment not attached to an activity gives a null activity, which the other show
        // ignores.
        if (fragment != null) {
            show(fragment.getActivity());
        }
    }

    public void show(Activity activity) {
        if (activity == null || guideView != null) {
            return;
        }
        host = (ViewGroup) activity.getWindow().getDecorView();
        guideView = new GuideView(activity);
        // Added last to the decor view, so the layer is drawn over the whole window and receives
        // its touches.
        host.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : components) {
            View tip = component.getView(inflater);
            // Falls back to the first target, or to no anchor when there are no targets.
            View anchor = component.getAnchorView() != null ? component.getAnchorView()
                    : targets.isEmpty() ? null : targets.get(0);
            // Components whose getView returns null, as the base class's does, add no tip.
            if (tip != null) {
                guideView.addTip(tip, anchor, component);
            }
        }
        if (listener != null) {
            // Called before the tips are placed, because placing waits for layout.
            listener.onShow(tag);
        }
    }

    public boolean isShowing() {
        return guideView != null;
    }

    public void dismiss() {
        if (guideView == null) {
            return;
        }
        host.removeView(guideView);
        guideView = null;
        if (listener != null) {
            listener.onDismiss(tag);
        }
    }

    /**
     * Turns window positions into coordinates inside parent and grows the box by padding. E.g. an
     * 80x40 view at (100, 300) in a guide at (0, 0) with padding 10 gives left 90, top 290, right
     * 190 and bottom 350.
     */
    private Rect getRectOf(View view, View parent) {
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationInWindow(location);
        parent.getLocationInWindow(parentLocation);
        int left = location[0] - parentLocation[0];
        int top = location[1] - parentLocation[1];
        return new Rect(left - padding, top - padding, left + view.getWidth() + padding, top + view.getHeight() + padding);
    }

    /** The dimmed layer with the targets lit and the tips on it. */
    private class GuideView extends FrameLayout {

        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            // A FrameLayout skips onDraw unless told otherwise, and the mask is drawn there.
            setWillNotDraw(false);
            // A software layer lets the CLEAR paint erase this view's own pixels to transparent,
            // so the screen below shows through the holes.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Because the layer is clickable, it takes every touch, so nothing under the guide
            // reacts while it shows.
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With autoDismiss off and at least one component, only a touch on a tip
                    // closes the guide.
                    if (autoDismiss || components.isEmpty()) {
                        dismiss();
                    }
                }
            });
        }

        void addTip(final View tip, final View anchor, final GuideComponent component) {
            addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Sizes and positions are 0 until layout has run, so placing is posted to run after
            // it.
            post(new Runnable() {
                @Override
                public void run() {
                    // Without an anchor the tip stays at the layer's top left corner.
                    if (anchor == null) {
                        return;
                    }
                    Rect rect = getRectOf(anchor, GuideView.this);
                    int x;
                    int y;
                    // E.g. a bottom anchor on a rectangle spanning x 90 to 190 and ending at y
                    // 350, with a centred 60 px wide tip, gives x = (90 + 190 - 60) / 2 = 110 and
                    // y = 350.
                    switch (component.getAnchor()) {
                        case GuideComponent.ANCHOR_LEFT:
                            x = rect.left - tip.getWidth();
                            y = fit(component, rect.top, rect.bottom, tip.getHeight());
                            break;
                        case GuideComponent.ANCHOR_RIGHT:
                            x = rect.right;
                            y = fit(component, rect.top, rect.bottom, tip.getHeight());
                            break;
                        case GuideComponent.ANCHOR_TOP:
                            x = fit(component, rect.left, rect.right, tip.getWidth());
                            y = rect.top - tip.getHeight();
                            break;
                        case GuideComponent.ANCHOR_OVER:
                            x = fit(component, rect.left, rect.right, tip.getWidth());
                            y = fit(component, rect.top, rect.bottom, tip.getHeight());
                            break;
                        // ANCHOR_BOTTOM and any unknown anchor value land here.
                        default:
                            x = fit(component, rect.left, rect.right, tip.getWidth());
                            y = rect.bottom;
                            break;
                    }
                    // moved in from an edge of the guide that would cut it off, so the tip is drawn whole
                    tip.setX(Math.max(0, Math.min(x + component.getXOffset(), getWidth() - tip.getWidth())));
                    // Only x is kept inside the layer; y is not limited, so a tip can leave the
                    // top or bottom edge.
                    tip.setY(y + component.getYOffset());
                }
            });
        }

        /**
         * Lines up a tip of the given size with the span from start to end: its start at start,
         * its end at end, or centred. E.g. start 290, end 350 and size 20 give 290, 330 or 310.
         */
        private int fit(GuideComponent component, int start, int end, int size) {
            switch (component.getFitPosition()) {
                case GuideComponent.FIT_START:
                    return start;
                case GuideComponent.FIT_END:
                    return end - size;
                default:
                    return (start + end - size) / 2;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // With lit targets turned off, the loop runs over an empty list and the whole screen
            // stays dimmed.
            for (View target : targetsLit ? targets : new ArrayList<View>()) {
                // Positions are measured anew on each draw.
                Rect rect = getRectOf(target, this);
                if (style == STYLE_CIRCLE) {
                    // The diameter equals the larger side, e.g. 100x60 gives radius 50, so the
                    // corners of a non-square rectangle stay under the mask.
                    canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(),
                            Math.max(rect.width(), rect.height()) / 2f, clearPaint);
                } else {
                    canvas.drawRoundRect(new RectF(rect), corner, corner, clearPaint);
                }
            }
            super.onDraw(canvas);
        }
    }
}
