package com.cyvotia.app347622.activity;

import android.widget.SeekBar;

import com.cyvotia.app347622.modules.ErrorReportingModule;

/**
 * Seeks the audio player when the user lets go of the seek bar.
 */
final class WebViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private WebViewActivity activity;

    WebViewSeekBarListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The seeking flag was set in onStartTrackingTouch. It is cleared here only while the
        // bar is shown.
        if (activity.audioBarShown) {
            // figure out the value of the position of the cursor...
            ErrorReportingModule.getLogger().debug("Seek bar is at " + seekBar.getProgress());

            // Example: progress 75 of max 100 gives 0.75 and percent 75.
            final float percentFloat = (float) seekBar.getProgress() / (float) seekBar.getMax();
            final int percent = (int) (percentFloat * 100);
            final float actualPercent;
            // don't seek past the buffered part
            if (percent > activity.audioPlayer.getBufferPercent()) {
                actualPercent = (float) activity.audioPlayer.getBufferPercent() / 100;
            } else {
                actualPercent = percentFloat;
            }
            // Example: 0.40 of a duration of 200000 gives 80000.
            final int newPosition = (int) (actualPercent * activity.audioPlayer.getDuration());
            ErrorReportingModule.getLogger().debug("MediaPlayer seeking to " + newPosition);

            // ...then seek the music player to that time.
            activity.audioPlayer.seekTo(newPosition);

           
            // we need to make sure that we set this back to false so that our thread will
            //  start updating the progress bar again.
            activity.seeking = false;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // if the audio bar is showing, turn on our seeking flag so that progress
        //  updates won't move the seek bar
        if (activity.audioBarShown) {
            // AudioPlayerCallback.onPlayProgress skips updates while this is true, so the thumb
            // stays where the user drags it.
            activity.seeking = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // we're not going to do anything here, since we still want to wait for the actual
        //  seek to occur
    }

}
