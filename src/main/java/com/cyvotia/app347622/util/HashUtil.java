/*
 * Makes a 32-character lowercase hex MD5 of a string with one shared MessageDigest. The digest is
 * created when the class loads and again on a later call if that first attempt failed.
 */
package com.cyvotia.app347622.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app347622.errors.ErrorReporter;

public final class HashUtil {
    
    private static MessageDigest digest = null; 
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.reportException(e);
        }
    }
    
    /**
     * Synchronized because the shared digest holds state between update and digest.
     */
    public static synchronized String md5Hex (String message) {
        String md5str = message;
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }

            byte[] md5hash;
            digest.update(message.getBytes());
            md5hash = digest.digest();

            // Signum 1 keeps the value positive. toString drops leading zeros, so a hash starting
            // with byte 0x0a yields 31 characters, and the loop pads it back to 32.
            BigInteger hash = new BigInteger(1, md5hash);
            md5str = hash.toString(16);
            while(md5str.length() < 32){
                md5str = "0" + md5str;
            }
            
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.reportException(e);
        }
        // If MD5 is unavailable, the input text itself is returned.
        return md5str;
    }
}
