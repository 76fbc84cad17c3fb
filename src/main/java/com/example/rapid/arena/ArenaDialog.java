/*
 * Arena-styled variant of the share-success dialog whose setters fill in views from its own layout
 * and make them visible.
 */
package com.example.rapid.arena;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;

public class ArenaDialog extends ShareSuccessDialog {

    private View root;

    @Override
    public View onCreateView() {
        // Kept so the setters can find their views; they must run after onCreateView, since root
        // is null before that.
        root = View.inflate(getActivityIn(), R.layout.arena_dialog_arena_base, null);
        return root;
    }

    @Override
    public void setIcon(int resId) {
        ImageView icon = (ImageView) root.findViewById(R.id.arena_dialog_icon);
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        showText(R.id.arena_dialog_title, title);
    }

    public void setContent(String content) {
        showText(R.id.arena_dialog_content, content);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        showText(R.id.arena_dialog_positive, text).setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        showText(R.id.arena_dialog_negative, text).setOnClickListener(listener);
    }

    /**
     * Sets the text, makes the view visible, and returns the view so the button setters can attach
     * their click listener in one chain.
     */
    private TextView showText(int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
