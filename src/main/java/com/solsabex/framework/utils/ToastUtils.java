package com.solsabex.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts on the UI thread, from any thread. An empty message shows nothing.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, false, 0);
    }

    public static void showToast(Context context, int resId) {
        Context ctx = context != null ? context : BaseApp.getAppContext();
        showToast(ctx, ctx.getString(resId));
    }

    /**
     * @param shortDuration a short toast, else a long one
     * @param center        shown in the middle of the screen, else at the default place
     * @param yOffset       vertical offset in pixels from that place
     */
    public static void showToast(Context context, boolean shortDuration, boolean center, int yOffset,
                                 String message) {
        show(context, message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG, center, yOffset);
    }

    public static void showShortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, false, 0);
    }

    public static void showLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, false, 0);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessageToast(Context context, String message) {
        showToast(context, message);
    }

    private static void show(Context context, final String message, final int duration,
                             final boolean center, final int yOffset) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Context ctx = context != null ? context.getApplicationContext() : BaseApp.getAppContext();
        if (ctx == null) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, message, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, yOffset);
                } else if (yOffset != 0) {
                    toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + yOffset);
                }
                toast.show();
            }
        });
    }
}
