/*
 * Adds nothing to the framework's loading view but a type of the app's own.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;

import com.solsabex.framework.app.widget.LoadingView;

/**
 * The app's loading view.
 */
public class BoxLoadingView extends LoadingView {

    public BoxLoadingView(Context context) {
        super(context);
    }
}
