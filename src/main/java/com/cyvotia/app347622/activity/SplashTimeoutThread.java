/*
 * Polls every 100 ms until maxWaitMs has passed since SplashActivity.startTime, or until the
 * activity's loadFinished flag turns true. If the load never finished, it cancels the current feed
 * load, marks the load listener finished and sends the activity on via goToMain.
 */
package com.cyvotia.app347622.activity;

import com.cyvotia.app347622.SystemManager;

/**
 * Monitors the amount of time we take to show the splash screen.
 * <p/>
 * When the configured time runs out and the splash screen isn't ready, we cancel the loader
 * and move to the main screen.
 */
final class SplashTimeoutThread extends Thread {
    /**
     * max wait time
     */
    private int maxWaitMs;
    /**
     * parent activity
     */
    private SplashActivity splash;
    /**
     * loader callback
     */
    private SplashLoadListener readyCallback;

    public SplashTimeoutThread(final SplashActivity aSplash, final int aMaxWaitMs, final SplashLoadListener aCallback) {
        super();
        splash = aSplash;
        maxWaitMs = aMaxWaitMs;
        readyCallback = aCallback;
    }

    @Override
    public final void run() {
        // nap a while!
        long now = System.currentTimeMillis();
        // Example: with maxWaitMs at 5000 the loop exits after roughly 5000 ms, checked in 100 ms
        // steps, or on the first check after loadFinished turns true. An interrupt skips the clock
        // update and simply loops again.
        while ((((now - splash.startTime) < maxWaitMs)) && !splash.loadFinished) {
            try {
                Thread.sleep(100);
                now = System.currentTimeMillis();
            } catch (InterruptedException ie) {
                // oh well
            }
        }

        // are we finished?
        // if not, kill off the loader since its too late now
        if (!splash.loadFinished) {
            // stop loading
            SystemManager.getInstance().getFeedComponent().getFeedProvider().cancelCurrent();

            // block events
            readyCallback.finished = true;

            // advance to the main screen
            splash.goToMain();
        }
    }
}
