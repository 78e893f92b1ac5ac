/*
 * Tests strings for being empty or being the text "null".
 */
package com.cyvotia.app347622.util;

public final class StringUtil {

    public static final boolean isBlank(final String text) {
        // Whitespace-only strings count as blank.
        return text == null || text.trim().length() == 0;
    }

    public static final boolean isNullText(final String text) {
        boolean result = false;
        if (!isBlank(text)) {
            // Matches "null" in any case once trimmed, so " NULL " counts as null text.
            result = text.trim().equalsIgnoreCase("null");
        } else {
            result = true;
        }
        return result;
    }
}
