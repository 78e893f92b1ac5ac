/*
 * Exposes a one-element array of integer theme resource identifiers.
 */
package com.cyvotia.app347622;

public final class ThemeIds {
    public static final int[] values = {
        2130771968,
    };
}
