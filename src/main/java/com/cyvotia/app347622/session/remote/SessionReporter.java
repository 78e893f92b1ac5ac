/*
 * Builds a GET URL from the app settings and config, carrying the device id, app id, build id and
 * a digest key, and calls it on each send() with a fresh HTTP client. configure() must run first:
 * it either stores the URL or turns the reporter off. send() returns false only when the server
 * answers with a status other than 200, and true when it answers 200 or when the reporter is
 * disabled.
 */
package com.cyvotia.app347622.session.remote;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.session.SessionTransport;
import com.cyvotia.app347622.config.AppSettings;
import com.cyvotia.app347622.util.Md5;
import com.cyvotia.app347622.util.StringUtil;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SessionReporter implements SessionTransport {
   private String url;
   private boolean enabled = true;

   public final void configure() {
      AppSettings appSettings = SystemManager.getInstance().getConfigComponent().getAppSettings();
      // Both the session.enabled flag and a non-blank host are required; if either is missing, the
      // code skips to disabling the reporter.
      if (SystemManager.getInstance().getConfigComponent().getConfigManager().getBoolean("session.enabled") && !StringUtil.isBlank(appSettings.getHost())) {
         String deviceId = appSettings.getDeviceId();
         int pk = appSettings.getPk();
         String buildPk = appSettings.getBuildPk();
         // Request key: upper-case digest of the salt, device id and app id
         String key = Md5.md5("YOUR_SESSION_SALT" + deviceId + pk).toUpperCase();
         // The path defaults to /analytics/log_application_download when session.url.root is
         // unset. For example, app id 7 yields "&app=7" in the query.
         this.url = appSettings.getHost() + SystemManager.getInstance().getConfigComponent().getConfigManager().getOrDefault("session.url.root", "/analytics/log_application_download") + "?udid=" + deviceId + "&app=" + pk + "&build=" + buildPk + "&k=" + key;
         return;
      }

      this.enabled = false;
   }

   @Override
   public final boolean send() throws IOException {
      boolean returnVal = true;
      if (this.enabled) {
         DefaultHttpClient client = null;

         try {
            client = new DefaultHttpClient();
            ErrorReportingModule.getLogger().debug("Calling session api [" + this.url + "]");
            Integer statusCode = Integer.valueOf(client.execute(new HttpGet(this.url)).getStatusLine().getStatusCode());
            if (statusCode.intValue() != 200) {
               ErrorReportingModule.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
               return false;
            }
         } finally {
            // Shutting down the connection manager in finally releases the connection whether the
            // request returned 200, returned another status or threw.
            client.getConnectionManager().shutdown();
         }
      }

      return returnVal;
   }
}
