/*
 * Holds one process-wide set of key/value settings read from the bundled app.conf asset and offers
 * typed getters over it. load must run before the getters are useful, because until then the
 * Properties are empty and every lookup falls to its default. load reads the asset only once, and
 * the getters parse the stored text again on each call.
 */
package com.cyvotia.app347622.config;

import android.content.Context;

import com.cyvotia.app347622.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {

    private static final AppProperties INSTANCE = new AppProperties();

    private final Properties properties = new Properties();

    /**
     * Set only after the asset has been read, so a failed open or read leaves it false and the
     * next load call tries again.
     */
    private boolean loaded = false;

    public static final AppProperties getInstance() {
        return INSTANCE;
    }

    public final String getOrDefault(String key, String defaultValue) {
        String result = properties.getProperty(key);
        // Unlike the numeric getters, this also returns the default for a present value that
        // StringUtil.isBlank rejects, not only for a missing key.
        if (StringUtil.isBlank(result)) {
            result = defaultValue;
        }

        return result;
    }

    public final String getProperty(String key) {
        return properties.getProperty(key);
    }

    public final float getFloat(String key) {
        String result = getProperty(key);
        // A missing key gives 0, and a present but non-numeric value throws NumberFormatException.
        return result == null ? 0 : Float.parseFloat(result);
    }

    public final int getInt(String key, int defaultValue) {
        String result = getProperty(key);
        // Only a missing key gives the default; a present value of "" or "12a" throws
        // NumberFormatException.
        return result == null ? defaultValue : Integer.parseInt(result);
    }

    public final long getLong(String key, long defaultValue) {
        String result = getProperty(key);
        // Same rule as getInt: only a missing key gives the default.
        return result == null ? defaultValue : Long.parseLong(result);
    }

    public final boolean getBoolean(String key) {
        String result = getProperty(key);
        // A missing key counts as true, and any present value other than a case-insensitive "true"
        // gives false.
        return result == null ? true : Boolean.parseBoolean(result);
    }

    public final synchronized void load(Context ctx) throws IOException {
        if (!loaded) {
            InputStream is = null;
            try {
                is = ctx.getAssets().open("app.conf");
                properties.load(is);
            } finally {
                if (is != null) is.close();
            }
            loaded = true;
        }
    }
}
