/*
 * Waits for one ResultListener result, then starts the Intent it was built with and closes
 * FeedLaunchActivity with no transition. Progress and message events do nothing. An error skips
 * the launch, but the activity is finished on both paths.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

/**
 * Opens the target activity and closes this one once the result arrives.
 */
final class FeedLaunchListener implements ResultListener {
    private FeedLaunchActivity activity;
    private Intent intent;

    FeedLaunchListener(final FeedLaunchActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResult(Object o, Integer integer) {
        // The result object and the code are not read; any result launches the same stored Intent.
        activity.startActivity(intent);
        activity.finish();
        // Passing 0, 0 turns off the switch animation. It must follow startActivity or finish.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onProgress(Object o, Integer integer) {
        
    }

    @Override
    public void onMessage(String s) {
        
    }

    @Override
    public void onError(Exception e, Integer integer) {
        // On error no activity is started. The error is reported and this activity closes.
        ErrorReporter.reportException(e);
        activity.finish();
    }
}
