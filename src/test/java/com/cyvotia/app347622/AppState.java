/*
 * Keeps the original value of each app.conf key the first time set changes it, so reset can
 * restore that value, or remove the key if it was absent, before stopping the SystemManager
 * modules. properties() loads AppProperties and reaches its private Properties by reflection, so
 * changes land on the instance the app reads. open waits for the next started activity and builds
 * it.
 */
package com.cyvotia.app347622;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvotia.app347622.config.AppProperties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Turns app.conf switches for a test (AppProperties has no setter) and puts back the modules and switches. */
final class AppState {
	/**
	 * Holds each key's value from before its first change, with null meaning the key was not set.
	 */
	private static final Map<String, String> saved = new HashMap<String, String>();

	private AppState() {
	}

	static void set(String key, String value) throws Exception {
		Properties properties = properties();
		// Only the first change of a key is saved, so several sets of one key still restore the
		// original.
		if (!saved.containsKey(key)) {
			saved.put(key, properties.getProperty(key));
		}
		properties.setProperty(key, value);
	}

	/** Restores the switches and stops the modules, as MainActivity.onDestroy does, so the next start builds new ones. */
	static void reset() throws Exception {
		Properties properties = properties();
		for (Map.Entry<String, String> e : saved.entrySet()) {
			if (e.getValue() == null) {
				properties.remove(e.getKey());
			} else {
				properties.setProperty(e.getKey(), e.getValue());
			}
		}
		saved.clear();
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
	}

	/** Like TestSupport.follow, keeping the controller so that the test can leave the screen. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
		// Fails when nothing starts within 10 seconds or when a different activity starts.
		if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
		}
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	private static Properties properties() throws Exception {
		AppProperties.getInstance().load(RuntimeEnvironment.getApplication());
		Field field = AppProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		return (Properties) field.get(AppProperties.getInstance());
	}
}
