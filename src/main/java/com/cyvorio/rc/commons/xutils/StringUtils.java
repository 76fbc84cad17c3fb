package com.cyvorio.rc.commons.xutils;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers.
 */
public class StringUtils {

    /** Shows simple HTML (e.g. font colours) in the text view. */
    public static void setHtmlText(TextView textView, String html) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
        }
    }

    /** The text of simple HTML without its tags; "" for none. */
    public static String getPlainText(String html) {
        return TextUtils.isEmpty(html) ? "" : Html.fromHtml(html).toString();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** A password of 6 to 16 letters and digits. */
    public static boolean isValidPassword(String text) {
        return text != null && text.matches("[A-Za-z0-9]{6,16}");
    }

    /** Whether the text holds pinyin, i.e. a letter with a tone mark. */
    public static boolean hasPinYin(String text) {
        return text != null && text.matches("(?s).*[āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜü].*");
    }

    /** The URL of an audio file: the name joined to its host, unless it is a URL already. */
    public static String buildAudioUrl(String host, String name) {
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return name;
        }
        if (TextUtils.isEmpty(host)) {
            return name;
        }
        return host.endsWith("/") || name.startsWith("/") ? host + name : host + "/" + name;
    }
}
