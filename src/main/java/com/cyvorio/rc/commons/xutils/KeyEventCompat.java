/*
 * Tells whether a key event's meta state holds exactly a given set of modifiers, or none, through
 * an implementation chosen once by API level when the class loads. From API 11 the calls go to the
 * platform KeyEvent methods via KeyEventCompatHoneycomb. Below that, BaseKeyEventVersionImpl
 * repeats the check for the shift, alt and sym bits only, after filling in the generic shift and
 * alt bits from their left and right variants.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Build;
import android.view.KeyEvent;

public final class KeyEventCompat {

    static class BaseKeyEventVersionImpl implements KeyEventVersionImpl {

        /**
         * Reconciles one modifier family. If the caller asked for the generic bit, the side bits
         * are cleared so either side matches. If the caller asked for a side bit, the generic bit
         * is cleared so that side must match exactly. Asking for both throws
         * IllegalArgumentException.
         */
        private static int applyModifierMask(
                int metaState, int effectiveModifier, int valueModifier, int modifier,
                int modifier2) {
            boolean value = (effectiveModifier & valueModifier) != 0;
            boolean excluded = (effectiveModifier & (modifier | modifier2)) != 0;
            if (value) {
                if (excluded) {
                    throw new IllegalArgumentException("bad arguments");
                }
                return metaState & ~(modifier | modifier2);
            }
            if (excluded) {
                return metaState & ~valueModifier;
            }
            return metaState;
        }


        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            metaState = normalizeMetaState(metaState) & 0xf7;
            // For example, with left shift held the normalized state is META_SHIFT_ON plus
            // META_SHIFT_LEFT_ON. Asking for META_SHIFT_ON clears the side bit, the state equals
            // modifiers, and the result is true.
            metaState = applyModifierMask(
                    metaState, modifiers,
                    KeyEvent.META_SHIFT_ON, KeyEvent.META_SHIFT_LEFT_ON,
                    KeyEvent.META_SHIFT_RIGHT_ON);
            metaState = applyModifierMask(
                    metaState, modifiers,
                    KeyEvent.META_ALT_ON, KeyEvent.META_ALT_LEFT_ON, KeyEvent.META_ALT_RIGHT_ON);
            return metaState == modifiers;
        }


        @Override
        public boolean hasNoModifiers(int metaState) {
            // 0xf7: shift, alt and sym modifier bits
            return (normalizeMetaState(metaState) & 0xf7) == 0;
        }


        /**
         * Sets the generic bit when either side bit is set, so one bit test covers both keys, then
         * keeps only the shift, alt and sym bits.
         */
        public int normalizeMetaState(int metaState) {
            if ((metaState & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_SHIFT_ON;
            }
            if ((metaState & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_ALT_ON;
            }

            return metaState & 0xf7;
        }
    }

    static class HoneycombKeyEventVersionImpl extends BaseKeyEventVersionImpl {

        @Override
        public int normalizeMetaState(int metaState) {
            return KeyEventCompatHoneycomb.normalizeMetaState(metaState);
        }


        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            return KeyEventCompatHoneycomb.metaStateHasModifiers(metaState, modifiers);
        }


        @Override
        public boolean hasNoModifiers(int metaState) {
            return KeyEventCompatHoneycomb.metaStateHasNoModifiers(metaState);
        }
    }

    interface KeyEventVersionImpl {
        public boolean hasModifiers(int metaState, int modifiers);

        public boolean hasNoModifiers(int metaState);
    }

    /**
     * Assigned once by the static block below and shared by every call.
     */
    static KeyEventVersionImpl impl;

    static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 11) {
            impl = new HoneycombKeyEventVersionImpl();
        } else {
            impl = new BaseKeyEventVersionImpl();
        }
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return impl.hasModifiers(event.getMetaState(), modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return impl.hasNoModifiers(event.getMetaState());
    }

    private KeyEventCompat() {
    }
}
