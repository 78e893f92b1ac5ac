/*
 * Robolectric tests of the ad slots. Each test starts the backend and resets AppState with ads
 * switched on, and tearDown resets again so modules built in one test are not reused in the next.
 * The ad type is chosen by rewriting the cached config.json in the app's files directory from the
 * bundled asset, with live config on and a max life of 60. Each check reads the activity's private
 * adView field by reflection and compares it with the first child of its slot.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.activity.WebViewActivity;
import com.cyvotia.app347622.modules.AdsModule;
import com.cyvotia.app347622.phonegap.PhoneGapTabActivity;
import com.cyvotia.app347622.util.StreamUtil;
import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		AppState.reset();
		AppState.set("ads.enabled", "true");
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void eachAdTypeFillsMainEntryAndWebSlots() throws Exception {
		for (Class<?> type : new Class<?>[] {ImageView.class, WebView.class, MMAdView.class}) {
			// Maps each expected view class to its ad type: "debug" gives an ImageView, "custom" a
			// WebView and "millennial" an MMAdView.
			useAdType(type == ImageView.class ? "debug" : type == WebView.class ? "custom" : "millennial");
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			assertAdShown(main.get(), "adView", R.id.ad_marker, type);

			ListView feed = (ListView) main.get().findViewById(R.id.feedview);
			// The feed fills asynchronously, so the test polls for up to 10 seconds for a
			// non-empty adapter before clicking the first entry.
			assertTrue(TestSupport.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 10000));
			feed.performItemClick(null, 0, 0);
			ActivityController<WebViewActivity> entry = AppState.open(main.get(), WebViewActivity.class);
			assertAdShown(entry.get(), "adView", R.id.web_ad_marker, type);

			ListView sections = (ListView) main.get().findViewById(R.id.section_list);
			// Position 4 of the section list is expected to start PhoneGapTabActivity, and
			// AppState.open fails the test if another activity starts.
			sections.performItemClick(null, 4, 4);
			ActivityController<PhoneGapTabActivity> web = AppState.open(main.get(), PhoneGapTabActivity.class);
			assertAdShown(web.get(), "adView", R.id.ad_marker, type);
			// a web section closed before its ad is in place (a web ad waits for its page) closes cleanly
			Robolectric.buildActivity(PhoneGapTabActivity.class, web.get().getIntent()).setup().pause().stop().destroy();

			// Every controller is torn down before the next ad type, so the next pass starts with
			// no screens left from this one.
			entry.pause().stop().destroy();
			web.pause().stop().destroy();
			main.pause().stop().destroy();
		}
	}

	@Test
	public void noAdWhenSwitchedOffOrOffline() throws Exception {
		AppState.set("ads.enabled", "false");
		// With the switch off, the main slot must be GONE and hold no child.
		assertNoAd(Robolectric.buildActivity(MainActivity.class).setup());

		AppState.set("ads.enabled", "true");
		// Clearing the active network info makes the device look offline, and the slot must stay
		// empty even with ads switched on.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNoAd(Robolectric.buildActivity(MainActivity.class).setup());
	}

	@Test
	public void adLinkNoAppTakesAndMissingAdTypeDoNoHarm() throws Exception {
		useAdType("custom");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Field f = MainActivity.class.getDeclaredField("adView");
		f.setAccessible(true);
		WebView ad = (WebView) f.get(main.get());
		// checkActivities(true) makes starting an activity that no app handles throw, so a true
		// result here shows the ad link was handled without a crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nosuchapp:offer"));
		main.pause().stop().destroy();

		// A config without an ad_type key must yield a plain View that bindAd accepts along with a
		// null ad.
		useAdType(null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		AdsModule ads = SystemManager.getInstance().getAdComponent();
		View plain = ads.createAdView(main.get());
		// Comparing the exact class rules out any View subclass.
		assertEquals(View.class, plain.getClass());
		ads.bindAd(plain, null);
		main.pause().stop().destroy();
	}

	private static void assertNoAd(ActivityController<MainActivity> main) {
		ViewGroup slot = (ViewGroup) main.get().findViewById(R.id.ad_marker);
		assertEquals(View.GONE, slot.getVisibility());
		assertEquals(0, slot.getChildCount());
		main.pause().stop().destroy();
	}

	/** The cached live config carries the ad type (none when null), as the server's config would. */
	private void useAdType(String adType) throws Exception {
		// Live config must be on, and the max life set, for the cached file written below to be
		// the config the app uses.
		AppState.set("config.live.enabled", "true");
		AppState.set("config.max.life", "60");
		String asset = StreamUtil.readText(app.getAssets().open("config.json"));
		// A null type renames the ad_type key so it is absent; otherwise every "debug" string in
		// the asset becomes the requested type.
		Files.write(new File(app.getFilesDir(), "config.json").toPath(),
				(adType == null ? asset.replace("\"ad_type\"", "\"no_ad_type\"")
						: asset.replace("\"debug\"", "\"" + adType + "\"")).getBytes(StandardCharsets.UTF_8));
	}

	/** The screen's ad view, once loaded (a WebView ad loads when its page finishes), fills its slot. */
	private static void assertAdShown(Activity activity, String field, int slotId, Class<?> type) throws Exception {
		Field f = activity.getClass().getDeclaredField(field);
		f.setAccessible(true);
		View ad = (View) f.get(activity);
		assertTrue(activity.getClass().getSimpleName() + " ad " + ad, type.isInstance(ad));
		// A WebView ad is placed only once its page finishes, so the test checks the loaded url
		// and then fires onPageFinished on it.
		if (ad instanceof WebView) {
			String url = shadowOf((WebView) ad).getLastLoadedUrl();
			assertEquals("file:///android_asset/custom_ad_tag.html", url);
			shadowOf((WebView) ad).getWebViewClient().onPageFinished((WebView) ad, url);
		}
		ViewGroup slot = (ViewGroup) activity.findViewById(slotId);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertSame(ad, slot.getChildAt(0));
	}
}
