/*
 * Full-screen activity that shows one album image and its caption. onCreate reads the url and
 * caption extras, builds an ImageLoadHandler bound to the flipper, image and caption views, and
 * asks the image-cache module to load the url with an ActivityMessageCallback that wraps this
 * activity. Messages whose what is 10002 are passed to that handler; onDestroy recycles the cached
 * drawable through ImageLoadHandler's static method.
 */
package com.cyvotia.app347622.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.gallery.callback.ActivityMessageCallback;
import com.cyvotia.app347622.gallery.loader.ImageLoadHandler;
import com.cyvotia.app347622.modules.ErrorReportingModule;

public class AlbumImageActivity extends BaseActivity {
	
	private ImageLoadHandler imagePresenter;
	private ActivityMessageCallback imageLoaderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fullscreen flags are set before setContentView, so the layout is inflated into the final
		// window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.album_image_view);

		ViewFlipper layout = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView content = (ImageView)findViewById(R.id.album_image);
		TextView captionView = (TextView)findViewById(R.id.album_caption);
		
		// The flipper is reset to its first child before the load starts.
		layout.setDisplayedChild(0);
		// getExtras returns null when the intent has no extras, which would throw here, so callers
		// must supply url and caption.
		String url = getIntent().getExtras().getString("url");	
		String caption = getIntent().getExtras().getString("caption");
		
		if (imagePresenter != null) {
			ErrorReportingModule.getLogger().info("Disposing image");
			ImageLoadHandler.recycleCachedDrawable();
		}	
		imagePresenter = new ImageLoadHandler(layout, content, captionView, url, caption);
		imageLoaderCallback = new ActivityMessageCallback(this);
		
		SystemManager.getInstance().getImageComponent().getImageCache().loadData(url, imageLoaderCallback);
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 10002) {
			imagePresenter.handleMessage(this, msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (imagePresenter != null) {
			ErrorReportingModule.getLogger().info("Disposing image");
			ImageLoadHandler.recycleCachedDrawable();
		}
		super.onDestroy();
	}
}
