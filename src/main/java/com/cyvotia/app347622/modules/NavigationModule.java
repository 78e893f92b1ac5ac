package com.cyvotia.app347622.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.feed.FeedManager;
import com.cyvotia.app347622.messagepostage.MessagePostageActivity;
import com.cyvotia.app347622.history.HistoryEntry;
import com.cyvotia.app347622.history.NavigationHistory;
import com.cyvotia.app347622.phonegap.PhoneGapTabActivity;

/**
 * The {@code NavigationModule} component provides navigation interaction between the user
 * and the application content.  A user will interact with the navigation
 * component to pull up feeds, albums, message postage, or other views.
 * <p>
 * The {@code NavigationHistory} keeps track of the navigation flow.
 * 
 */
public final class NavigationModule extends BaseModule {
	
	private NavigationHistory history;
	private HistoryEntry currentLink;

	@Override
	protected boolean initialize(Context context) {
		
		history = new NavigationHistory();
		
		return true;
	}


	/**
	 * Navigates to the next (pending) link in the navigation history.  When at the end
	 * of the chain, {@code false} is returned.
	 * 
	 * @param activity Current activity instance
	 * 
	 * @return {@code true} when link navigated; {@code false} otherwise
	 */
	public boolean openPending(BaseActivity activity) {
		
		boolean pending = false;
   		if (history != null) {
   			// pop consumes the entry, so each pending link is opened once.
   			HistoryEntry entry = history.pop();
   			if (entry != null) {
    			currentLink = entry;
   				// updateHistory is false so the popped entry is not pushed straight back onto the
   				// history.
   				dispatch(activity, entry.url, entry.title, entry.position, false);
    			pending = true;
   			}
   		}
   		return pending;
	}
	
	/**
	 * Takes the next pending link, if any, and makes it the current link without navigating.
	 * 
	 * @return {@code true} if a pending link existed; {@code false} otherwise
	 */
	public boolean reset() {
		
		boolean pending = false;
   		if (history != null) {
   			// This also consumes the entry and makes it current, so a following openPending moves
   			// on to the next one.
   			HistoryEntry entry = history.pop();
   			if (entry != null) {
    			currentLink = entry;
    			pending = true;
   			}
   		}
   		return pending;
	}

	/**
	 * Pushes a new navigation element into the chain and performs the navigation.
	 * 
	 * @param activity Current activity instance
	 * @param url Link url path
	 * @param title Link title
	 * @param position Link position
	 */
	public void navigate(BaseActivity activity, String url, String title, int position) {
		// The link is recorded in the history unless position is -101 or -100.
		dispatch(activity, url, title, position, true);
	}

	/**
	 * Navigates to the specified link position.
	 * 
	 * @param activity Current activity instance
	 * @param url Link url path
	 * @param title Link title
	 * @param position Link position
	 * @param updateHistory Whether the history should be updated as part of the translation
	 */
   	private void dispatch(BaseActivity activity, String url, final String title, int position, boolean updateHistory) {
   		
   		// message postage (-101) and phone gap (-100) views are not kept in the history
   		if (updateHistory && position != -101 
		   		&& position != -100) {
   			// When the push is skipped, currentLink keeps the last recorded entry.
   			currentLink = history.push(url, title, position);
   		}
   		
   		// Positions are view ids matching ContentViewModule.getViewId, so a name resolved there
   		// can be passed straight in.
   		switch(position) {
   		
  	 		case R.id.feedview:
   				FeedManager.getInstance().loadFeed(activity, url, title, updateHistory);
   				break;
   			case R.id.albumview:
   				FeedManager.loadAlbum(activity, url, title,  updateHistory);
   				break;
   			case -101:
   		    	Intent messageIntent = new Intent(activity, MessagePostageActivity.class);
   				// Suppresses the window transition when the activity starts.
   				messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   				messageIntent.putExtra("com.cyvotia.app347622.UiExtra.URL", url);
   				activity.startActivity(messageIntent);
   				break;
   			case -100:
		    	Intent phoneGapIntent = new Intent(activity, PhoneGapTabActivity.class);
   				phoneGapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   				Bundle extras = new Bundle();
   				// Only the title is passed to this activity. The url is not.
   				extras.putString("section", title);
   				phoneGapIntent.putExtras(extras);
   				activity.startActivityForResult(phoneGapIntent, 0);	
   				break;
   			default:
   				// Any other position is handed to showView as a view id, and no content is loaded
   				// for it.
   				SystemManager.getInstance().getContentViewComponent().showView(position);
   				break;
	   	}
   		
   	}
 
   	/**
   	 * Provides the current link being loaded by the application.
   	 * 
   	 * @return Current link
   	 */
   	public HistoryEntry getCurrentLink() {
   		// Null until the first navigate, openPending or reset sets it.
   		return currentLink;
   	}
	
}
