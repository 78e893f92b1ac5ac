/*
 * Load listener for the splash screen: a result posts message 10001 to the activity's handler
 * unless the finished flag is set. Errors go to the error reporter, and progress and text messages
 * are ignored.
 */
package com.cyvotia.app347622.activity;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

final class SplashLoadListener implements ResultListener {
    private SplashActivity activity;
    /**
     * Package-visible flag that starts false; once it is true, further results send nothing.
     */
    boolean finished;

    SplashLoadListener(final SplashActivity activity) {
        this.activity = activity;
        finished = false;
    }

    @Override
    public void onResult(Object message, Integer id) {
        if (!finished) {
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void onProgress(Object message, Integer id) {
        // do nothing
    }

    @Override
    public void onMessage(String message) {
        // do nothing
    }

    @Override
    public void onError(Exception message, Integer id) {
        ErrorReporter.reportException(message);
    }
}
