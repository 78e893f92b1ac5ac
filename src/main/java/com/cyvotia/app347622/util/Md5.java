/*
 * Returns the lowercase hex MD5 of a string, using a new MessageDigest on each call so that no
 * state is shared; returns an empty string if MD5 is unavailable.
 */
package com.cyvotia.app347622.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app347622.errors.ErrorReporter;

public final class Md5 {

    public static final String md5(final String text) {
        String md5Hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digestArray = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestArray.length; i++) {
                // The 0xFF mask turns a signed byte into 0–255, so byte -1 gives "ff" and byte 5
                // gives "5", which is padded to "05".
                String hexString = Integer.toHexString(0xFF & digestArray[i]);
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            md5Hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.reportException(e);
        }
        return md5Hash;
    }

}
