package com.cyvorio.enmodule.utils;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;

import java.lang.reflect.Field;

/**
 * Helpers of the English module: the login token, the preview mode of the match, and the binding
 * of @AttachViewStrId fields.
 */
public class EnUtils {

    /**
     * Preview mode: the match is looked at, not played, and nothing is handed in. The student app
     * always plays.
     */
    private static final boolean PREVIEW_MODE = false;

    public static String getToken() {
        BasicUserInfo user = BaseApp.getLoginUser();
        return user == null || user.token == null ? "" : user.token;
    }

    public static boolean isPreviewMode() {
        return PREVIEW_MODE;
    }

    /**
     * In preview mode a play leaves instead of handing in its answers.
     */
    public static boolean shouldExit() {
        return isPreviewMode();
    }

    /**
     * Binds the @AttachViewStrId fields that clazz declares to the views of the fragment's view.
     */
    public static void injectViews(Class<?> clazz, Fragment fragment) {
        injectViews(clazz, fragment, fragment.getView());
    }

    private static void injectViews(Class<?> clazz, Fragment fragment, View root) {
        if (root == null || fragment.getActivity() == null) {
            return;
        }
        for (Field field : clazz.getDeclaredFields()) {
            AttachViewStrId byName = field.getAnnotation(AttachViewStrId.class);
            if (byName == null) {
                continue;
            }
            int id = fragment.getResources().getIdentifier(byName.value(), "id", fragment.getActivity().getPackageName());
            try {
                field.setAccessible(true);
                field.set(fragment, id == 0 ? null : root.findViewById(id));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the fragment's @AttachViewStrId fields, of its class and its parents, to this view.
     */
    public static void setupFragmentView(Fragment fragment, View view) {
        if (view == null) {
            return;
        }
        for (Class<?> c = fragment.getClass(); c != null && c != Fragment.class; c = c.getSuperclass()) {
            injectViews(c, fragment, view);
        }
    }
}
