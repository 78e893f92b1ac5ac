package com.cyvotia.app347622.modules;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.gallery.ThumbnailAdapter;
import com.cyvotia.app347622.gallery.callback.ContextMessageCallback;
import com.cyvotia.app347622.feed.FeedEntryListAdapter;
import com.cyvotia.app347622.feed.handler.AdapterRefreshHandler;
import com.cyvotia.app347622.feed.handler.ErrorHandler;
import com.cyvotia.app347622.feed.handler.FeedLoadedHandler;
import com.cyvotia.app347622.feed.handler.NoInternetHandler;
import com.cyvotia.app347622.feed.handler.ToastHandler;
import com.cyvotia.app347622.image.loader.ImageLoadCallback;
import com.cyvotia.app347622.messaging.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * The {@code MessageHandlerModule} component provides the dispatching of messages to message handlers.
 * 
 */
public final class MessageHandlerModule extends BaseModule {
	
	/**
	 * Keys are boxed Integer message codes. TreeMap compares keys, so every key must be an
	 * Integer.
	 */
	private Map handlers;	

	@Override
	protected boolean initialize(Context context) {
		
		handlers = new TreeMap();

		ImageLoadCallback imageCallback = new ImageLoadCallback(context);
		ContextMessageCallback thumbnailCallback = new ContextMessageCallback(context);
		// One feed adapter and one thumbnail adapter are shared by several handlers, so entries
		// from different codes land in the same adapter.
		FeedEntryListAdapter feedAdapter = new FeedEntryListAdapter(context, imageCallback);
		ThumbnailAdapter thumbnails = new ThumbnailAdapter(context, thumbnailCallback);
		
		// handlers keyed by the message "what" code
		this.handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
		// Code 10002 has no handler, so such messages are reported as unhandled.
		this.handlers.put(10003, new FeedLoadedHandler(thumbnails, R.id.albumview));
		this.handlers.put(10004, new AdapterRefreshHandler(feedAdapter));
		this.handlers.put(10005, new AdapterRefreshHandler(thumbnails));
		this.handlers.put(10006, new ErrorHandler());
		this.handlers.put(10007, new ToastHandler());
		this.handlers.put(10008, new NoInternetHandler());
		
		return true;
	}
	
	/**
	 * Dispatches the Android message to an application message handler.
	 * 
	 * @param activity Current Activity instance
	 * @param msg Message containing message data
	 * 
	 * @return {@code true} when handled; {@code false} otherwise
	 */
	public boolean dispatchMessage(BaseActivity activity, Message msg) {
		
		boolean handled = false;
		
		// Before initialize, handlers is null and every message is unhandled.
		if (handlers != null) {
			// msg.what is autoboxed to Integer to match the keys. A code without a handler returns
			// false so the caller can handle it.
			MessageHandler handler = (MessageHandler) handlers.get(msg.what);
			if (handler != null) {
				handler.handleMessage(activity, msg);
				handled = true;
			}
		}
		return handled;
	}
	
}
