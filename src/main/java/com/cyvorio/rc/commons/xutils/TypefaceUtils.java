package com.cyvorio.rc.commons.xutils;

import android.graphics.Typeface;

/**
 * The typeface of the options of word questions: the bold default face, made once.
 */
public class TypefaceUtils {

    private static Typeface typeface;

    public static void init() {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

    public static Typeface getTypeface() {
        init();
        return typeface;
    }
}
