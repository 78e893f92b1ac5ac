package com.cyvotia.app347622.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.web.UrlHandler;

/**
 * Shows the audio bar and readies the player for the entry's audio.
 */
final class WebViewAudioClickListener implements UrlHandler {
    private WebViewActivity activity;

    WebViewAudioClickListener(final WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void handleUrl(String url) {
        activity.showAudioBar();

        // see if this is a new file being played or if the old file is still playing
        final boolean alreadyPlaying = activity.audioPlayer.isPlaying();
        boolean newUrl;
        final String setUrl = activity.audioPlayer.getCurrentUrl();
        // A null current url counts as new, so equals is never called with a null argument.
        if (setUrl == null || !activity.entry.getPlayableAudioUrl().equals(setUrl)) {
            newUrl = true;
        } else {
            newUrl = false;
        }

        // if the player is currently playing and this url is different from the one being used
        //  to play, pause that content
        if (newUrl && alreadyPlaying) {
            // Only pauses if a different url is playing. Tapping the same playing url leaves
            // playback untouched.
            activity.audioPlayer.pause();
        }

        // if we're not playing already or if this isn't the url being played, setup the player
        if (!alreadyPlaying || newUrl) {
            final View audioBar = activity.findViewById(R.id.audio_player);

            // show the spinner and reset the controls
            final ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play);
            final ImageView pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
            final ProgressBar spinner = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
            spinner.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            // Clears both the played position and the buffered (secondary) position.
            activity.audioProgressBar.setProgress(0);
            activity.audioProgressBar.setSecondaryProgress(0);

            // reset the player
            activity.audioPlayer.reset();
        }
    }
}
