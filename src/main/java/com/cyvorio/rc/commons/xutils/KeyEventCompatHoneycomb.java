/*
 * Thin pass-throughs to the KeyEvent meta-state methods available from API 11. KeyEventCompat only
 * creates the implementation that calls them when SDK_INT is at least 11, as the annotations
 * declare.
 */
package com.cyvorio.rc.commons.xutils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
class KeyEventCompatHoneycomb {
    public static int normalizeMetaState(int metaState) {
        return KeyEvent.normalizeMetaState(metaState);
    }

    public static boolean metaStateHasModifiers(int metaState, int modifiers) {
        return KeyEvent.metaStateHasModifiers(metaState, modifiers);
    }

    public static boolean metaStateHasNoModifiers(int metaState) {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }

}
