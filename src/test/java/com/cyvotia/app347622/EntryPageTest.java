/*
 * Opens feed entries from the main screen into the entry screen. It checks what the WebView is
 * given, what the share and link menus start, how tapped links are routed by scheme, and how
 * entries with only a location or a video link hand off to another screen. The static helpers form
 * a chain: startMain waits for the feed rows, openEntry taps a row and builds the screen Main
 * asked to start, and html and tapLink read and drive that screen's WebView through Robolectric
 * shadows. The manager is stopped after each test so the next one builds a fresh app.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.activity.MapViewActivity;
import com.cyvotia.app347622.activity.VideoViewActivityNew;
import com.cyvotia.app347622.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		// SystemManager is a singleton, so it is stopped here; otherwise the next test would start
		// against the state this one left.
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	/** Main as the app starts it, once its section (the home feed at first) lists the rows. */
	static ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) main.get().findViewById(R.id.feedview);
		// The adapter is filled asynchronously, so this polls until it exists and holds at least
		// three rows, or fails after ten seconds.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 10000));
		return main;
	}

	/** Taps the feed row (EntryClickListener) and opens the entry page Main asks for. */
	static ActivityController<WebViewActivity> openEntry(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		// performItemClick needs the child view, and the row index is passed as both position and
		// id.
		list.performItemClick(list.getChildAt(row), row, row);
		// The click only records the intent Main asked to start. Building the activity from that
		// intent is what opens it, and idling the looper lets its posted work run.
		ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return web;
	}

	/** The page the entry screen loaded into its WebView, or null when it showed none. */
	static String html(Activity web) {
		// Reads the last loadDataWithBaseURL call the shadow recorded; a page loaded with loadUrl
		// would not appear here, so the result is null.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) web.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
		return load == null ? null : load.data;
	}

	/** What the WebView does when a link on the page is tapped: asks the page's client. */
	static void tapLink(Activity web, String url) {
		WebView view = (WebView) web.findViewById(R.id.feed_entry_webview);
		// The page's client must claim the URL by returning true; the assertion fails if the
		// WebView would load the link in place.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A browser on the device, viewing http links. */
	static void installBrowser() throws Exception {
		// Registers an activity with a VIEW filter for http in the default category, so http links
		// resolve to it. Tests that skip this call have no handler for such links.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(browser);
		packages.addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void entryPageShowsTheEntrySharesItAndOpensLinksOutside() throws Exception {
		installBrowser();
		ActivityController<MainActivity> main = startMain();
		// Row 0 is the first entry of the home feed.
		WebViewActivity web = openEntry(main.get(), 0).get();

		String page = html(web);
		// Each piece must appear in the generated page: the header fields and their style, the
		// entry content with its own markup, the style and script blocks, and the links built from
		// the entry's link and from its plain text.
		for (String piece : new String[] {"<p id='cyvotia-header-title'>Welcome to Cyvotia</p>", "<p id='cyvotia-header-author'>Ann Editor</p>",
				"The demo app is <b>up and running</b>.", "#cyvotia-header-title {font-size:16pt;color:rgb(13,71,161)}",
				".UIButton-audio { background", "<style>p { line-height: 1.4; }</style>", "<script>document.title = 'News';</script>",
				"<a href=\"http://localhost:18347/pages/index.html\">",
				// the content keeps its own markup next to the links made from its plain text
				"<a href=\"http://localhost:18347/blog/hello\">the blog</a>", "<img src=\"http://localhost:18347/images/news1.png\">"}) {
			assertTrue(piece, page.contains(piece));
		}
		// Matched by pattern and allowed either of two days, so the check holds whatever the time
		// zone of the run.
		assertTrue(page.matches("(?s).*<p id='cyvotia-header-date'>0[23] Jun 2024 [^<]+</p>.*"));
		// This entry has no audio, video or location, so no media button links may appear.
		assertFalse(page.contains("playaudio://") || page.contains("playvideo://") || page.contains("showmap://"));

		// The share menu starts a chooser, and the SEND intent is the one wrapped in its
		// EXTRA_INTENT.
		shadowOf(web).clickMenuItem(R.id.mnu_share);
		Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// the entry's <link>, not its <guid> (http://localhost:18347/news/welcome)
		assertEquals("Welcome to Cyvotia http://localhost:18347/pages/index.html (shared from http://localhost:18347/share)",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// The link menu opens the entry's link with a VIEW intent, the same address the share text
		// carries.
		shadowOf(web).clickMenuItem(R.id.mnu_link);
		Intent open = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:18347/pages/index.html", open.getDataString());

		// An http link tapped on the page goes out to the installed browser instead of loading in
		// the WebView.
		tapLink(web, "http://localhost:18347/pages/index.html");
		assertEquals("http://localhost:18347/pages/index.html", shadowOf(web).getNextStartedActivity().getDataString());

		// Back returns to the Main that is already there (singleTask), not a second one
		web.onBackPressed();
		Intent back = shadowOf(web).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The launch mode is read from the manifest through the package manager. That launch mode
		// is what lets the Back intent reuse the existing Main.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, web.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		assertTrue(web.isFinishing());
		// Delivering the intent to the same controller is how singleTask reuse plays out here, and
		// the list must still hold its four rows afterwards.
		main.newIntent(back);
		assertEquals(4, ((ListView) main.get().findViewById(R.id.feedview)).getAdapter().getCount());
	}

	@Test
	public void geoOnlyEntryOpensTheMapAndYouTubeLinkHandsOff() throws Exception {
		installBrowser();
		ActivityController<MainActivity> main = startMain();
		// Row 3 is the location-only entry. Its screen loads no page and goes straight to the map
		// for a result, carrying the entry's coordinates and title.
		WebViewActivity geo = openEntry(main.get(), 3).get();
		assertNull(html(geo));
		Intent map = shadowOf(geo).getNextStartedActivityForResult().intent;
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("52.5163", map.getStringExtra("lat"));
		assertEquals("13.3777", map.getStringExtra("long"));
		assertEquals("Meet us in Berlin", map.getStringExtra("caption"));
		// A result coming back from the map finishes the entry screen too.
		shadowOf(geo).receiveResult(map, Activity.RESULT_OK, null);
		assertTrue(geo.isFinishing());

		ListView sections = (ListView) main.get().findViewById(R.id.section_list);
		// Section 1 is chosen with a null view, and the test waits until that section's rows show
		// the expected title.
		sections.performItemClick(null, 1, 1);
		ListView list = (ListView) main.get().findViewById(R.id.feedview);
		assertTrue(TestSupport.waitFor(() -> TestSupport.visibleText(list).contains("Our channel"), 10000));
		// In that section, row 1 carries a video link. The entry screen renders nothing and hands
		// the link to a VIEW intent started for result with request code 9000.
		WebViewActivity youtube = openEntry(main.get(), 1).get();
		assertNull(html(youtube));
		ShadowActivity.IntentForResult handoff = shadowOf(youtube).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, handoff.intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=abc123", handoff.intent.getDataString());
		assertEquals(9000, handoff.requestCode);
	}

	@Test
	public void mediaButtonsFollowTheEntryAndLinkSchemesPickTheirScreen() {
		// Row 2 is the video entry. Its page gets exactly one play-video button, and only the
		// button's href scheme matters for routing.
		WebViewActivity web = openEntry(startMain().get(), 2).get();
		String page = html(web);
		assertTrue(page.contains("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>Play video</span></a>"));
		assertFalse(page.contains("playaudio://") || page.contains("showmap://"));

		// A leading space and mixed case still match the scheme. The video URL comes from the
		// entry, not from the tapped link.
		tapLink(web, " PlayVideo://this-does-not-matter");
		Intent video = shadowOf(web).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(TestSupport.HOST + "/media/clip.mp4", video.getStringExtra("url"));

		// The map scheme opens the map screen even for an entry whose page showed no map button.
		tapLink(web, "SHOWMAP://this-does-not-matter");
		assertEquals(MapViewActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		// no browser is installed: the link cannot open and the page says so
		tapLink(web, "http://localhost:18347/pages/index.html");
		// Nothing is started; instead an alert carrying the link error string is shown.
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals(web.getString(R.string.url_link_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
