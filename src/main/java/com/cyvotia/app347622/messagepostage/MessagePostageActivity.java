/*
 * A screen for writing a message with an optional picture and posting it to a URL passed in the
 * launching intent. onCreate reads or restores that URL, fixes where camera shots are stored and
 * wires the listener classes to the widgets; those listeners read and write the package-visible
 * fields here directly. Dialogs are addressed by numeric id (2 source choice, 3 progress, 4
 * success, 5 error) and are built lazily in onCreateDialog. onActivityResult turns a picker or
 * camera result into attachmentFile, and the attachment path survives recreation through the saved
 * state bundle.
 */
package com.cyvotia.app347622.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.cache2.ExternalStorageSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

    // ////////////////////////////////////////////////////////////
    // Implementation
    // ////////////////////////////////////////////////////////////

    // Fields

    // Data Fields

    String url;
    /**
     * The picture sent with the next submission, or null. It is set by onActivityResult and
     * cleared by SubmitCallback after a successful post.
     */
    File attachmentFile;
    /**
     * A fixed file the camera writes into, reused for every shot and deleted when the activity
     * finishes for good.
     */
    File cameraPictureFile;

    /**
     * When true, SubmitClickListener gives the task the client from NetworkUtils.createHttpClient
     * instead of its default one.
     */
    boolean customHttpClient;
    /**
     * Read by the error dialog: 1 server, 2 secure connection, 3 network, 4 missing picture, and
     * any other value gives the general message.
     */
    int errorCode;

    // Widget Fields

    EditText messageTextEditor;
    private Button attachmentButton;
    ImageView attachmentIndicator;
    Button submitButton;

    // Activity Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtaining an initial data

        if (savedInstanceState == null) {
            Intent i = getIntent();
            // On a fresh start the URL extra is required; without it onCreate throws before any
            // layout is set.
            if (i.hasExtra("com.cyvotia.app347622.UiExtra.URL")) {
                url = i.getStringExtra("com.cyvotia.app347622.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            // Restoring cached data
            url = savedInstanceState.getString("com.cyvotia.app347622.UiExtra.URL");
            // On recreation the URL and the attachment path come back from the bundle written by
            // onSaveInstanceState; an absent path leaves attachmentFile null.
            String path = savedInstanceState.getString("attachment_picture_file_path");
            if (path != null) {
                attachmentFile = new File(path);
            }
        }
        // This check covers both branches, so a blank URL from the intent or from the bundle also
        // stops creation.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Initializing general data

        customHttpClient = SystemManager.getInstance().getConfigComponent().getAppSettings()
                .getAllowUntrustedSsl();

        // The app's own pictures directory is preferred; otherwise the path is built by hand under
        // the external storage root. Either way the name is fixed, so each camera shot overwrites
        // the last one.
        if (ExternalStorageSupport.isAvailable()) {
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "camera_picture.jpg");
        } else {
            cameraPictureFile = new File(Environment.getExternalStorageDirectory(),
                    String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        }

        // Composing the layout

        setContentView(R.layout.message_postage_activity);

        // Initializing widgets

        messageTextEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        // Defining interaction between widgets

        messageTextEditor.addTextChangedListener(new SubmitEnableWatcher(this));
        attachmentButton.setOnClickListener(new AttachmentClickListener(this));
        // The submit listener reads url, messageTextEditor, attachmentFile and customHttpClient
        // when it is tapped, not when it is created.
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Caching data
        outState.putString("com.cyvotia.app347622.UiExtra.URL", url);
        if (attachmentFile != null) {
            // Caching the file path instead of the file reference
            outState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Zero animations make leaving the screen instant in both directions.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // An id with no case returns null.
        Dialog result = null;
        switch (id) {
            case 3: // progress
                ProgressDialog pd = new ProgressDialog(this);
                result = pd;
                pd.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // The dialog is not cancelable, so it stays until SubmitCallback removes it.
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                break;
            case 4: // success
                result = createNotificationDialog(
                        getString(R.string.message_postage_activity_success_notification));
                break;
            case 5: // error
                String notification;
                // errorCode is read only when the dialog is built. Callers therefore call
                // removeDialog(5) before showDialog(5); otherwise a cached dialog would show the
                // earlier message.
                switch (errorCode) {
                    case 1:
                        notification = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    case 2:
                        notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case 3:
                        notification = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case 4:
                        notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    default:
                        notification = getString(R.string.message_postage_activity_general_error_notification);
                }
                result = createNotificationDialog(notification);
                break;
            case 2: // attachment source choice
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                String fromGallery = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                // The gallery label is also handed to the listener, which compares it with the
                // tapped item to decide the source.
                CharSequence[] items = {
                        fromGallery,
                        getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
                };
                b.setCancelable(true)
                        .setTitle(
                                getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(items,
                                new AttachmentChoiceListener(this, items, fromGallery)
                        );
                result = b.create();
                break;
        }
        return result;
    }

    private AlertDialog createNotificationDialog(String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the neutral button, through DismissListener, is the
        // only way to close it.
        b.setCancelable(false)
                .setMessage(message)
                .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                        new DismissListener(this));
        return b.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Attachment is selected
        if (resultCode == RESULT_OK) {
            // Any result other than RESULT_OK, such as the user backing out, leaves the current
            // attachment unchanged.
            switch (requestCode) {
                case 1: // picked from the gallery
                    // The query asks only for the DATA column, the image's file path; managedQuery
                    // ties the cursor to this activity's lifecycle.
                    Cursor cursor = this.managedQuery(data.getData(),
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    String path = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        );
                    }
                    if (path == null) {
                        // The provider names no local file: nothing is attached
                        errorCode = 4;
                        // Reuses the error dialog with code 4, the same code the submit task uses
                        // for a missing picture.
                        removeDialog(5);
                        showDialog(5);
                        return;
                    }
                    attachmentFile = new File(path);
                    break;
                case 0: // taken with the camera
                    // The camera wrote to cameraPictureFile through EXTRA_OUTPUT, so that same
                    // file becomes the attachment.
                    attachmentFile = cameraPictureFile;
            }
            // The indicator is shown only once an attachment is set; a failed gallery lookup
            // returns before this line.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // A recreated activity (rotation) still attaches the camera picture
        if (isFinishing()) {
            cameraPictureFile.delete();
        }
        super.onDestroy();
    }
}
