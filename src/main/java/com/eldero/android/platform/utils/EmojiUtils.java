/*
 * Reports whether a string holds any code point in a few fixed ranges of pictographs and symbols
 * or the emoji variation selector; null and empty strings give false.
 */
package com.eldero.android.platform.utils;

public class EmojiUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean containsEmoji(String s) {
        if (isEmpty(s)) {
            return false;
        }
        // Steps by code point, so a character outside the basic plane, such as U+1F600, is read
        // whole from its two chars and the index moves by 2.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    // Pictographs, dingbats, arrows/technical symbols and the emoji variation selector.
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0xFE0F;
    }
}
