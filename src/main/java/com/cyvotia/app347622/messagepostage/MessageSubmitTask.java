/*
 * Posts the message text, identifying values from the app settings and an optional picture as one
 * multipart HTTP POST on a background thread, then reports back on the main thread. doInBackground
 * runs submit, which records an errorCode on failure. onPostExecute passes success to the
 * Listener's onComplete, or failure to onFailure together with that code. The client is a
 * DefaultHttpClient unless setHttpClient replaces it. submit always shuts down the client's
 * connection manager, so each task posts once.
 */
package com.cyvotia.app347622.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app347622.Listener;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.NetworkUtils;
import com.cyvotia.app347622.config.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An asynchronous operation for enclosing a submission of a message to a remote server into a
 * separate thread.
 * <p>
 * The submission is done via HTTP POST method.
 */
public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {

    // ////////////////////////////////////////////////////////////
    // Implementation
    // ////////////////////////////////////////////////////////////

    // Fields

    private final String url;
    private final String message;
    private final File photoFile;
    private final Listener callback;
    private HttpClient httpClient;

    /**
     * Written on the background thread and read in onPostExecute, and left at 0 on success. The
     * codes match the activity's error dialog: 1 server, 2 secure connection, 3 network, 4 missing
     * picture.
     */
    private int errorCode;

    // Methods of AsyncTask

    @Override
    protected final Boolean doInBackground(Void... params) {
        return submit();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // With a null callback, the outcome is only logged and nobody is notified.
        if (callback != null) {
            if (result) {
                callback.onComplete();
            } else {
                callback.onFailure(errorCode);
            }
        }
    }

    // Constructor

    /**
     * Creates a task for submitting a message to a remote server.
     *
     * @param url      URL to address the remote server with
     * @param message  text of the message to submit
     * @param photo    picture to attach, or <code>null</code>
     * @param callback listener for the submission operation outcome and general results
     */
    public MessageSubmitTask(String url, String message, File photo,
                             Listener callback) {
        // A blank URL or message is rejected at construction, before any thread starts; a null
        // photo is allowed and means no attachment.
        if (url == null || url.trim().length() == 0
                || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.message = message;
        this.photoFile = photo;
        this.callback = callback;
        httpClient = new DefaultHttpClient();
    }

    // Methods

    /**
     * Submits a message to a remote server. <code>Internet</code> permission must be granted to
     * the application in order for this method to properly work.
     *
     * @return <code>true</code> if a message was successfully delivered, otherwise
     *         <code>false</code>
     */
    private Boolean submit() {
        boolean result;
        try {
            // Getting values for special parameters
            AppSettings settings = SystemManager.getInstance()
                    .getConfigComponent().getAppSettings();
            String deviceId = settings.getDeviceId();
            String applicationName = settings.getDisplayName();
            // The numeric pk is sent as its decimal string, so 42 becomes "42".
            String applicationId = Integer.toString(settings.getPk());

            HttpPost r = new HttpPost(url);

            // Preparing request parameters
            MultipartEntity entity = new MultipartEntity();
            // device_id and application_id use StringBody's default charset, while the free-text
            // name and message are explicitly UTF-8.
            entity.addPart("device_id", new StringBody(deviceId));
            entity.addPart("application_id", new StringBody(applicationId));
            entity.addPart("application_name", new StringBody(applicationName, Charset.forName("UTF-8")));
            entity.addPart("message", new StringBody(message, Charset.forName("UTF-8")));
            if (photoFile != null) {
                // FileBody reads the file only when the request is written. A missing file
                // therefore surfaces as a FileNotFoundException from execute and maps to code 4
                // below.
                entity.addPart("photo", new FileBody(photoFile));
            }
            r.setEntity(entity);

            // Sending message to the message receiving server

            ErrorReportingModule.getInstance().log(
                    String.format("started submitting a message through HTTP POST (URL=%s)",
                            url));
            HttpResponse response = httpClient.execute(r);
            // Checking status code of the response
            int statusCode = response.getStatusLine().getStatusCode();
            // NetworkUtils decides which status codes count as success; any other status, such as
            // 500, yields code 1.
            if (NetworkUtils.isSuccessStatusCode(statusCode)) {
                result = true;
                ErrorReportingModule.getInstance().log(
                        String.format("a message was successfully delivered (StatusCode=%s)",
                                statusCode));
            } else {
                result = false;
                // server error
                errorCode = 1;
                ErrorReportingModule.getInstance().log(
                        String.format("message delivery failed because of a non-success HTTP status code received from the server" +
                                " (StatusCode=%s)", statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is rethrown unchecked instead of being reported to the callback.
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            // This catch comes before IOException, of which ClientProtocolException is a subclass,
            // so it gets its own log message; it still maps to network code 3.
            result = false;
            // network error
            errorCode = 3;
            ErrorReportingModule.getInstance().log(
                    String.format("a ClientProtocolException occurred while sending a message: %s",
                            e.getMessage()));
        } catch (IOException e) {
            // SSLException and FileNotFoundException are both IOExceptions, so they are split off
            // here before the generic network case.
            if (e instanceof SSLException) {
                result = false;
                // secure connection error
                errorCode = 2;
                ErrorReportingModule.getInstance().log(
                        String.format("an SSLException occurred while sending a message: %s",
                                e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                result = false;
                // attachment picture is missing
                errorCode = 4;
                ErrorReportingModule.getInstance().log(
                        String.format(
                                "a FileNotFoundException occurred while reading an attachment picture from the" +
                                        " device during message submission: %s",
                                e.getMessage()
                        )
                );
            } else {
                result = false;
                // network error
                errorCode = 3;
                ErrorReportingModule.getInstance().log(
                        String.format("an IOException occurred while sending a message: %s",
                                e.getMessage()));
            }
        } finally {
            // Each task has its own client: closing it releases the response's connection
            httpClient.getConnectionManager().shutdown();
        }
        // result is assigned on every path that reaches this line; the encoding case throws
        // instead.
        return result;
    }

    /**
     * Sets an HTTP client implementation to create requests with.
     *
     * @param httpClient HTTP client implementation
     */
    public final void setHttpClient(HttpClient httpClient) {
        // Must be called before execute, since submit uses whatever client is set at the moment it
        // runs.
        this.httpClient = httpClient;
    }

}
