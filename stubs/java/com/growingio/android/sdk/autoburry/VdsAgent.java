/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves here: a plain analytics service that records nothing.
 * Its build plugin puts these calls into click handlers and toasts; here they do nothing.
 */
package com.growingio.android.sdk.autoburry;

import android.view.View;
import android.widget.Toast;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }

    public static void showToast(Toast toast) {
    }
}
