/*
 * Checks that a started app sends a session ping to the backend and then deletes the session file
 * it kept. It also checks that a refused ping leaves the file in place for the next start to send.
 * The backend appends one tab-separated line per ping to sessions.log, so pings() counts lines and
 * sessionFiles() counts the files SessionFileFilter matches.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.session.SessionFileFilter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in the backend's spool directory and growing across tests, so counts are always taken
	 * relative to a starting size.
	 */
	private final File log = new File("target/backend-spool/sessions.log");

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		AppState.reset();
		AppState.set("session.enabled", "true");
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void mainStartSendsSessionAndDeletesItsFile() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		int before = pings().size();
		Robolectric.buildActivity(MainActivity.class).setup();

		assertTrue(TestSupport.waitFor(() -> pings().size() == before + 1 && sessionFiles() == 0, 10000));
		// The limit -1 keeps trailing empty fields, so the field positions hold.
		String[] ping = pings().get(before).split("\t", -1);
		assertEquals("a1b2c3d4e5f60718", ping[1]);
		assertEquals("1", ping[2]);
		assertEquals("1", ping[3]);
	}

	@Test
	public void refusedPingKeepsFileUntilNextStartSendsIt() throws Exception {
		// A path the backend answers with 404, so the ping fails and its file stays.
		AppState.set("session.url.root", "/analytics/missing");
		int before = pings().size();
		SystemManager.getInstance().start(app);
		assertTrue(TestSupport.waitFor(() -> ShadowLog.getLogsForTag("CyvoTia").stream()
				.anyMatch(l -> l.msg.contains("Session api responded with [404]")), 10000));
		assertEquals(1, sessionFiles());

		AppState.reset();
		AppState.set("session.enabled", "true");
		SystemManager.getInstance().start(app);
		// Two new lines are expected, so the session kept from the refused start is sent along
		// with this start's.
		assertTrue(TestSupport.waitFor(() -> pings().size() == before + 2 && sessionFiles() == 0, 10000));
	}

	private int sessionFiles() {
		return app.getFilesDir().listFiles(new SessionFileFilter()).length;
	}

	private List<String> pings() {
		try {
			return log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList();
		} catch (java.io.IOException e) {
			// Rethrown unchecked so the helper can be called inside waitFor's lambda.
			throw new AssertionError(e);
		}
	}
}
