package com.cyvotia.app347622.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.media.audio.AudioServiceClient;
import com.cyvotia.app347622.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

/**
 * Full-screen landscape video player for the URL passed in the "url" extra, with an audio service
 * client, a seek bar, play/pause and back buttons, and controls that fade in and out. onCreate
 * wires up listener objects that call back into this activity's package fields. These include
 * bufferReady and bufferPercent, which VideoBufferListener reads to decide when playback may
 * start. controlsVisible tracks whether the controls are showing, and one daemon Timer holds at
 * most one pending hide task, pushed 5 s out on every scheduleHide call. onDestroy stops polling,
 * playback and the audio client, then cancels the timer.
 */
public class VideoViewActivityNew
        extends BaseActivity {
    /**
     * Only the latest hide task is kept, so cancelHideTask can withdraw it.
     */
    private VideoHideTimerTask hideTask;
    ImageButton playButton;
    AudioServiceClient audioPlayer;
    VideoView videoView;
    VideoProgressThread videoController;
    /**
     * Formats with no decimal places; for example, 42.7 becomes 43.
     */
    final NumberFormat percentFormat = new DecimalFormat("#0");
    boolean controlsVisible = true;
    /**
     * Daemon timer so its thread does not keep the process alive. It is cancelled in onDestroy,
     * and scheduling on it after that throws IllegalStateException.
     */
    private final Timer hideTimer = new Timer(true);
    private final int hideDelayMs = 5000;
    /**
     * Set once playback has been allowed to start after buffering, and reset in onDestroy.
     */
    boolean bufferReady;
    /**
     * Buffer threshold read from video.buffer.percent. Zero or below lets playback start on the
     * first buffer update.
     */
    float bufferPercent;

    public VideoViewActivityNew() {
        this.bufferReady = false;
        this.bufferPercent = 0f;
        this.playButton = null;
    }

    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // use the media volume
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.videoview);

        // allow audio client to start if required
        this.audioPlayer = new AudioServiceClient();
        // Only the listener argument is supplied; the other four arguments are null.
        this.audioPlayer.start(this, null, null, null, null, new VideoAudioListener(this));

        // get the configured buffer percent
        this.bufferPercent = SystemManager.getInstance().getConfigComponent().getProperties().getFloat("video.buffer.percent");

        // force landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // set full screen
        // make the video take up the whole screen!
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // turn on alpha
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // get controls
        final SeekBar seekBar = (SeekBar) findViewById(R.id.video_progress);
        this.playButton = (ImageButton) findViewById(R.id.btn_video_play);
        final Button cancelButton = (Button) findViewById(R.id.btn_video_back);

        // initialize video view
        Uri url = Uri.parse(getIntent().getExtras().getString("url"));

        // show loading
        final ProgressDialog progress = ProgressDialog.show(VideoViewActivityNew.this, "", "Loading...", true, true);
        // Cancelling the loading dialog is routed to VideoCancelListener. The dialog itself is
        // also handed to the error and prepared listeners below.
        progress.setOnCancelListener(new VideoCancelListener(this));

        // hookup video player
        videoView = (VideoView) findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, progress));
        playButton.setOnClickListener(new VideoPlayPauseListener(this));
        cancelButton.setOnClickListener(new VideoBackListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, progress));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        videoView.setVideoURI(url);

        // hookup the seek bar
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        // stop play back
        if (this.videoController != null) {
            // These null checks cover teardown that runs before the fields were assigned.
            this.videoController.stopPolling();
        }

        // clean up video player
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }

        // disconnect the audio client
        if (this.audioPlayer != null) {
            this.audioPlayer.disconnect();
        }

        // drop the pending hide task and end the timer's thread
        hideTimer.cancel();

        // reset
        this.bufferReady = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // pause playback
        if (this.videoView != null) {
            this.videoView.pause();
            // Keeps the button icon in step with the paused player, so the next tap offers play.
            this.playButton.setImageResource(R.drawable.play_icon);
        }

        // call pause
        super.onPause();
    }

    @Override
    protected void onResume() {
        // show
        showControls();
        // Each resume shows the controls and restarts the 5 s hide countdown.
        scheduleHide();

        // call resume
        super.onResume();
    }

    final void cancelHideTask () {
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so a new one is made each time. Cancelling the old
     * one first leaves at most one pending.
     */
    final void scheduleHide () {
        // cancel if running
        cancelHideTask();

        // schedule new one!
        hideTask = new VideoHideTimerTask(this);
        hideTimer.schedule(hideTask, hideDelayMs);
    }

    final void showControls () {
        // The flag turns repeated calls into no-ops, so an animation is never restarted on
        // controls already in that state.
        if (!controlsVisible) {
            View controls = findViewById(R.id.video_controls);
            View nav = findViewById(R.id.video_navigation);

            fadeIn(controls);
            fadeIn(nav);
            this.controlsVisible = true;
        }
    }

    final void hideControls () {
        if (controlsVisible) {
            View controls = findViewById(R.id.video_controls);
            View nav = findViewById(R.id.video_navigation);

            fadeOut(controls);
            fadeOut(nav);
            this.controlsVisible = false;
        }
    }

    private final void fadeIn (final View aView) {
        // Raises the view above the video surface before it fades in.
        aView.getParent().bringChildToFront(aView);
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.reset();
        fadeIn.setAnimationListener(new VideoFadeInListener(this, aView));
        // Fill-after keeps the animation's end state. For fadeOut, this leaves the controls
        // invisible while they stay in the layout.
        fadeIn.setFillAfter(true);
        aView.startAnimation(fadeIn);
    }

    final void fadeOut (final View aView) {
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.reset();
        fadeOut.setAnimationListener(new VideoFadeOutListener(this, aView));
        fadeOut.setFillAfter(true);
        aView.startAnimation(fadeOut);
    }
}
