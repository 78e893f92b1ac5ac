/*
 * Drives the image cache from a running main screen and checks how airplane mode changes both the
 * connectivity state the app reports and the codes that image loads return. A URL loaded once
 * while online gives a different code offline than a URL never loaded, and loads of new URLs
 * return the online code again once airplane mode is off. The app state is reset before and after
 * each test so that runs do not share cached files or connectivity.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.image.cache.ImageCache;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.modules.ConnectivityState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		AppState.reset();
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void airplaneModeStopsImageDownloadsWhileSavedFilesServe() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ImageCache images = SystemManager.getInstance().getImageComponent().getImageCache();
		String saved = TestSupport.HOST + "/images/photo2.png";
		String fresh = TestSupport.HOST + "/images/photo1.png";
		// The saved URL is loaded while online before clear(), and that earlier load is what makes
		// its offline code differ from the fresh URL's.
		assertEquals(16777217, load(images, saved));
		images.clear();

		airplane(true);
		assertEquals(ConnectivityState.AIRPLANE_MODE, SystemManager.getInstance().getConnectivityComponent().getConnectivity());
		assertEquals(268439824, load(images, fresh));
		assertEquals(16777233, load(images, saved));

		airplane(false);
		assertEquals(ConnectivityState.CONNECTED, SystemManager.getInstance().getConnectivityComponent().getConnectivity());
		assertEquals(16777217, load(images, fresh));
	}

	/**
	 * Sets the global setting and sends the broadcast together, with the "state" extra matching
	 * the setting. It then drains the main looper so the receiver has updated connectivity before
	 * the next assertion runs.
	 */
	private void airplane(boolean on) {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loads the image as the feed rows do and returns the code the listener gets. */
	private static int load(ImageCache images, String url) {
		// A one-slot array lets the anonymous listener hand the code back. Null means no callback
		// yet, and either onResult or onError ends the wait.
		Integer[] result = new Integer[1];
		images.loadData(url, new ResultListener() {
			public void onError(Exception e, Integer code) {
				result[0] = code;
			}

			public void onResult(Object o, Integer code) {
				result[0] = code;
			}

			public void onProgress(Object o, Integer code) {
			}

			public void onMessage(String message) {
			}
		});
		// Fails after ten seconds if neither callback arrives.
		assertTrue(TestSupport.waitFor(() -> result[0] != null, 10000));
		return result[0];
	}
}
