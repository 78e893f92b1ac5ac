/*
 * Receives playback events from the audio player and turns them into UI updates on the web view
 * activity. The started, resumed, released, prepared, paused, error and completed events are
 * posted through runOnUiThread as small runnables. Those runnables read this object's activity and
 * audio bar views. Play and buffer progress are instead scaled to the activity's audio progress
 * bar and sent to the activity's handler as messages.
 */
package com.cyvotia.app347622.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app347622.media.audio.AudioPlaybackListener;
import com.cyvotia.app347622.errors.ErrorReporter;

final class AudioPlayerCallback implements AudioPlaybackListener {
    /**
     * Package-visible so the runnables created here can read the activity and the three audio bar
     * views.
     */
    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;
    final ImageView pauseButton;

    AudioPlayerCallback(final WebViewActivity activity,
                        final ProgressBar progressBar,
                         final ImageView playButton,
                         final ImageView pauseButton) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public void onStarted() {
        activity.runOnUiThread(new AudioResetUiRunnable(this));
    }

    @Override
    public void onResumed() {
        activity.runOnUiThread(new AudioShowPauseRunnable(this));
    }

    @Override
    public void onReleased() {
        activity.runOnUiThread(new AudioResumeCheckRunnable(this));
    }

    @Override
    public void onPlayProgress(final float percent) {
        // skip while the user is dragging the seek bar
        if (!activity.seeking) {
            // Scales percent by the bar's maximum and rounds up: for a max of 1000 and a percent
            // of 0.4567, 456.7 becomes 457.
            final int progress = (int) Math.ceil((activity.audioProgressBar.getMax() * percent));
            final Message msg = Message.obtain();
            // Code 10001 marks play progress and 10002 marks buffer progress, both under the
            // "progress" key, so the activity's handler can tell them apart.
            msg.what = 10001;
            msg.getData().putInt("progress", progress);
            activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onPrepared() {
        activity.runOnUiThread(new AudioPlayRunnable(this));
    }

    @Override
    public void onPaused() {
        activity.runOnUiThread(new AudioShowPlayRunnable(this));
    }

    @Override
    public void onError(String message) {
        // The message is wrapped in a new Exception for reporting before the UI is told to hide
        // the spinner and show the error dialog.
        ErrorReporter.reportException(new Exception(message));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public void onBufferUpdate(final float percent) {
        // Uses the same scaling as onPlayProgress but is not gated by seeking.
        final int progress = (int) Math.ceil(activity.audioProgressBar.getMax() * percent);
        final Message msg = Message.obtain();
        msg.what = 10002;
        msg.getData().putInt("progress", progress);
        activity.getHandler().sendMessage(msg);
    }

    @Override
    public void onCompleted() {
        activity.runOnUiThread(new AudioCompletedRunnable(this));
    }
}
