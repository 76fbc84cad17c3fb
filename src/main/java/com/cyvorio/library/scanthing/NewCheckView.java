/*
 * Marker for one checked question, built from an inflated layout with two alternative background
 * containers and a mark icon. updateState chooses the icon and at most one visible container from
 * the type, the wrong flag and the short-style flag. bindClickListener gives all three children
 * the same listener and tag, so a tap anywhere on the marker reports the same tag.
 */
package com.cyvorio.library.scanthing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sunyy.library.R;

public class NewCheckView extends RelativeLayout {
    private LinearLayout primaryRoot;
    private LinearLayout secondaryRoot;
    private ImageView markIcon;

    public NewCheckView(Context context) {
        this(context, null);
    }

    public NewCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The inflate must come before the lookups, because they search
     * the children it adds.
     */
    public NewCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_new_check_view, this);
        primaryRoot = (LinearLayout) findViewById(R.id.id_root_back);
        secondaryRoot = (LinearLayout) findViewById(R.id.id_root_back_2);
        markIcon = (ImageView) findViewById(R.id.id_mark_iv);
    }

    /**
     * Changes only the icon and leaves the containers' backgrounds and visibility as they were.
     */
    public void setMarkIcon(boolean wrong) {
        if (wrong) {
            markIcon.setImageResource(R.drawable.ocr_wrong);
        } else {
            markIcon.setImageResource(R.drawable.ocr_right);
        }
    }

    /**
     * A non-zero type takes precedence over wrong: it shows the feedback icon and the feedback
     * drawable and ignores rootBgId. For example, type 1 with shortStyle true shows secondaryRoot
     * with the feedback drawable and hides primaryRoot. With type 0 and wrong set, shortStyle
     * picks which container shows rootBgId.
     */
    public void updateState(boolean wrong, int rootBgId, boolean shortStyle, int type) {
        if (type != 0) {
            markIcon.setImageResource(R.drawable.ic_ocr_feedback);
            if (shortStyle) {
                secondaryRoot.setBackgroundResource(R.drawable.scaning_question_feedback);
                secondaryRoot.setVisibility(View.VISIBLE);
                primaryRoot.setVisibility(View.GONE);
            } else {
                primaryRoot.setBackgroundResource(R.drawable.scaning_question_feedback);
                primaryRoot.setVisibility(View.VISIBLE);
                secondaryRoot.setVisibility(View.GONE);
            }
            return;
        }

        if (wrong) {
            markIcon.setImageResource(R.drawable.ocr_wrong);
            if (shortStyle) {
                secondaryRoot.setBackgroundResource(rootBgId);
                secondaryRoot.setVisibility(View.VISIBLE);
                primaryRoot.setVisibility(View.GONE);
            } else {
                primaryRoot.setBackgroundResource(rootBgId);
                primaryRoot.setVisibility(View.VISIBLE);
                secondaryRoot.setVisibility(View.GONE);
            }
        } else {
            // A right answer shows only the icon, with both containers hidden, so rootBgId and
            // shortStyle have no effect.
            markIcon.setImageResource(R.drawable.ocr_right);
            primaryRoot.setVisibility(View.GONE);
            secondaryRoot.setVisibility(View.GONE);

        }
    }

    /**
     * The same tag on each child lets a shared listener read the point from whichever child was
     * tapped.
     */
    public void bindClickListener(OnClickListener listener, Object tag) {
        markIcon.setOnClickListener(listener);
        markIcon.setTag(tag);
        primaryRoot.setOnClickListener(listener);
        primaryRoot.setTag(tag);
        secondaryRoot.setOnClickListener(listener);
        secondaryRoot.setTag(tag);
    }
}
