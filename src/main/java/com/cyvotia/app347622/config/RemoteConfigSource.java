/*
 * Fetches config JSON from the server, caches the parsed document in app storage, and falls back
 * to the bundled asset. initialize must run first to build the cache path and request url,
 * setFetcher must be called before openStream, and setMaxAgeMinutes turns on cache reads.
 * openStream picks a fresh cache file, else the download, else the asset. finish then closes the
 * stream and writes the parsed JSON back to the cache file.
 */
package com.cyvotia.app347622.config;

import android.content.Context;

import com.cyvotia.app347622.cache.ResultMessages;
import com.cyvotia.app347622.download.DownloadResult;
import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.modules.ErrorReportingModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource {
    private String cachePath;
    private String remoteUrl;
    /**
     * At -1 or 0 the cache file is never read, so every load tries the download first.
     */
    private long maxAgeMinutes = -1;
    private String baseUrl;
    private String buildId;
    private Downloader fetcher;

    public RemoteConfigSource(String assetPath, String baseUrl, String buildId) {
        super(assetPath);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }

    @Override
    public final void initialize(Context context){
        super.initialize(context);
        // The cache file sits in the app's private files directory under the asset's name.
        this.cachePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();
        // The path comes from the app.conf key config.url.root when it is set and not blank. For
        // example, base B and build 7 give B +
        // "/app_manager/edit_app/mashup/get_app_config/?build=" + "7". If AppProperties has not
        // been loaded yet, the default path is used.
        this.remoteUrl = baseUrl + AppProperties.getInstance().getOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
    }

    @Override
    public final InputStream openStream(Context context) throws IOException {
        InputStream in = null;
        try {
            ErrorReportingModule.logger().debug("Checking local file path for config: " + cachePath);
            File localFile = new File(cachePath);
            // With maxAgeMinutes set to 30, the file is used while it is younger than 30*60*1000 =
            // 1,800,000 ms; the product is computed as a long.
            if (localFile.exists() && maxAgeMinutes > 0 && System.currentTimeMillis() - localFile.lastModified() < maxAgeMinutes * 60 * 1000) {
                ErrorReportingModule.logger().debug("Using local file path for config: " + cachePath);
                in = new FileInputStream(localFile);
            } else {
                ErrorReportingModule.logger().debug("Checking remote file path for config: " + remoteUrl);
                DownloadResult result = fetcher.download(remoteUrl, null);

                // If Status Code is a SUCCES type
                if ((result.status & 0x11000000) == 16777216) {
                    ErrorReportingModule.logger().debug("Using remote file path for config: " + remoteUrl);
                    in = result.stream;
                } else {
                    ErrorReportingModule.logger().warn("Live config download failed with result [" + ResultMessages.getMessage(result.status) + "], reverting to default");
                    return super.openStream(context);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from an unset fetcher or an uninitialised cachePath, is
            // reported and the bundled asset is opened instead. If the asset also fails, its
            // IOException reaches loadConfig.
            ErrorReporter.reportException(e);
            return super.openStream(context);
        }
        return in;
    }

    @Override
    public final void finish(Context context, InputStream stream, JSONObject root) throws IOException {
        super.finish(context, stream, root);
        // This write happens whichever source the stream came from, so parsing the asset or the
        // cache itself also rewrites the cache file. Each rewrite refreshes the file's
        // modification time and restarts its age window. A null root, from a failed open or parse,
        // leaves the cache untouched.
        if (root != null) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(cachePath);
                // getBytes encodes with the platform default charset.
                fOut.write(root.toString().getBytes());
                fOut.flush();
            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
        }
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }

    public final void setFetcher(Downloader downloader) {
        this.fetcher = downloader;
    }
}
