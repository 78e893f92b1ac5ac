/*
 * Plays the video linked from an entry page under Robolectric's ShadowVideoView, which loads no
 * media, so the test sets the duration and fires the prepared and error callbacks itself.
 * openVideo goes from Main to entry 2's page, taps its video link and builds VideoViewActivityNew
 * from the intent that tap started. The checks cover the loading dialog, play and pause, seeking,
 * the controls hiding after five seconds and returning on touch, the back button and the error
 * dialog.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app347622.activity.VideoViewActivityNew;
import com.cyvotia.app347622.activity.WebViewActivity;
import com.cyvotia.app347622.ui.TransparentLinearLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * The media address the video screen must hand to its VideoView.
	 */
	static final String CLIP = TestSupport.HOST + "/media/clip.mp4";

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	/** The video entry's page with its video button tapped: the video screen it opens. */
	private VideoViewActivityNew openVideo() {
		WebViewActivity web = EntryPageTest.openEntry(EntryPageTest.startMain().get(), 2).get();
		EntryPageTest.tapLink(web, "playvideo://this-does-not-matter");
		Intent intent = shadowOf(web).getNextStartedActivity();
		return Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup().get();
	}

	@Test
	public void videoBuffersPlaysPausesSeeksAndHidesItsControls() {
		VideoViewActivityNew screen = openVideo();
		VideoView video = (VideoView) screen.findViewById(R.id.video_surface);
		ShadowVideoView host = shadowOf(video);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals(CLIP, host.getVideoURIString());
		assertTrue(loading.isShowing());

		// Set first so the screen sees a 60000 ms clip once prepared.
		host.setDuration(60000);
		// Fired by hand as a real player would; the screen must then start playback and close the
		// loading dialog.
		host.getOnPreparedListener().onPrepared(null);
		assertTrue(TestSupport.waitFor(video::isPlaying, 3000));
		assertFalse(loading.isShowing());
		// a control bar laid out without a background still draws
		new TransparentLinearLayout(screen, Robolectric.buildAttributeSet().build()).draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		View play = screen.findViewById(R.id.btn_video_play);
		play.performClick();
		assertFalse(video.isPlaying());
		play.performClick();
		assertTrue(video.isPlaying());

		SeekBar bar = (SeekBar) screen.findViewById(R.id.video_progress);
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(bar);
		bar.setProgress(30);
		seeking.onStopTrackingTouch(bar);
		// Progress 30 lands on 18000 ms of the 60000 ms clip, that is 30 percent of it.
		assertEquals(18000, video.getCurrentPosition());

		// the controls fade out after five seconds and come back on a touch
		View controls = screen.findViewById(R.id.video_controls);
		assertTrue(TestSupport.waitFor(() -> {
			// Each round moves the main looper's clock 500 ms ahead, so the five-second hide timer
			// fires within a few rounds; a plain idle does not move the clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return controls.getVisibility() == View.GONE;
		}, 8000));
		assertEquals(View.GONE, screen.findViewById(R.id.video_navigation).getVisibility());
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// One second of looper time lets the touch handling bring the controls back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, controls.getVisibility());

		screen.findViewById(R.id.btn_video_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aStreamThatFailsShowsTheVideoError() {
		VideoViewActivityNew screen = openVideo();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The error listener must return true, reporting the error as handled.
		assertTrue(shadowOf((VideoView) screen.findViewById(R.id.video_surface)).getOnErrorListener().onError(null, 1, -1004));
		assertFalse(loading.isShowing());
		assertEquals(screen.getString(R.string.video_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
