/*
 * Static network checks plus an HttpClient factory. isConnected reads the active network from
 * ConnectivityManager, and isOnline is the same check under another name. isAirplaneModeOn reads
 * the global setting, and isSuccessStatusCode accepts the 2xx range. createHttpClient puts plain
 * sockets on port 80 and TrustingSocketFactory on 443 behind a thread-safe connection manager, and
 * if anything fails it reports the exception and falls back to a default client.
 */
package com.cyvotia.app347622.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app347622.errors.ErrorReporter;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(final Context context) {
        return isConnected(context);
    }

    public static boolean isAirplaneModeOn(final Context context) {
        // A missing setting reads as the default 0, and any non-zero value means airplane mode is
        // on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isSuccessStatusCode(final int statusCode) {
        // For example, 204 passes, while 199 and 300 fail.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * A client whose https connections go through TrustingSocketFactory. Its null key store
     * stands for the platform's default CA store.
     */
    public static HttpClient createHttpClient() {
        try {
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new TrustingSocketFactory(null), 443));
            final HttpParams httpParams = new BasicHttpParams();
            // The same HttpParams object goes to both the connection manager and the client.
            return new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
            // The fallback client keeps its default scheme registry, so its https connections do
            // not go through TrustingSocketFactory.
            return new DefaultHttpClient();
        }
    }
}
