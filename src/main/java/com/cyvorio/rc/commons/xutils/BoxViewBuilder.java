/*
 * Supplies the framework's fragment base class with the app's own title bar, empty view and
 * loading view, each built on the fragment's activity.
 */
package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * Gives the app's fragments the app's title bar, empty view and loading view.
 */
public class BoxViewBuilder extends ViewBuilder {

    @Override
    public TitleBar createTitleBar(BaseUIFragment<?> fragment) {
        // This relies on the fragment being attached, because getActivity() returns null
        // otherwise.
        return new BoxTitleBar(fragment.getActivity());
    }

    @Override
    public EmptyView createEmptyView(BaseUIFragment<?> fragment) {
        BaseEmptyView emptyView = new BaseEmptyView(fragment.getActivity());
        // Only the empty view is given the fragment itself; the title bar and loading view get
        // just its activity.
        emptyView.setBaseUIFragment(fragment);
        return emptyView;
    }

    @Override
    public LoadingView createLoadingView(BaseUIFragment<?> fragment) {
        return new BoxLoadingView(fragment.getActivity());
    }
}
