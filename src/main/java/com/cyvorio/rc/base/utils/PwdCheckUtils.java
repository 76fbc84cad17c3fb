/*
 * Checks the password rule in one pass: length first, then every character must be an ASCII digit
 * or letter, and both kinds must appear.
 */
package com.cyvorio.rc.base.utils;

/**
 * Password rule of the login and profile screens: 6 to 20 characters with both digits and letters.
 */
public class PwdCheckUtils {

    public static boolean isLetterDigitPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                // Any other character, such as a space, "!" or a Chinese character, fails the
                // check at once, so "abc12!" is rejected.
                return false;
            }
        }
        // "abcdef" and "123456" fail because each lacks one kind; "abc123" passes.
        return hasDigit && hasLetter;
    }

    public static boolean isValidPassword(String password) {
        return isLetterDigitPassword(password);
    }
}
