/*
 * Static helpers over android.util.Base64 and Md5; encoding uses NO_WRAP, while decoding uses
 * DEFAULT, which also accepts input that has line breaks.
 */
package com.cyvotia.app347622.util;

import android.util.Base64;

/**
 * Base64 without line breaks, so encoded text holds none of the store separators '|', ':' and
 * ','; and an MD5 hex hash.
 */
public final class HashUtils {

    public static String encodeToString(final byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(final byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(final String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String decodeString(final String text) {
        return new String(decodeBytes(text));
    }

    public static String hash(final byte[] data) {
        // The bytes are turned into a String with the platform charset before hashing, so the
        // result is the MD5 of that text.
        return Md5.md5(new String(data));
    }
}
