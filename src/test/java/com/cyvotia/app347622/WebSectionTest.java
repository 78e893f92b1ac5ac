/*
 * Follows the html section from MainActivity into PhoneGapTabActivity and back again.
 * Robolectric's tab host cannot launch activities, so the test reads the current tab's intent and
 * builds PhoneGapActivity from its extras. It then checks the page loaded into that screen's
 * WebView and the empty ad slot. A click in the web screen's own section list finishes it with a
 * result, which the test hands back to Main, and Main must then switch to the chosen section.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.phonegap.PhoneGapActivity;
import com.cyvotia.app347622.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app347622.phonegap.PhoneGapTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 12: the html section opens the web screens on the section's page; their section list opens a section in Main. */
@RunWith(RobolectricTestRunner.class)
public class WebSectionTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void webSectionShowsPageAndItsListOpensSectionInMain() throws Exception {
		// Ads are off so the ad slot can be checked as hidden and empty; tearDown resets the
		// setting.
		AppState.set("ads.enabled", "false");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 4, 4);
		// Started for a result, which later carries the chosen section back to Main.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhoneGapTabActivity.class.getName(), started.intent.getComponent().getClassName());
		PhoneGapTabActivity web = Robolectric.buildActivity(PhoneGapTabActivity.class, started.intent).setup().get();
		assertEquals("Web", ((TextView) web.findViewById(R.id.slider_text)).getText().toString());
		// Robolectric's TabHost only records its tabs, and its LocalActivityManager cannot launch an activity (SDK 35):
		// as the host, start what the tab's PhoneGapActivityGroup hosts, PhoneGapActivity with the group's extras.
		Intent tab = shadowOf(shadowOf(web.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
		PhoneGapActivity hosted = Robolectric.buildActivity(PhoneGapActivity.class,
				new Intent(web, PhoneGapActivity.class).putExtras(tab.getExtras())).setup().get();
		// The WebView is taken as the first child of the content view.
		WebView page = (WebView) ((ViewGroup) hosted.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(TestSupport.HOST + "/pages/index.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// With ads off the ad slot stays empty and hidden.
		View adSlot = web.findViewById(R.id.ad_marker);
		assertEquals(View.GONE, adSlot.getVisibility());
		assertEquals(0, ((ViewGroup) adSlot).getChildCount());

		((ListView) web.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		assertTrue(web.isFinishing());
		// Robolectric does not deliver the result by itself, so the web screen's result code and
		// intent are passed to Main here.
		shadowOf(main).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertTrue(TestSupport.waitFor(() -> "Blog".equals(((TextView) main.findViewById(R.id.slider_text)).getText().toString()), 10000));
		// The navigation module must agree with the header about the current section.
		assertEquals("Blog", SystemManager.getInstance().getNavigationComponent().getCurrentLink().title);
	}
}
