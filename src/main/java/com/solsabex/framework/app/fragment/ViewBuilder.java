package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * Makes the title bar, empty view and loading view of a fragment; the app's builder gives them its
 * own look.
 */
public class ViewBuilder {

    public TitleBar createTitleBar(BaseUIFragment<?> fragment) {
        return new TitleBar(fragment.getActivity());
    }

    public EmptyView createEmptyView(BaseUIFragment<?> fragment) {
        return new EmptyView(fragment.getActivity());
    }

    public LoadingView createLoadingView(BaseUIFragment<?> fragment) {
        return new LoadingView(fragment.getActivity());
    }
}
