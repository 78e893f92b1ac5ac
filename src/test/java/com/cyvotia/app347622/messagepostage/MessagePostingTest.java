/*
 * Drives the message posting screen end to end against a running backend under Robolectric: it
 * reaches the screen from the main section list or from an Intent with a URL extra, types text,
 * attaches photos through the chooser dialog and a fake media provider, submits, and reads back
 * what the backend wrote into SPOOL. The helpers split the work: attach makes one chooser click,
 * submit makes one submit and reads its dialog, and post checks one successful post and returns
 * its stored text. Media answers the form's media queries from its picked and scanned fields.
 * Every test starts the backend first and stops SystemManager afterwards.
 */
package com.cyvotia.app347622.messagepostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.TestSupport;
import com.cyvotia.app347622.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: the message section posts text and an optional photo (gallery or camera) to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagePostingTest {
	/**
	 * The backend's message spool. Each post becomes n.txt, and an attached photo becomes n with
	 * the photo's extension. post finds its file by the unique text, not by the number.
	 */
	private static final File SPOOL = new File("target/backend-spool/messages");
	/**
	 * Source pictures; a stored photo must match one of these byte for byte.
	 */
	private static final File IMAGES = new File("stubs/backend/data/images");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		SystemManager.getInstance().stop(app);
	}

	@Test
	public void messageSectionPostsTextThenGalleryAndCameraPhotos() throws Exception {
		// Fixes the device id so the stored header can be checked for device_id: host-android-id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-android-id");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
		ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		MessagePostageActivity form = screen.get();
		assertEquals(TestSupport.HOST + "/messages", form.url);
		// Submit stays disabled both for empty text and for text made only of spaces and a line
		// break.
		assertFalse(form.submitButton.isEnabled());
		form.messageTextEditor.setText("  \n ");
		assertFalse(form.submitButton.isEnabled());

		// The umlauts, dash and ø check that the text reaches the spool unchanged in UTF-8, since
		// post matches it exactly.
		String stored = post(form, "Grüße vom Steg – bis Samstag! Søren " + System.nanoTime());
		assertTrue(stored, stored.startsWith("device_id: host-android-id\napplication_id: 1\napplication_name: Cyvotia Live\n"));
		assertFalse(stored, stored.contains("photo:"));

		// Registered under MediaStore.AUTHORITY, so the form's media queries and its call for the
		// camera file reach this provider.
		Media media = Media.register();
		media.picked = new File(app.getFilesDir(), "picked.png");
		Files.copy(new File(IMAGES, "photo1.png").toPath(), media.picked.toPath());
		IntentForResult pick = attach(form, 0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The Uri is only a key: Media.query ignores it and answers with picked's path, which is
		// where the photo1 bytes must come from.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertStoredPhoto(post(form, "with a gallery photo " + System.nanoTime()), "photo1.png");

		// The camera writes its picture into the file behind the output Uri that the app asked for.
		IntentForResult capture = attach(form, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// By the time the camera is started, the form has already handed its picture file to
		// Media.call.
		assertEquals(form.cameraPictureFile, media.scanned);
		Files.copy(new File(IMAGES, "photo2.png").toPath(), media.scanned.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Null data, so the form must rely on its own cameraPictureFile rather than on the result.
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// the device turns before the post: the recreated form still sends the camera picture
		form = screen.recreate().get();
		assertStoredPhoto(post(form, "with a camera photo " + System.nanoTime()), "photo2.png");
	}

	@Test
	public void eachFailureShowsItsOwnDialog() throws Exception {
		SystemManager.getInstance().getConfigComponent().start(app);
		// /nowhere falls to the backend's catch-all context, which answers 404, so the form shows
		// the server error notification.
		MessagePostageActivity form = Robolectric.buildActivity(MessagePostageActivity.class,
				new Intent(app, MessagePostageActivity.class).putExtra("com.cyvotia.app347622.UiExtra.URL", TestSupport.HOST + "/nowhere")).setup().get();
		assertEquals(form.getString(R.string.message_postage_activity_server_error_notification), submit(form, "hello"));
		// The gallery's provider has no local file for the picked picture: nothing is attached.
		Media.register();
		// A fresh Media with picked null makes query return a null path, and the error dialog
		// appears as soon as the result arrives, before any submit.
		shadowOf(form).receiveResult(attach(form, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/10")));
		assertEquals(form.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), TestSupport.answerDialog(10000));
		assertEquals(View.GONE, form.attachmentIndicator.getVisibility());
		// The gallery names a picture that is no longer there.
		Media.register().picked = new File(app.getFilesDir(), "gone.png");
		shadowOf(form).receiveResult(attach(form, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		// A path to a file that does not exist is accepted at attach time; the error shows only
		// when submit tries to send it.
		assertEquals(form.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), submit(form, "hello"));
		// Nothing is expected to listen on port 1, so the connection fails and the network error
		// is shown instead.
		form.url = "http://localhost:1/messages";
		assertEquals(form.getString(R.string.message_postage_activity_network_error_notification), submit(form, "hello"));
		// A failed post keeps the typed text, while post expects a successful one to clear it.
		assertEquals("hello", form.messageTextEditor.getText().toString());
	}

	/** The device's media provider as the gallery and camera use it: a picked image's path, the scan of the camera's output file. */
	public static final class Media extends ContentProvider {
		/**
		 * Path that query reports in the DATA column; when it is null, the row holds a null path.
		 */
		File picked;
		/**
		 * File built from the arg of the latest call.
		 */
		File scanned;

		static Media register() {
			return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		}

		/**
		 * Always returns exactly one row, whatever the Uri, projection or selection.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picked == null ? null : picked.getPath()});
			return cursor;
		}

		/**
		 * Ignores method and extras; the reply always carries the same content Uri under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static IntentForResult attach(MessagePostageActivity form, int item) {
		// Reset first, so that getLatestAlertDialog returns the chooser opened by this click and
		// not a dialog left over from an earlier step.
		ShadowAlertDialog.reset();
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// Item 0 is the gallery and item 1 the camera, as the action checks in the first test
		// show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(form).getNextStartedActivityForResult();
	}

	private static String submit(MessagePostageActivity form, String text) {
		form.messageTextEditor.setText(text);
		form.submitButton.performClick();
		// Returns the message of the dialog that the submit leads to, which callers compare with
		// the notification strings; 10000 is passed through to TestSupport.
		return TestSupport.answerDialog(10000);
	}

	/** Posts the text, expects the success dialog and a cleared form, and returns what the backend stored. */
	private static String post(MessagePostageActivity form, String text) throws Exception {
		assertEquals(form.getString(R.string.message_postage_activity_success_notification), submit(form, text));
		assertEquals("", form.messageTextEditor.getText().toString());
		assertEquals(View.GONE, form.attachmentIndicator.getVisibility());
		// Only .txt files are read, because photo files share the same numbers. A match needs the
		// text to close the file after a newline, since the backend writes the message last.
		for (File file : SPOOL.listFiles()) {
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			if (file.getName().endsWith(".txt") && content.endsWith("\n" + text + "\n")) {
				return content;
			}
		}
		throw new AssertionError("not stored: " + text);
	}

	private static void assertStoredPhoto(String stored, String source) throws Exception {
		// With no photo line, indexOf gives -1 and start becomes 6, which the next check rejects.
		int start = stored.indexOf("photo: ") + 7;
		assertTrue(stored, start > 6);
		// The name runs up to the space before the parenthesised details, so "photo: 5.png (x.png,
		// 1234 bytes)" gives 5.png.
		File photo = new File(SPOOL, stored.substring(start, stored.indexOf(' ', start)));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(IMAGES, source).toPath()), Files.readAllBytes(photo.toPath())));
	}
}
