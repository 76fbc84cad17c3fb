/*
 * Wraps the input method manager and a view animation for input fields. The overloads for the
 * cleanable edit widgets take out their inner EditText and pass it on, so null handling lives only
 * in the two base methods.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;

/**
 * Input helpers: hiding the soft keyboard and pointing at a wrong input.
 */
public class UiHelper {

    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The keyboard is hidden by the window token of the given view, so any view in the same
        // window works; the flag 0 adds no extra hiding conditions.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity, CleanableEditText editText) {
        hideSoftInput(activity, editText == null ? null : editText.getEditText());
    }

    public static void hideKeyboard(Activity activity, CleanableChosenEditText editText) {
        hideSoftInput(activity, editText == null ? null : editText.getEditText());
    }

    /** Shakes the input and puts the cursor in it. */
    public static void markInputError(EditText editText) {
        if (editText == null) {
            return;
        }
        // Moves the field along x toward 10 px. CycleInterpolator(4) turns the 500 ms run into
        // four sine cycles, so the field swings between 10 px left and 10 px right of its place,
        // about 125 ms per cycle.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        editText.startAnimation(shake);
        // Focus moves to the shaken field so the cursor sits where the user has to correct the
        // input.
        editText.requestFocus();
    }

    public static void markInputError(CleanableEditText editText) {
        if (editText != null) {
            markInputError(editText.getEditText());
        }
    }
}
