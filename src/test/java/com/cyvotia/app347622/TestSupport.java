/*
 * Shared helpers for the Robolectric tests: start the local backend, wait for a condition while
 * the main looper runs, follow one activity into the next, answer an alert and gather visible
 * text. follow and answerDialog both poll through waitFor, so their timeouts behave alike.
 */
package com.cyvotia.app347622;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Test helpers: the backend stand-in on localhost, bounded waits, screen text. */
public final class TestSupport {
	/**
	 * Must match the port startBackend passes to BackendServer.
	 */
	public static final String HOST = "http://localhost:18347";

	private TestSupport() {
	}

	/** Starts the backend stand-in once per JVM; a second sandbox finds the port taken and reuses it. */
	public static void startBackend() {
		try {
			// An IOException is taken as the port being held by a server started earlier and is
			// ignored.
			BackendServer.start(18347, new File("stubs/backend/data"), new File("target/backend-spool"));
		} catch (IOException alreadyRunning) {
		}
	}

	/** Idles the main looper until the condition holds or the time runs out; background work runs meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling runs callbacks posted to the main looper, so results that background threads
			// post back are seen before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The condition is tested at least once, even with a zero timeout.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits for the activity to start another one and builds that one from the intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type, long timeoutMs) {
		Intent[] next = new Intent[1];
		// One-cell array so the lambda can keep the intent; getNextStartedActivity removes it from
		// the queue.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		// A timeout or a different activity fails, naming the intent found or null.
		if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next[0]);
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Waits for a shown alert (not a progress dialog), presses its button and returns its message. */
	public static String answerDialog(long timeoutMs) {
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog is excluded because it is itself an AlertDialog and would otherwise be
		// answered.
		if (!waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing(), timeoutMs)) {
			return null;
		}
		d[0].getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return String.valueOf(shadowOf(d[0]).getMessage());
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String visibleText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
