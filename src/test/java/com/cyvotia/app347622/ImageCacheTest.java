/*
 * Drives the app under Robolectric against the local backend to test the image cache. It checks
 * three things: a saved image and its index survive a restart with no network, a capacity sweep
 * and a TTL expiry remove entries along with their files, and starting the load queue twice leaves
 * one worker thread. startWithThumbnail builds MainActivity, waits for the feed's first image and
 * returns its cache entry. cache() reaches the cache through the SystemManager singleton, so each
 * test works on the modules started last.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.cache.load.TaskQueue;
import com.cyvotia.app347622.image.cache.ImageCache;
import com.cyvotia.app347622.image.cache.ImageCacheRef;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job 18: images saved as files with the image.cache index across a restart; expiry and capacity sweeps. */
@RunWith(RobolectricTestRunner.class)
// native graphics as on a device: a bitmap scaled to its own size is the same bitmap
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {
	/**
	 * Cache key of the image in the feed's first row; startWithThumbnail returns the entry stored
	 * under it.
	 */
	private static final String NEWS_IMAGE = TestSupport.HOST + "/images/news1.png";
	/**
	 * Replaced by every startWithThumbnail call; tearDown destroys the last screen built, which in
	 * the restart test is the second one.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// an app left running by an earlier test class would keep its modules bound to its own screen
		SystemManager.getInstance().getDatabaseComponent().stop(RuntimeEnvironment.getApplication());
		// With the modules stopped, the first MainActivity of each test starts them again for its
		// own screen.
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void restartTakesImagesFromSavedFilesAndIndex() {
		ImageCacheRef first = startWithThumbnail();
		Context context = controller.get();
		File file = first.getFile(context);
		// the row can show the image before the load time is set
		assertTrue(TestSupport.waitFor(() -> !"-1".equals(first.toMap().get("lastTimeLoadedFromProvider")), 5000));
		Object loaded = first.toMap().get("lastTimeLoadedFromProvider");
		controller.pause().stop().destroy();
		// Once the screen is destroyed, the image.cache index must be in the cache directory
		// beside the image file and its _thumb copy.
		assertTrue(new File(context.getCacheDir(), "image.cache").exists());
		assertTrue(file.exists() && new File(file.getPath() + "_thumb").exists());

		// in airplane mode no image can be downloaded: the thumbnail must come from the saved files
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		ImageCacheRef second = startWithThumbnail();
		// A new entry object with the old load time shows it was read back from the index, since
		// airplane mode rules out a download.
		assertNotSame(first, second);
		assertEquals(loaded, second.toMap().get("lastTimeLoadedFromProvider"));
		// Without this, two entries both still at "-1" would pass the equality above.
		assertFalse("-1".equals(loaded));
	}

	@Test
	public void sweepEvictsOverCapacitySoonestFirstAndDropsExpiredEntries() {
		ImageCacheRef news = startWithThumbnail();
		MainActivity main = controller.get();
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Opens the third section, a grid of three images; with the news image already cached the
		// cache then holds four keys.
		sections.performItemClick(null, 2, 2);
		AbsListView grid = (AbsListView) main.findViewById(R.id.albumview);
		assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3
				&& cache().getKeys().size() == 4 && visible(grid, 2), 10000));
		long bytes = 0;
		for (Object key : cache().getKeys()) {
			bytes += ((ImageCacheRef) cache().get((Comparable) key)).getSizeOnDisk(main);
		}
		File newsFile = news.getFile(main);
		// A limit one byte under the summed disk sizes forces the sweep to drop at least one
		// entry; the news image, cached first, must be the one, leaving three keys.
		cache().setMaxCapacityBytes(bytes - 1);
		cache().setReapCycle(5);
		assertTrue(TestSupport.waitFor(() -> !newsFile.exists(), 5000));
		assertFalse(cache().getKeys().contains(NEWS_IMAGE) || new File(newsFile.getPath() + "_thumb").exists());
		assertEquals(3, cache().getKeys().size());

		// From here the count may fall from 3 to 2 only through the expired entry, so a capacity
		// of 0 must not evict the others.
		cache().setMaxCapacityBytes(0);
		String blue = TestSupport.HOST + "/images/photo1_thumb.png";
		ImageCacheRef blueRef = (ImageCacheRef) cache().get(blue);
		File blueFile = blueRef.getFile(main);
		assertTrue(blueFile.exists());
		cache().setDefaultTtl(1);
		// Putting the same entry again after setDefaultTtl(1) stores it under the new lifetime, so
		// a later sweep finds it expired.
		cache().put(blue, blueRef);
		assertTrue(TestSupport.waitFor(() -> !cache().getKeys().contains(blue), 5000));
		// an expired entry takes its files with it
		assertFalse(blueRef.isLoaded() || blueFile.exists() || new File(blueFile.getPath() + "_thumb").exists());
		assertEquals(2, cache().getKeys().size());
	}

	@Test
	public void loadQueueStartedAgainKeepsOneLiveThread() {
		// Counted first because same-named threads from earlier tests may still be alive in this
		// JVM.
		int before = queueThreads();
		TaskQueue queue = new TaskQueue();
		queue.start();
		queue.start();
		// The second start must reuse the running worker, so the count rises by exactly one.
		assertTrue(TestSupport.waitFor(() -> queueThreads() == before + 1, 3000));
		assertFalse(queue.isFinished());
	}

	private static int queueThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread.isAlive() && "CacheableLoadDataTaskQueue".equals(thread.getName()) ? 1 : 0;
		}
		return count;
	}

	private ImageCacheRef startWithThumbnail() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.feedview);
		// Ready when the feed has its four rows and the first row's image is visible.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
				&& visible(list, 0), 10000));
		return (ImageCacheRef) cache().get(NEWS_IMAGE);
	}

	private static boolean visible(AbsListView list, int position) {
		// The adapter is given no view to reuse; a row without entryIcon is judged by its own
		// visibility.
		View row = list.getAdapter().getView(position, null, list);
		View image = row.findViewById(R.id.entryIcon);
		return (image != null ? image : row).getVisibility() == View.VISIBLE;
	}

	private static ImageCache cache() {
		// Looked up on every call, so it follows whichever modules the singleton holds after a
		// restart.
		return SystemManager.getInstance().getImageComponent().getImageCache();
	}
}
