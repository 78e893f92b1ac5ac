/*
 * Walks the app screen by screen. For each activity it waits up to 8 seconds for the next activity
 * that activity starts, then shows the current screen, then builds and sets up the started intent
 * as the next screen. The loop ends when a screen starts nothing. Screens are numbered from 1, so
 * the files read like 1-SplashActivity.png.
 */
package com.cyvotia.app347622;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvotia.app347622.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run: starts the backend stand-in, launches the launcher activity under Robolectric,
 * follows each activity the app starts, prints each screen's text and saves its picture under
 * target/screens/. Not a test (surefire skips it unless named with -Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner {
	@Test
	public void run() throws Exception {
		TestSupport.startBackend();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// activity is reset to null and set again only when a next intent arrived, so a screen
		// that starts nothing ends the loop.
		for (int screen = 1; activity != null; screen++) {
			Activity current = activity;
			Intent[] next = new Intent[1];
			// The one-element array lets the lambda store the intent it polled, since a lambda
			// cannot assign a local variable.
			TestSupport.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null, 8000);
			// The screen is captured after the wait, so content loaded during the wait appears in
			// the text and the picture.
			show(screen, current);
			activity = null;
			if (next[0] != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
						.setup().get();
			}
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		String name = screen + "-" + activity.getClass().getSimpleName();
		System.out.println("=== " + name + " ===\n" + TestSupport.visibleText(decor));
		// Each size is clamped to at least 1 because createBitmap rejects a zero width or height,
		// which a decor view with no layout would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
