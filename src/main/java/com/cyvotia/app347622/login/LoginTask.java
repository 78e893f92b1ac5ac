/*
 * Posts a username and password as a UTF-8 form to a URL on a background thread and reports to a
 * Listener on the UI thread. Only a success status whose JSON body has authenticated true counts
 * as a login. Every other outcome sets failureCode, which onPostExecute hands to onFailure.
 * setHttpClient may swap the client before execute.
 */
package com.cyvotia.app347622.login;

import android.os.AsyncTask;

import com.cyvotia.app347622.Listener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.JsonStreams;
import com.cyvotia.app347622.util.NetworkUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
	// failure codes handed to Listener.onFailure
	static final int InvalidCredentials = 1;
	
	/**
	 * Covers a non-success status and a body that cannot be read or parsed.
	 */
	static final int ServerFailure = 2;
	
	/**
	 * Chosen when an SSLException reaches the outer IOException handler.
	 */
	static final int SecureConnectionFailed = 3;
	
	/**
	 * Chosen for ClientProtocolException and any other IOException from building or sending the
	 * request.
	 */
	static final int NetworkFailure = 4;
	
	@Override
	protected final Boolean doInBackground(final Void... arguments) {
		return submitCredentials();		
	}
	
	@Override
	protected final void onPostExecute(final Boolean result) {
		// With a null callback the outcome is dropped. result is never null because
		// submitCredentials assigns true or false on every path that returns.
		if(callback != null) {
			if(result) {
				callback.onComplete();
			}
			else {
				callback.onFailure(failureCode);
			}
		}
	}
	
	public LoginTask(final String url, final String username, final String password, final Listener callback) {
		// Blank or whitespace-only values throw here, before any task exists. The callback may be
		// null.
		if(url == null || url.trim().length() == 0 
		|| username == null || username.trim().length() == 0 
		|| password == null || password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		this.url = url;
		this.username = username;
		this.password = password;
		
		this.callback = callback;
	}

	/**
	 * Meaningful only after a false result. It is written on the worker thread and read in
	 * onPostExecute on the UI thread.
	 */
	private int failureCode;
	
	private Boolean submitCredentials() {
		Boolean result;
		
		try {
			final List<NameValuePair> fields = new ArrayList<NameValuePair>(2);
			fields.add(new BasicNameValuePair("username", username));
			fields.add(new BasicNameValuePair("password", password));
			final HttpPost submission = new HttpPost(url);
			submission.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			
			ErrorReportingModule.getLogger().log(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			final HttpResponse response = httpClient.execute(submission);
			
			final int statusCode = response.getStatusLine().getStatusCode();
			if(NetworkUtils.isSuccessStatusCode(statusCode)) {
				ErrorReportingModule.getLogger().log(String.format("login credentials were successfully delivered (StatusCode=%s)", Integer.valueOf(statusCode)));
				
				try {
					// Any exception from parsing the body or reading authenticated is caught below
					// as a server failure. A false value means rejected credentials.
					if(JsonStreams.parseJson(response.getEntity().getContent()).getBoolean("authenticated")) {
						ErrorReportingModule.getLogger().log("login succeeded");
						result = true;
					}
					else {
						failureCode = InvalidCredentials;
						
						ErrorReportingModule.getLogger().log("login failed due to invalid credentials");
						result = false;
					}
				}
				catch(final IOException e) {
					failureCode = ServerFailure;
					
					ErrorReportingModule.getLogger().log("login failed because the server response content could not be represented as a stream of data");
					result = false;
				}
				catch(final Exception e) {
					failureCode = ServerFailure;
					
					ErrorReportingModule.getLogger().log("login failed because the server response is not in the correct JSON format");
					result = false;
				}
			}
			else {
				failureCode = ServerFailure;
				
				ErrorReportingModule.getLogger().log(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", Integer.valueOf(statusCode)));
				result = false;
			}
		}
		catch(final ClientProtocolException e) {
			failureCode = NetworkFailure;
			result = false;
			ErrorReportingModule.getLogger().log(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		}
		catch(final IOException e) {
			result = false;
			// SSLException is also an IOException, so handshake and certificate failures arrive
			// here and are split off by instanceof.
			if(e instanceof SSLException) {
				failureCode = SecureConnectionFailed;
				ErrorReportingModule.getLogger().log(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else {
				failureCode = NetworkFailure;
				ErrorReportingModule.getLogger().log(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		}
		
		return result;
	}
	
	private final String url;
	
	private final String username;
	
	private final String password;
	
	private final Listener callback;
	
	/**
	 * Must run before execute, since doInBackground uses httpClient on the worker thread.
	 */
	public final void setHttpClient(final HttpClient value) {
		httpClient = value;
	}
	
	private HttpClient httpClient = new DefaultHttpClient();
}
