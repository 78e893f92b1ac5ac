/*
 * Runs the start from SplashActivity to MainActivity against the local backend. It checks that the
 * header shows the server config's display name and that the section list holds the five
 * configured sections in order. tearDown stops the modules so later tests start fresh.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	@Test
	public void splashOpensMainWithHeaderAndEverySection() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Fails with an AssertionError if Main has not started within 15 seconds.
		MainActivity main = TestSupport.follow(splash, MainActivity.class, 15000);

		// the live config (the backend stand-in's config/1.json), not the asset's "Cyvotia Demo"
		assertEquals("Cyvotia Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		String[] names = {"News", "Blog", "Photos", "Messages", "Web"};
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Each row is built through the adapter with no view to reuse, and its sectionName is
			// read.
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
		}
	}
}
