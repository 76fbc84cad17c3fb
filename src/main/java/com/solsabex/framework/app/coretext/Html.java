package com.solsabex.framework.app.coretext;

import android.text.Spanned;

/**
 * Text with HTML markup (font colours, bold, underline) as styled text.
 */
public class Html {

    public static Spanned fromHtml(String source) {
        return android.text.Html.fromHtml(source);
    }
}
