package com.cyvorio.rc.commons.xutils;

/**
 * Turns a word question into the text the evaluation engine is given: the vowels of a word as
 * their short sounds, a spelling as its letters one by one.
 */
public class VowelUtils {

    private static final VowelUtils INSTANCE = new VowelUtils();

    public static VowelUtils getInstance() {
        return INSTANCE;
    }

    /** "ae" gives "æ e": each vowel letter as its short sound; other letters stay. */
    public String convertWord(String vowels) {
        StringBuilder builder = new StringBuilder();
        for (char c : (vowels == null ? "" : vowels).toCharArray()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            switch (Character.toLowerCase(c)) {
                case 'a':
                    builder.append("æ");
                    break;
                case 'e':
                    builder.append("e");
                    break;
                case 'i':
                    builder.append("ɪ");
                    break;
                case 'o':
                    builder.append("ɒ");
                    break;
                case 'u':
                    builder.append("ʌ");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    /** "cat" gives "c a t". */
    public String convertSpelling(String word) {
        StringBuilder builder = new StringBuilder();
        for (char c : (word == null ? "" : word).toCharArray()) {
            if (Character.isLetter(c)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
