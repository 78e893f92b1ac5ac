/*
 * Exercises the main screen end to end against the backend's feed files: the home feed rows, the
 * section drawer and album, refresh by menu and by touch, the offline and bad-feed error views,
 * and the downloaders' failure handling. Setup snapshots news.xml and blog.xml, stops any app left
 * running and builds a fresh MainActivity. Teardown destroys that activity and writes the
 * snapshots back, so tests that edit or delete the files leave them as they found them. Most
 * checks poll with TestSupport.waitFor because loading runs asynchronously.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app347622.activity.AlbumImageActivity;
import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.download.FallbackDownloader;
import com.cyvotia.app347622.download.HttpDownloader;
import com.cyvotia.app347622.download.UrlDownloader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2-5: the main screen's sections and history, the feed list, refresh, the album and its error paths. */
@RunWith(RobolectricTestRunner.class)
// native graphics as on a device: a bitmap scaled to its own size is the same bitmap
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {
	/**
	 * These paths are relative to the working directory, so the tests find the feed files only
	 * when run from the directory that holds stubs/backend.
	 */
	private static final File NEWS = new File("stubs/backend/data/feeds/news.xml");
	private static final File BLOG = new File("stubs/backend/data/feeds/blog.xml");
	/**
	 * The file bytes read before each test and written back in tearDown, which runs even when a
	 * test fails midway.
	 */
	private byte[] news;
	private byte[] blog;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		news = Files.readAllBytes(NEWS.toPath());
		blog = Files.readAllBytes(BLOG.toPath());
		TestSupport.startBackend();
		// an app left running by an earlier test class would keep its modules bound to its own screen
		SystemManager.getInstance().getDatabaseComponent().stop(RuntimeEnvironment.getApplication());
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		Files.write(NEWS.toPath(), news);
		Files.write(BLOG.toPath(), blog);
	}

	@Test
	public void homeFeedRowsShowTextMediaIconsAndThumbnail() {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		// Waits for four titles and also for row 0's thumbnail to become visible, because the
		// image arrives after the text.
		assertTrue(TestSupport.waitFor(() -> titles(list).size() == 4
				&& row(list, 0).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE, 10000));
		assertEquals(R.id.feedview, shown());
		assertEquals("News", text(main, R.id.slider_text));
		View welcome = row(list, 0);
		String text = TestSupport.visibleText(welcome);
		// The row shows title, summary and author on consecutive lines, and the date after them.
		assertTrue(text, text.contains("Welcome to Cyvotia\nThe demo app is up and running.\nAnn Editor\n")
				&& text.contains("Jun 2024"));
		// The drawable keeps the thumbnail's own width of 100 pixels.
		assertEquals(100, ((ImageView) welcome.findViewById(R.id.entryIcon)).getDrawable().getIntrinsicWidth());
		// Each of rows 1 to 3 shows exactly one media icon: row r shows icon r-1 and hides the
		// others. For example, row 2 shows only the movie icon.
		int[] icons = {R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon};
		for (int r = 1; r <= 3; r++) {
			for (int i = 0; i < icons.length; i++) {
				assertEquals(r + "/" + i, r == i + 1 ? View.VISIBLE : View.GONE,
						row(list, r).findViewById(icons[i]).getVisibility());
			}
		}
	}

	@Test
	public void drawerOpensAlbumGridImageOpensFullImageAndBackReturns() {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		assertTrue(TestSupport.waitFor(() -> titles(list).size() == 4, 10000));
		// The menu opens the sliding drawer with an animation, so the looper is advanced two
		// seconds before the drawer is checked.
		shadowOf(main).clickMenuItem(R.id.mnu_sections);
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(drawer.isOpened());
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Every section row must have an icon drawable.
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			assertNotNull(((ImageView) row(sections, i).findViewById(R.id.sectionIcon)).getDrawable());
		}
		// a row reused for a section without an icon shows none, not the previous section's
		ModuleConfig blogSection = (ModuleConfig) sections.getAdapter().getItem(1);
		// The icon is removed only while the reused view is built and is put back at once, so the
		// shared section config is not left changed for later checks.
		blogSection.setIcon(null);
		// Row 0's view is passed as convertView for position 1, which is what row reuse looks like
		// to the adapter.
		View reused = sections.getAdapter().getView(1, sections.getAdapter().getView(0, null, sections), sections);
		blogSection.setIcon("blog.png");
		assertNull(((ImageView) reused.findViewById(R.id.sectionIcon)).getDrawable());
		// Section 2 is the album. The wait covers the flipper switching views, the grid holding
		// three cells and the first cell being visible.
		choose(2);
		AbsListView grid = (AbsListView) main.findViewById(R.id.albumview);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.albumview && grid.getAdapter().getCount() == 3
				&& row(grid, 0).getVisibility() == View.VISIBLE, 10000));
		assertTrue(!drawer.isOpened());
		assertEquals("Photos", text(main, R.id.slider_text));

		// Tapping a cell only records the AlbumImageActivity intent, and the test builds that
		// activity from it.
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AlbumImageActivity> album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
		ViewFlipper flipper = (ViewFlipper) album.get().findViewById(R.id.album_content_flipper);
		// The flipper shows child 1 once the image has loaded; the caption and width checked next
		// come from the first album item.
		assertTrue(TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1, 10000));
		assertEquals("Blue", text(album.get(), R.id.album_caption));
		assertEquals(100, ((ImageView) album.get().findViewById(R.id.album_image)).getDrawable().getIntrinsicWidth());
		album.pause().stop().destroy();

		// Back on the main screen leaves the album section for the home feed, and the feed still
		// holds its four rows.
		main.onBackPressed();
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.feedview && "News".equals(text(main, R.id.slider_text)), 10000));
		assertEquals(4, titles(list).size());
	}

	@Test
	public void refreshByMenuAndSliderShowsNewEntriesAndHidesVanishedOne() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		assertTrue(TestSupport.waitFor(() -> titles(list).size() == 4, 10000));
		String changed = new String(news, "UTF-8");
		// Everything from the last item onward is replaced by one new item. The feed keeps four
		// entries, and the location entry drops out of the list.
		changed = changed.substring(0, changed.lastIndexOf("<item>")) + item("Fresh arrival", "fresh") + "</channel>\n</rss>\n";
		Files.write(NEWS.toPath(), changed.getBytes("UTF-8"));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertTrue(TestSupport.waitFor(() -> titles(list).contains("Fresh arrival"), 10000));
		assertEquals(4, titles(list).size());
		assertTrue(!titles(list).contains("Meet us in Berlin"));

		// A second item is added and none is removed, so the touch refresh must bring the count to
		// five.
		Files.write(NEWS.toPath(), changed.replace("</channel>", item("Second arrival", "second") + "</channel>").getBytes("UTF-8"));
		View refresh = main.findViewById(R.id.slider_refresh);
		// The slider's refresh button becomes visible only after a delay. A single down event is
		// then sent at its centre through the decor view.
		assertTrue(TestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE, 5000));
		Rect area = new Rect();
		refresh.getGlobalVisibleRect(area);
		long now = SystemClock.uptimeMillis();
		main.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
		assertTrue(TestSupport.waitFor(() -> titles(list).contains("Second arrival"), 10000));
		assertEquals(5, titles(list).size());
	}

	@Test
	public void offlineRefreshAndSectionShowNoInternetConnection() {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		assertTrue(TestSupport.waitFor(() -> titles(list).size() == 4, 10000));
		// With no active network, the menu refresh shows an alert. Choosing a section instead
		// shows the error view with the same message.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		choose(1);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.errorview, 10000));
		assertEquals("No Internet Connection", text(main, R.id.error_text));
	}

	@Test
	public void missingOrNonFeedSectionShowsErrorViewAndAppGoesOn() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		assertTrue(TestSupport.waitFor(() -> titles(list).size() == 4, 10000));
		// Deleting the blog file makes that section fail with the not-found message.
		assertTrue(BLOG.delete());
		choose(1);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.errorview, 10000));
		assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), text(main, R.id.error_text));

		Files.write(BLOG.toPath(), "<html><body>Not a feed</body></html>".getBytes("UTF-8"));
		// Section 0 is chosen first, so choosing section 1 again is a change of section and reads
		// the rewritten file.
		choose(0);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.feedview, 10000));
		choose(1);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.errorview, 10000));
		assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED), text(main, R.id.error_text));

		// Writing the file back restores the section's three entries, with that title first.
		Files.write(BLOG.toPath(), blog);
		choose(1);
		assertTrue(TestSupport.waitFor(() -> shown() == R.id.feedview && titles(list).size() == 3, 10000));
		assertEquals("Release notes", titles(list).get(0));
	}

	/** The feed downloaders: refused answers give their pool slots back, a silent server times out, a cut-off body is not kept. */
	@Test
	public void downloadsReleaseTimeOutAndFallBackCleanly() throws Exception {
		HttpDownloader http = new HttpDownloader(main);
		http.init(main);
		// two pooled connections a host: a third refused answer would wait for a slot never given back
		for (int i = 0; i < 3; i++) {
			// All three missing-file downloads must return the same status within 40 seconds; a
			// connection not handed back to the pool would hang the third.
			assertEquals(268435457, within(() -> http.download(TestSupport.HOST + "/feeds/none.xml", null).status));
		}
		// Port 0 lets the system pick free ports, and both sockets close when the block ends.
		try (ServerSocket silent = new ServerSocket(0); ServerSocket cut = new ServerSocket(0)) {
			// connected by the backlog, never answered: UrlDownloader's 20 s read timeout
			assertEquals(268439552, within(() -> new UrlDownloader(main).download(
					"http://localhost:" + silent.getLocalPort() + "/", null).status));
			// A separate thread serves two answers in turn on the cut socket, reading each request
			// up to its blank line before it replies.
			new Thread(() -> {
				// the first answer breaks off after its first chunk, the second is whole
				for (String body : new String[] {"5\r\nparti", "4\r\nfull\r\n0\r\n\r\n"}) {
					try (Socket s = cut.accept()) {
						// anyMatch stops at the first empty line, the end of the request headers,
						// and reads no further.
						new BufferedReader(new InputStreamReader(s.getInputStream())).lines().anyMatch(String::isEmpty);
						// The socket closes right after the write, so the first answer ends inside
						// the chunked body with no closing chunk.
						s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + body).getBytes());
					} catch (IOException e) {
					}
				}
			}).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The fallback gets the first, broken answer and then the second, whole one; out must
			// hold only the second body.
			assertEquals(16777217, within(() -> new FallbackDownloader(http, new UrlDownloader(main))
					.downloadToStream("http://localhost:" + cut.getLocalPort() + "/", out, null)));
			assertEquals("full", out.toString());
		}
	}

	/**
	 * Runs the download on the common pool and gives up after 40 seconds, longer than the 20 s
	 * read timeout, so a hang fails the test instead of blocking it.
	 */
	private static int within(Supplier<Integer> download) throws Exception {
		return CompletableFuture.supplyAsync(download).get(40, TimeUnit.SECONDS);
	}

	private void choose(int section) {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The row index serves as both position and id, with a freshly built row as the clicked
		// view.
		sections.performItemClick(row(sections, section), section, section);
	}

	private int shown() {
		// Returns the id of the flipper's current child, which tests compare with feedview,
		// albumview or errorview.
		return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	private static String item(String title, String id) {
		// Builds a minimal RSS item whose guid and description come from the arguments, with a
		// fixed publication date.
		return "<item>\n<title>" + title + "</title>\n<guid>http://localhost:18347/news/" + id + "</guid>\n"
				+ "<description>" + title + ".</description>\n<pubDate>Tue, 04 Jun 2024 09:00:00 GMT</pubDate>\n</item>\n";
	}

	private static View row(AbsListView list, int position) {
		// Builds a new view for the position instead of reading a laid-out child, so rows off
		// screen can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// Yields an empty list while the adapter is unset, so polling callers see zero titles
		// instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.entryTitle));
		}
		return titles;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
