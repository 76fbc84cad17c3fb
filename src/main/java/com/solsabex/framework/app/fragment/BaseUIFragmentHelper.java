package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.ids.SceneIds;

/**
 * Serves one BaseUIFragment: makes the builder of its views, opens scenes by name for it and
 * follows its lifecycle. The app hands out its own subclass through the "ui_helper_svs" service.
 */
public class BaseUIFragmentHelper {

    private final BaseUIFragment<?> fragment;

    public BaseUIFragmentHelper(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getFragment() {
        return fragment;
    }

    public BaseUIFragment<?> getCurrentUserItem() {
        return fragment;
    }

    /**
     * The app's service of this name.
     */
    public Object getService(String name) {
        return fragment.getSystemService(name);
    }

    /**
     * The height of the fragment's title bar, 0 while it is hidden.
     */
    public int getTitleBarHeight() {
        View titleBar = fragment.getTitleBar();
        return titleBar == null || titleBar.getVisibility() != View.VISIBLE ? 0 : titleBar.getHeight();
    }

    public ViewBuilder createViewBuilder() {
        return new ViewBuilder();
    }

    /**
     * Shows the fragment that SceneIds names for this scene, with the given arguments.
     */
    public void openScene(String sceneName, Bundle args) throws SceneNotFoundException {
        String className = SceneIds.getSceneClassMap().get(sceneName);
        if (className == null) {
            throw new SceneNotFoundException(sceneName);
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new SceneNotFoundException(sceneName);
        }
        BaseUIFragment<?> scene = BaseUIFragment.newFragment(fragment.getActivity(), clazz);
        scene.setArguments(args);
        fragment.showFragment(scene);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }
}
