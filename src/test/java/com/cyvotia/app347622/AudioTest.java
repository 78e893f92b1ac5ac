/*
 * Robolectric tests of podcast audio on an entry page. setUp binds clients to a real AudioService,
 * registers the song URL with ShadowMediaPlayer as 20 seconds long, and captures each created
 * MediaPlayer into player. playPodcast opens entry 1 through the EntryPageTest helpers, checks its
 * audio link and taps it. The tests then drive the audio bar, the notification, seeking, a video
 * screen's pause and a failing stream, and tearDown stops the SystemManager modules.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app347622.activity.FeedLaunchActivity;
import com.cyvotia.app347622.activity.VideoViewActivityNew;
import com.cyvotia.app347622.activity.WebViewActivity;
import com.cyvotia.app347622.media.audio.AudioService;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * The same URL is registered with ShadowMediaPlayer, so the player's source can be matched
	 * against it.
	 */
	static final String SONG = TestSupport.HOST + "/media/song.mp3";
	final Application app = RuntimeEnvironment.getApplication();
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Assigned by the create listener, so it holds the most recently created player.
	 */
	MediaPlayer player;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// the host hands bound clients the service's binder, and the player gets the stream
		AudioService service = Robolectric.buildService(AudioService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(new Intent()));
		// MediaInfo(20000, 0) means a 20000 ms duration and no preparation delay, so preparing
		// completes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SONG)), new ShadowMediaPlayer.MediaInfo(20000, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().stop(app);
	}

	/** The podcast entry's page with its audio button tapped. */
	private ActivityController<WebViewActivity> playPodcast() {
		ActivityController<WebViewActivity> web = EntryPageTest.openEntry(EntryPageTest.startMain().get(), 1);
		assertTrue(EntryPageTest.html(web.get()).contains("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio'"));
		EntryPageTest.tapLink(web.get(), "playaudio://this-does-not-matter");
		return web;
	}

	private static void idle() {
		// Runs the pending main-looper tasks so that posted UI updates happen before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void audioPlaysInTheBarAndItsNotificationReopensTheEntry() {
		WebViewActivity web = playPodcast().get();
		View pause = web.findViewById(R.id.audiobar_pause);
		View play = web.findViewById(R.id.audiobar_play);
		SeekBar bar = (SeekBar) web.findViewById(R.id.audiobar_progress);
		assertEquals(View.VISIBLE, web.findViewById(R.id.audio_player).getVisibility());
		assertEquals(Uri.parse(SONG), shadowOf(player).getSourceUri());
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.audiobar_spinner).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds into a 20-second track is 5000 of 20000 ms, which is 25 on the bar's 0 to
		// 100 scale.
		assertTrue(TestSupport.waitFor(() -> bar.getProgress() >= 25, 3000));

		pause.performClick();
		idle();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());
		// While playback is paused no notification is expected, and one appears again only after
		// playback resumes.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		play.performClick();
		idle();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, pause.getVisibility());

		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Podcast episode 1", shadowOf(shown.get(0)).getContentTitle().toString());
		// The notification's content intent opens FeedLaunchActivity, which must lead back to the
		// same entry page with the bar still showing pause.
		Intent reopen = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(FeedLaunchActivity.class.getName(), reopen.getComponent().getClassName());
		FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, reopen).setup().get();
		WebViewActivity again = TestSupport.follow(launch, WebViewActivity.class, 10000);
		idle();
		assertTrue(EntryPageTest.html(again).contains("Podcast episode 1"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.audio_player).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.audiobar_pause).getVisibility());

		again.findViewById(R.id.audiobar_close).performClick();
		// A second of looper time lets the close finish before the bar is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, again.findViewById(R.id.audio_player).getVisibility());
	}

	@Test
	public void seekStopsAtTheBufferedPartAndTheVideoScreenLeavesTheBarItsCallback() {
		ActivityController<WebViewActivity> page = playPodcast();
		WebViewActivity web = page.get();
		SeekBar bar = (SeekBar) web.findViewById(R.id.audiobar_progress);
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(player, 40);
		// A lower report (30 after 40) must not shrink the secondary progress.
		buffering.onBufferingUpdate(player, 30);
		idle();
		assertEquals(40, bar.getSecondaryProgress());

		SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(bar);
		bar.setProgress(90);
		seeking.onStopTrackingTouch(bar);
		idle();
		// A seek to 90 is capped at the buffered 40, and 40 percent of 20000 ms is 8000 ms.
		assertEquals(8000, player.getCurrentPosition());
		seeking.onStartTrackingTouch(bar);
		bar.setProgress(25);
		seeking.onStopTrackingTouch(bar);
		idle();
		// A seek inside the buffered part goes through unchanged, and 25 percent of 20000 ms is
		// 5000 ms.
		assertEquals(5000, player.getCurrentPosition());

		// a video screen pauses the audio; the entry page still hears the player
		ActivityController<VideoViewActivityNew> video = Robolectric.buildActivity(VideoViewActivityNew.class,
				new Intent(web, VideoViewActivityNew.class).putExtra("url", TestSupport.HOST + "/media/clip.mp4")).setup();
		idle();
		assertFalse(player.isPlaying());
		// The bar switching to play shows that the entry page still hears the player's pause.
		assertEquals(View.VISIBLE, web.findViewById(R.id.audiobar_play).getVisibility());
		video.pause().stop().destroy();
		// Playback resumes from the entry page once the video screen is gone.
		web.findViewById(R.id.audiobar_play).performClick();
		idle();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, web.findViewById(R.id.audiobar_pause).getVisibility());

		// leaving the page with the audio paused releases the player and the notification
		web.findViewById(R.id.audiobar_pause).performClick();
		page.pause().stop().destroy();
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// The stopped-service record shows that AudioService itself was stopped, not only its
		// player released.
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// as on a device, the released player throws when asked; the next video screen's
		// is-playing check builds no new player
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Robolectric.buildActivity(VideoViewActivityNew.class,
				new Intent(app, VideoViewActivityNew.class).putExtra("url", TestSupport.HOST + "/media/clip.mp4")).setup();
		idle();
		// Had the video screen created a player, player would point to that new instance, so the
		// END state shows that none was built.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aStreamThatFailsShowsTheAudioError() {
		// addException makes setting this data source throw the IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(SONG)), new IOException("stream unreachable"));
		WebViewActivity web = playPodcast().get();
		assertEquals(View.GONE, web.findViewById(R.id.audiobar_spinner).getVisibility());
		assertEquals(web.getString(R.string.audio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A stream that never played posts no notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
