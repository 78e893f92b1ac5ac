/*
 * Fetches URLs with Apache HttpClient for BaseDownloader. init builds the parameters and a pooled,
 * thread-safe connection manager that every download builds its client on, so init must run before
 * download, and shutdown closes the pool. download maps the HTTP response and any caught exception
 * to a status code. Only on a 200 within the size cap does it hand the open content stream to the
 * caller, who must then close it.
 */
package com.cyvotia.app347622.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.listener.MessageListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

	/**
	 * The field is static, so all instances share one pool, and the last init replaces it.
	 */
	private static ThreadSafeClientConnManager connectionManager;
	private HttpParams httpParams;
	
	public HttpDownloader(final Context context) {
		super(context);
	}
	
	@Override
	public void init(final Context context) {
        httpParams = new BasicHttpParams();
        httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // Both timeouts are in milliseconds, 10,000 when the property is absent.
        final int connectionTimeout = SystemManager.getInstance()
	    	.getConfigComponent().getAppProperties()
	    	.getInt("net.connection.timeout", 10 * 1000);
        final int dataTimeout = SystemManager.getInstance()
	    	.getConfigComponent().getAppProperties()
	    	.getInt("net.data.timeout", 10 * 1000);
        
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // A feed: URL is connected like plain http on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        // The timeouts go into the same params object that download passes to each client, so they
        // apply to requests even though they are set after the manager is built.
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, dataTimeout);
    }
    
	@Override
	public void shutdown(final Context context) {
    	if (connectionManager != null) {
    		connectionManager.shutdown();
    	}
	}
	
	@Override
	public DownloadResult download(final String url,
			final MessageListener listener) {
		
		final DownloadResult result = new DownloadResult();
		
		try {
			// Each call builds its own client over the shared manager and params.
			final HttpClient httpClient =
				new DefaultHttpClient(connectionManager, httpParams);
			final String proxyHostname = Proxy.getDefaultHost();
			// The system proxy is used only when its host is not blank.
			if (!StringUtil.isBlank(proxyHostname)) {
				final HttpHost proxy = new HttpHost(proxyHostname, Proxy.getDefaultPort());
				ErrorReportingModule.getLogger().info("Using http proxy ["
					+ proxy.getHostName() + ":" + proxy.getPort() + "]");
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
			}
			
			final HttpGet httpGet = new HttpGet(url);
			if (listener != null) {
				listener.onMessage(context.getString(R.string.net_connecting));
			}
			
			ErrorReportingModule.getLogger().trace(getClass().getSimpleName()
				+ " Executing http get [" + url + "]");
			
			// The Accept header asks only for RSS, RDF and Atom feed types.
			httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
			final HttpResponse httpResponse = httpClient.execute(httpGet);
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			
			ErrorReportingModule.getLogger().trace("Got http response [" + statusCode + "]");
			
			// status codes: 16777217 ok, 268439568 too big, 268435457 not found, 268435712 unknown failure
			if (statusCode == 200) {
				final long streamSize = httpResponse.getEntity().getContentLength();
				// An unknown length (-1) passes here and is limited later by the byte cap in
				// downloadToStream; a Content-Length of 6,000,000 against the default
				// 5,242,880-byte cap is rejected before any body is read.
				if (streamSize > getMaxSize()) {
					result.status = 268439568;
				} else {
					result.status = 16777217;
					result.contentLength = streamSize;
					result.stream = httpResponse.getEntity().getContent();
				}
			} else if (statusCode == 404) {
				result.status = 268435457;
			} else {
				result.status = 268435712;
			}
			// Without a stream for the caller, the response is dropped so its connection returns to
			// the pool.
			if (result.stream == null) {
				httpGet.abort();
			}
        } catch (OutOfMemoryError e) {
        	// Running out of memory gets its own status, which FallbackDownloader does not retry.
        	result.status = 268435472;
        	ErrorReporter.logWarning("Out of memory loading image from " + url, e);
        } catch (MalformedURLException e) {
        	ErrorReporter.logWarning("Invalid URL " + url, e);
        	result.status = 268439553;
        } catch (ConnectTimeoutException e) {
        	ErrorReporter.logWarning("Connection timeout " + url, e);
        	result.status = 268439552;
        } catch (FileNotFoundException e) {
        	ErrorReporter.logWarning("Resource not found " + url, e);
        	result.status = 268435457;
        } catch (IOException e) {
        	// Any other I/O failure lands here; the narrower catches above must come first, since
        	// each is an IOException.
        	ErrorReporter.logWarning("Connection failure " + url, e);
        	result.status = 268435473;
        }
		
		return result;
	}
}
