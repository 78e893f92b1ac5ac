/*
 * Checks the analytics hooks against FlurryAgent.CALLS, the list of calls the test FlurryAgent
 * records, which is cleared before and after each test. With Flurry on, starting MainActivity
 * records a start carrying the configured key, ErrorReporter adds an error entry, and stopping
 * records end. With Flurry off, nothing at all is recorded.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		AppState.reset();
		FlurryAgent.CALLS.clear();
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
		FlurryAgent.CALLS.clear();
	}

	@Test
	public void mainStartAndStopOpenAndCloseSessionAndErrorsReachIt() throws Exception {
		AppState.set("flurry.enabled", "true");
		AppState.set("flurry.id", "FLURRY-KEY");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(Arrays.asList("start:FLURRY-KEY"), FlurryAgent.CALLS);

		ErrorReporter.reportException(new IllegalStateException("boom"));
		// Index 1, because index 0 holds the start call.
		String error = FlurryAgent.CALLS.get(1);
		String prefix = "error:boom:IllegalStateException:";
		assertTrue(error, error.startsWith(prefix + "java.lang.IllegalStateException: boom"));
		// The text after the prefix, which begins with the exception's string form, must be
		// exactly 255 characters long.
		assertEquals(255, error.length() - prefix.length());

		main.pause().stop();
		// Only the last entry is checked, so calls recorded between the error and the stop do not
		// matter.
		assertEquals("end", FlurryAgent.CALLS.get(FlurryAgent.CALLS.size() - 1));
	}

	@Test
	public void switchedOffNothingIsCalled() throws Exception {
		AppState.set("flurry.enabled", "false");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ErrorReporter.reportException(new IllegalStateException("boom"));
		main.pause().stop();
		assertEquals(Collections.emptyList(), FlurryAgent.CALLS);
	}
}
