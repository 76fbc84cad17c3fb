package com.solsabex.framework.app.fragment;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.RenderView;
import com.solsabex.framework.animation.sprite.CNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that plays a scene of the animation engine in its render view.
 */
public class GameFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    private RenderView renderView;
    private Director engine;
    private final List<CNode> pendingScenes = new ArrayList<CNode>();

    /**
     * The engine of this fragment: the render view's director once the view is set.
     */
    public Director getEngine() {
        if (renderView != null) {
            return renderView.getDirector();
        }
        if (engine == null) {
            engine = new Director(getActivity());
        }
        return engine;
    }

    public void setRenderView(RenderView view) {
        renderView = view;
        if (view != null) {
            if (engine != null) {
                view.getDirector().setFps(engine.getFps());
            }
            for (CNode pending : pendingScenes) {
                view.getDirector().addNode(pending);
            }
            pendingScenes.clear();
        }
    }

    /**
     * Plays the scene: the engine draws it in the render view.
     */
    public void setScene(CNode scene) {
        if (renderView == null) {
            pendingScenes.add(scene);
        }
        getEngine().addNode(scene);
    }
}
