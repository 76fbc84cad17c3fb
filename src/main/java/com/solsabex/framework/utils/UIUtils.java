/*
 * Converts dp to pixels with the display density, reads display and window sizes, and hides or
 * shows the soft keyboard. Methods without a Context, and metrics() when given null, use BaseApp's
 * application context. Every dp method ends in dipToPxFloat, which multiplies dp by the density,
 * and the int forms round that product to the nearest pixel.
 */
package com.solsabex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Unit conversion, screen size and soft keyboard helpers.
 */
public class UIUtils {

    /** dp to whole pixels with the application's density. */
    public static int dip2px(float dp) {
        return dip2px(BaseApp.getAppContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up for positive values: 10 dp at density 2.75 is
        // 27.5, giving 28. Since the cast truncates toward zero, -10 dp gives -27.
        return (int) (dipToPxFloat(context, dp) + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPxByAppContext(float dp) {
        return dip2px(dp);
    }

    public static float dipToPxFloat(float dp) {
        return dipToPxFloat(BaseApp.getAppContext(), dp);
    }

    private static float dipToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Height of the display in pixels. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Width of the activity's window in pixels. */
    public static int getWindowWidth(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view measures 0 until the window is laid out, so before that the display width
        // is returned instead.
        return decor.getWidth() > 0 ? decor.getWidth() : getScreenWidth(activity);
    }

    /** Height of the activity's window in pixels. */
    public static int getWindowHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return decor.getHeight() > 0 ? decor.getHeight() : getScreenHeight(activity);
    }

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : BaseApp.getAppContext()).getResources().getDisplayMetrics();
    }

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view, the decor view's window token still lets the keyboard be hidden.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(focus);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0, without HIDE_IMPLICIT_ONLY, hide the keyboard even when the user opened it
            // explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The input method shows its keyboard for the focused view, so focus is requested first;
        // SHOW_IMPLICIT marks the request as not coming directly from the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
