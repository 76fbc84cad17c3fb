package com.solsabex.framework.debug.observer;

import android.view.View;

/**
 * A click listener whose subclasses handle the click in {@link #onViewClick(View)}.
 */
public abstract class BaseOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
