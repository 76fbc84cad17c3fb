/*
 * Formats counts for display, shortening values of ten thousand and up with the 万 suffix drawn at
 * a given dip size.
 */
package com.cyvorio.rc.modules.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class NumberUtils {

    public static SpannableString formatNumber(int number){
        return formatNumberWithSize(number, 12);
    }

    public static SpannableString formatNumberWithSize(int number, int size){
        String result = number + "";
        // 123456 gives 123456/10000 = 12, so "12万"; the size span covers only the suffix at index
        // 2.
        if (number > 99999){
            String text = number/10000+"";
            result = text + "万";
            SpannableString spanResult = new SpannableString(result);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
            spanResult.setSpan(sizeSpan, text.length(), text.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanResult;
        }else if (number > 9999 && number <= 99999) {
            // Keeps one truncated decimal: 12345 gives 1 and 2345/1000 = 2, so "1.2万"; 19999 gives
            // "1.9万", not "2.0万".
            String text = number / 10000 + "." + number%10000/1000;
            result = text + "万";
            SpannableString spanResult = new SpannableString(result);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
            spanResult.setSpan(sizeSpan, text.length(), text.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanResult;
        }else {
            return new SpannableString(result);
        }
    }
}
