/*
 * Starts the app's components in a fixed order, then either sends the user straight on to login or
 * main, or shows the splash layout while the remembered or home section loads in the background.
 * This only happens when a splash URL is configured. Two paths lead onward and share startTime and
 * loadFinished. In the first, handleMessage with code 10001 marks the load done and stretches the
 * wait up to splash.min.ms. In the second, a daemon SplashTimeoutThread gives up after
 * splash.max.ms, cancels the load and sends the user on itself. Any startup exception is reported,
 * and the user still goes on through goToMain.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.history.HistoryEntry;
import com.cyvotia.app347622.login.LoginActivity;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.StringUtil;

/**
 * Splash page. Preloads the first section while the splash screen is shown.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Wall-clock milliseconds when the splash layout was shown. SplashTimeoutThread and
     * handleMessage both measure elapsed time from it, and it stays 0 when no splash is shown.
     */
    long startTime;
    /**
     * Set once the first load has been handled. The timeout thread polls it and skips cancelling
     * and forwarding when it is true.
     */
    boolean loadFinished = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFinished = false;

        try {
            // Every later step reads from these components, so they start first. A failure here
            // lands in the catch and skips the splash entirely.
            SystemManager.getInstance().getErrorReportingComponent().start(this);
            SystemManager.getInstance().getConfigComponent().start(this);
            SystemManager.getInstance().getNavigationComponent().start(this);
            SystemManager.getInstance().getPlatformAdapterComponent().start(this);
            SystemManager.getInstance().getImageComponent().start(this);
            SystemManager.getInstance().getDatabaseComponent().start(this);
            SystemManager.getInstance().getFeedComponent().start(this);

            ErrorReportingModule.getLogger().info("Splash Activity Starting");

            // disable animations
            getWindow().setWindowAnimations(0);

            // only want to show if we have a start url
            if (!StringUtil.isNullText(SystemManager.getInstance().getConfigComponent().getConfig().getSplashUrl())) {
                // set view
                setContentView(R.layout.splash_screen);

                // store it for later
                startTime = System.currentTimeMillis();

                // get max amt of time we should show the splash screen
                int showTimeMs = SystemManager.getInstance().getConfigComponent().getProperties().getInt("splash.max.ms", 5000); // 5 secs

                // start loading next section    
                HistoryEntry lastSection = SystemManager.getInstance().getNavigationComponent().getCurrentLink();
                // Resumes the section the navigation component remembers, and falls back to the
                // home module's URL when there is none.
                String urlToLoad = (lastSection != null ? lastSection.url : SystemManager.getInstance().getConfigComponent().getConfig().getHomeModule().getUrl());
                SplashLoadListener feedLoadListener = new SplashLoadListener(this);
                SystemManager.getInstance().getFeedComponent().getFeedProvider().loadFeed(urlToLoad, feedLoadListener);

                // start the timeout thread if it can take too long
                SplashTimeoutThread timeoutThread = new SplashTimeoutThread(this, showTimeMs, feedLoadListener);
                // Daemon so the polling thread does not keep the process alive. It only reads
                // startTime and loadFinished and calls back into goToMain.
                timeoutThread.setDaemon(true);
                timeoutThread.start();
            } else {
                // if no splash, go straight to main!
                goToMain();
            }
        } catch (Exception e) {
            // something went wrong during startup
            // log it
            ErrorReporter.reportException(e);

            // go to main
            goToMain();
        }
    }

    /**
     * Sends the user on to the login page if one is required, otherwise to the main page.
     */
    final void goToMain() {
        // log it
        ErrorReportingModule.getLogger().info("Splash screen going to main...");

        // check to see if we require a login first
        if (SystemManager.getInstance().getConfigComponent().getConfig().getLogin()) {
            // get login url
            String loginUrl = SystemManager.getInstance().getConfigComponent().getConfig().getLoginUrl();

            // go to login page!
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            // The login screen receives the configured login URL under this extra key.
            intent.putExtra("com.cyvotia.app347622.UiExtra.URL", loginUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            // finish() takes the splash off the back stack, so Back from the next screen never
            // returns here. The no-animation flag and overridePendingTransition(0, 0) together
            // suppress the switch animation.
            this.overridePendingTransition(0, 0); // disable animation!
        } else {
            // let main page handle things!
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void handleMessage(final Message msg) {
        switch (msg.what) {
            // Only code 10001 is handled; any other message code does nothing.
            case 10001:
                try {
                    loadFinished = true;

                    // get min show amt
                    int minAmt = SystemManager.getInstance().getConfigComponent().getProperties().getInt("splash.min.ms", 3000); // 3 secs

                    // determine if we have to wait for minimum amt
                    long elapsedTime = (System.currentTimeMillis() - startTime);
                    // Example: with splash.min.ms at 3000 and the load done after 1200 ms, this
                    // sleeps 1800 ms. A load taking 3500 ms skips the sleep, and goToMain in the
                    // finally runs either way.
                    if (elapsedTime < minAmt) {
                        try {
                            // need to wait for min spltash amt
                            Thread.sleep(minAmt - elapsedTime);
                        } catch (InterruptedException ignored) {
                        }
                    }
                } catch (Exception ex) {
                    // error handling fun...
                    ErrorReporter.reportException(ex);
                } finally {
                    // when finished, go to the main after the first screen
                    goToMain();
                }
        }
    }
}
