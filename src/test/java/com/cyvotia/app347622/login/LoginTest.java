/*
 * Checks the login screen reached from the start, and the distinct dialog for each way a login can
 * fail. To turn login on, the first test writes a cached config with login enabled. It also
 * switches live config on in the private Properties of AppProperties, reached by reflection.
 * tearDown restores the saved copy into that same object and stops the modules. submit fills the
 * form, presses the button and answers the resulting dialog through TestSupport, returning its
 * message.
 */
package com.cyvotia.app347622.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.TestSupport;
import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.activity.SplashActivity;
import com.cyvotia.app347622.config.AppProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: with login on, the start opens LoginActivity, which posts the credentials to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Copy of the settings taken before a test changes them; null when no test did, so tearDown
	 * leaves them alone.
	 */
	private Properties saved;

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		if (saved != null) {
			// Cleared and refilled rather than replaced, since AppProperties keeps hold of this
			// same object.
			settings().clear();
			settings().putAll(saved);
		}
		SystemManager.getInstance().stop(app);
	}

	private static Properties settings() throws Exception {
		Field field = AppProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		return (Properties) field.get(AppProperties.getInstance());
	}

	@Test
	public void startOpensLoginAndRightCredentialsOpenMain() throws Exception {
		// The shipped config has login off: the start reads a fresh cached live config (the shipped one with login on).
		AppProperties.getInstance().load(app);
		// Loaded before the copy is taken so the copy holds the real settings.
		saved = (Properties) settings().clone();
		settings().setProperty("config.live.enabled", "true");
		// A 60-minute life makes the cache file written next count as fresh, so the start uses it
		// instead of the server.
		settings().setProperty("config.max.life", "60");
		String config = new String(app.getAssets().open("config.json").readAllBytes(), StandardCharsets.UTF_8);
		Files.write(new File(app.getFilesDir(), "config.json").toPath(), config.replace("\"login\": false", "\"login\": true").getBytes(StandardCharsets.UTF_8));

		LoginActivity login = TestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class, 15000);
		assertEquals(TestSupport.HOST + "/login", login.url);
		assertFalse(login.submitButton.isEnabled());
		// a user whose name and password hold letters outside ASCII and Latin-1
		login.usernameField.setText("wiesław");
		login.passwordField.setText("   ");
		assertFalse(login.submitButton.isEnabled());
		login.passwordField.setText("Próba-€5");
		assertTrue(login.submitButton.isEnabled());
		login.submitButton.performClick();
		// Fails unless Main starts within 10 seconds of the submit.
		TestSupport.follow(login, MainActivity.class, 10000);
		assertTrue(login.isFinishing());
	}

	@Test
	public void eachFailureShowsItsOwnDialog() throws Exception {
		// Started directly, without the splash screen, before the login screen is built from an
		// intent carrying the login URL.
		SystemManager.getInstance().getConfigComponent().start(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("com.cyvotia.app347622.UiExtra.URL", TestSupport.HOST + "/login")).setup().get();
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), submit(login, null, "wrong"));
		// A rejected password is cleared from the field, while the server and network failures
		// below keep it.
		assertEquals("", login.passwordField.getText().toString());
		// A path the backend answers with 404, then a closed port: the same dialog id shows new text each time.
		assertEquals(login.getString(R.string.login_activity_server_error_notification), submit(login, TestSupport.HOST + "/nowhere", "secret"));
		assertEquals("secret", login.passwordField.getText().toString());
		// Nothing answers on port 1 of localhost, so the login must end in the network error.
		assertEquals(login.getString(R.string.login_activity_network_error_notification), submit(login, "http://localhost:1/login", "secret"));
		assertFalse(login.isFinishing());
	}

	private static String submit(LoginActivity login, String url, String password) {
		// A null url keeps the screen's current one.
		if (url != null) {
			login.url = url;
		}
		login.usernameField.setText("demo");
		login.passwordField.setText(password);
		login.submitButton.performClick();
		return TestSupport.answerDialog(10000);
	}
}
