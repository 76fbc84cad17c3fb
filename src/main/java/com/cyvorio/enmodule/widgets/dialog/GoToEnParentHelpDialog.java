/*
 * Builds its views in onCreateView and keeps every text in a field, so the setters may be called
 * before or after the views exist. Each setter stores its value and calls bind, which copies the
 * fields to the views and does nothing while they are null. onCreateView ends with bind, so texts
 * set earlier are applied then. The button's click dismisses the dialog and then calls both
 * listener methods.
 */
package com.cyvorio.enmodule.widgets.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Tells the student about a parent's help in the English match (title, text or help message, one
 * button); the button closes the dialog and tells the listener.
 */
public class GoToEnParentHelpDialog extends FrameDialog {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mButtonView;
    private String mTitle;
    private String mContent;
    private String mButtonText = "找家长助力";
    private GotoParentHelpListener mListener;

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(getActivityIn());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        mTitleView = new TextView(getActivityIn());
        mContentView = new TextView(getActivityIn());
        mButtonView = new TextView(getActivityIn());
        mButtonView.setGravity(Gravity.CENTER);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the dialog already closing;
                // with no listener the click only closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClick();
                    mListener.onGotoParentHelp();
                }
            }
        });
        root.addView(mTitleView);
        root.addView(mContentView);
        root.addView(mButtonView);
        bind();
        return root;
    }

    private void bind() {
        // Before onCreateView the views are null and only the fields keep the values.
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(mTitle);
        // A null title hides the title row; the content and button rows stay visible even when
        // their text is null.
        mTitleView.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        mContentView.setText(mContent);
        mButtonView.setText(mButtonText);
    }

    public void setTitle(String title) {
        mTitle = title;
        bind();
    }

    public void setContent(String content) {
        mContent = content;
        bind();
    }

    /**
     * Writes the same field as setContent, so whichever of the two is called last wins.
     */
    public void setHelpMessage(String helpMessage) {
        setContent(helpMessage);
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
        bind();
    }

    public void setGotoParentHelpListener(GotoParentHelpListener listener) {
        mListener = listener;
    }

    /**
     * Both methods default to no-ops, so a listener overrides only what it needs; the click calls
     * onConfirmClick before onGotoParentHelp.
     */
    public interface GotoParentHelpListener {
        /** The student goes to the level the parent helped with. */
        default void onConfirmClick() {
        }

        /** The student asks a parent for help. */
        default void onGotoParentHelp() {
        }
    }
}
