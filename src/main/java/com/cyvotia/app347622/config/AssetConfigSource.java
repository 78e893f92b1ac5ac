/*
 * Supplies config JSON from a named file in the app's assets. finish only closes the stream and
 * ignores the parsed JSON, and RemoteConfigSource reuses the asset name for its cache file and
 * falls back to this stream.
 */
package com.cyvotia.app347622.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigLoader {
    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context ctx) throws IOException {
        return ctx.getAssets().open(assetName);
    }

    @Override
    public void finish(Context ctx, InputStream is, JSONObject parsed) throws IOException {
        if (is != null) {
            is.close();
        }
    }

    protected final String getAssetName() {
        return assetName;
    }
}
