/*
 * Main screen that connects the module system to the UI. onCreate starts the system manager and
 * database module, applies the configured header, wires the sliding drawer, an optional ad view,
 * and the gallery, feed and section list listeners. It then navigates to the navigation module's
 * current link, or to the configured home module if there is none. Each activity lifecycle
 * callback is forwarded first to SystemManager and then to the database module, inside a try so
 * that failures are reported and the framework super call still runs. Message 10099 updates the
 * drawer title and every other message goes to the message-handler module; refresh reloads the
 * current page through FeedManager.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.gallery.listener.GalleryItemClickListener;
import com.cyvotia.app347622.config.AppSettings;
import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.feed.FeedManager;
import com.cyvotia.app347622.feed.listener.EntryClickListener;
import com.cyvotia.app347622.feed.loader.FeedLoadHandler;
import com.cyvotia.app347622.history.HistoryEntry;
import com.cyvotia.app347622.modules.ContentViewModule;
import com.cyvotia.app347622.modules.NavigationModule;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.section.SectionClickListener;
import com.cyvotia.app347622.section.SectionListSetup;
import com.cyvotia.app347622.ui.CustomImageView;
import com.cyvotia.app347622.util.ErrorDialog;
import com.cyvotia.app347622.util.NetworkUtils;
import com.cyvotia.app347622.util.StringUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	

	/**
	 * The slider_text view, cast to TextView in onCreate and used by handleMessage for code 10099.
	 */
	private TextView titleView;
	/**
	 * Null when ads are disabled, when onCreate failed before creating it, or after onDestroy;
	 * refresh and onDestroy both check for null.
	 */
	View adView;

	// Touch area of the slider: the view's visible rect grown by 4 pixels on every side
	static void initSliderHotAreas(CustomImageView view, Rect rect) {
		// Fills rect with the view's visible area in screen coordinates.
		view.getGlobalVisibleRect(rect);
		// Negative insets grow the rect: left 10, top 20, right 110, bottom 60 becomes 6, 16, 114,
		// 64.
		rect.inset(-4, -4);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.main);
			
			// The manager is started before any component getter below, which needs the registered
			// modules.
			SystemManager.getInstance().start(this);
			SystemManager.getInstance().getDatabaseComponent().start(this);
			
			AppSettings appSettings = SystemManager.getInstance().getConfigComponent().getConfig();
			// The header style gets the configured display name as its text.
			appSettings.getHeaderStyle().applyHeader(this, appSettings.getDisplayName());
			
			LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
			View sliderText = findViewById(R.id.slider_text);
			CustomImageView imageView = (CustomImageView)findViewById(R.id.slider_refresh);
			SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.slider);

			// One Rect instance is shared by the layout, touch, open and close listeners, so
			// whatever one of them writes into it the others read.
			Rect sliderTextArea = new Rect();
			imageView.setOnLayoutListener(new MainLayoutListener(this, imageView, sliderTextArea));
			drawer.setOnTouchListener(new MainSliderTouchListener(this, sliderTextArea));
			drawer.setOnDrawerOpenListener(new MainDrawerOpenListener(this, imageView, sliderTextArea));
			drawer.setOnDrawerCloseListener(new MainDrawerCloseListener(this, imageView, sliderTextArea));
			
			titleView = (TextView)sliderText;
			
			
			// The ad view is created and bound only when the ads module reports ads enabled, with
			// a MainLayoutReadyListener for the ad_marker layout.
			if (SystemManager.getInstance().getAdComponent().isAdsEnabled()) {
				this.adView = SystemManager.getInstance().getAdComponent().createAdView(this);
				MainLayoutReadyListener adGlueListener =
						new MainLayoutReadyListener(this, adMarker);
				SystemManager.getInstance().getAdComponent().bindAd(this.adView, adGlueListener);
			}
			
			// Gallery Views
			((GridView)this.findViewById(R.id.albumview))
				.setOnItemClickListener(new GalleryItemClickListener(this));
			
			((ListView) findViewById(R.id.feedview))
				.setOnItemClickListener(new EntryClickListener(this));
			
			// this.adView may still be null here when ads are off.
			SectionListSetup.setupSectionList(this, new SectionClickListener(this, this.adView));
			
			// The refresh icon is swapped for the progress view before navigation starts.
			showProgress();
			// A stored current link is restored with its own url, title and position; otherwise
			// the home module is opened at the view position its type maps to.
			if (SystemManager.getInstance().getNavigationComponent().getCurrentLink() != null) {
				NavigationModule navigationModule = SystemManager.getInstance().getNavigationComponent();
				HistoryEntry currentLink = 
					SystemManager.getInstance().getNavigationComponent().getCurrentLink();
					
				navigationModule.navigate(this,
						currentLink.url, 
						currentLink.title, 
						currentLink.position);
			} else {
				ModuleConfig module = SystemManager.getInstance().getConfigComponent().getConfig().getHomeModule();
				int position = ContentViewModule.getViewId(module.getType());
				SystemManager.getInstance().getNavigationComponent().navigate(this, module.getUrl(), module.getName(), position);
			}
		} catch (Exception e) {
			// A failure anywhere in setup is reported and the activity keeps whatever was wired
			// before the exception.
			ErrorReporter.reportException(e);
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		switch (message.what) {
			case 10099 : {
				String title = message.getData().getString("text");
				// A blank title keeps the previous text.
				if (!StringUtil.isBlank(title)) {
					titleView.setText(title);
				}
				break;
			}
			default:
				SystemManager.getInstance().getMessageHandlerComponent().dispatchMessage(this, message);
		}
	}
	
	@Override
	protected void onDestroy() {
        
        try {
            // The database module stops before the manager, the reverse of the order in onCreate;
            // the manager's stop then clears its registry.
            SystemManager.getInstance().getDatabaseComponent().stop(this);
            SystemManager.getInstance().stop(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
			
		// Detaches the ad view from its parent, if any, and destroys it when it is a WebView.
		if (this.adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup)adView.getParent()).removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView)adView).destroy();
			}
			// Cleared so a later refresh skips rebinding a destroyed view.
			adView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
        try {
            // Same order in every forwarding callback: manager first, then the database module,
            // then the framework super call, which runs even after a failure.
            SystemManager.getInstance().onPause(this);
            SystemManager.getInstance().getDatabaseComponent().onPause(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
		super.onPause();
	}

	@Override
	protected void onResume() {
        try {
            SystemManager.getInstance().onResume(this);
            SystemManager.getInstance().getDatabaseComponent().onResume(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
		super.onResume();
	}

	@Override
	protected void onStart() {
        try {
            SystemManager.getInstance().onStart(this);
            SystemManager.getInstance().getDatabaseComponent().onStart(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
		super.onStart();
	}

	@Override
	protected void onStop() {
        try {
            SystemManager.getInstance().onStop(this);
            SystemManager.getInstance().getDatabaseComponent().onStop(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = ((SlidingDrawer)findViewById(R.id.slider));
		// An open drawer is closed, and the back press is still passed on to the navigation check.
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}
		
		// The default back behaviour runs only when openPending returns false.
		if (!SystemManager.getInstance().getNavigationComponent().openPending(this)) {
			super.onBackPressed();
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web section's list returns RESULT_FIRST_USER plus the chosen module's position.
		if (resultCode >= RESULT_FIRST_USER) {
			// The modules map's values are copied into a list in the map's iteration order and
			// indexed from zero: with RESULT_FIRST_USER at 1, resultCode 3 selects the third
			// module.
			ModuleConfig module = (ModuleConfig) new ArrayList(SystemManager.getInstance().getConfigComponent().getConfig().getModules().values()).get(resultCode - RESULT_FIRST_USER);
			SystemManager.getInstance().getNavigationComponent().navigate(this, module.getUrl(), module.getName(), ContentViewModule.getViewId(module.getType()));
		}
	}
		
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Adds the context_menu items; returning true shows the menu.
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#overridePendingTransition(int, int)
	 */
	
	@Override
	public void overridePendingTransition (int enterAnim, int exitAnim) {
		// Ignores the requested animations and always passes 0, 0, so transitions run without
		// animation.
		super.overridePendingTransition(0, 0);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Find which menu item has been selected
		switch (item.getItemId()) {
		
		case R.id.mnu_sections:
			SlidingDrawer drawer = ((SlidingDrawer)findViewById(R.id.slider));
			if (drawer != null) {
				drawer.animateOpen();
			}
			handled = true;
			break;
		case R.id.mnu_refresh :
			refresh();
			handled = true;
			break;
		}
		// False for any item other than sections and refresh, so other handlers can still process
		// it.
		return handled;
	}

	final void refresh() {
		// Without a connection only an error dialog is shown and nothing is reloaded.
		if (NetworkUtils.isConnected(this)) {
			showProgress();
			HistoryEntry currentLink = SystemManager.getInstance().getNavigationComponent().getCurrentLink();
			String url;
			String title;
			// Refreshes the current link if there is one, otherwise the home module.
			if (currentLink != null) {
				url = SystemManager.getInstance().getNavigationComponent().getCurrentLink().url;
				title = SystemManager.getInstance().getNavigationComponent().getCurrentLink().title;
			} else {
				ModuleConfig module = SystemManager.getInstance().getConfigComponent().getConfig().getHomeModule();
				
				url = module.getUrl();
				title = module.getName();
			}
			
			AppSettings config = SystemManager.getInstance().getConfigComponent().getConfig();
			// The url is used as the key into the modules map; the type check below needs a match.
			ModuleConfig moduleConfig = (ModuleConfig)config.getModules().get(url); 

			FeedLoadHandler feedLoadCallback;
			
			// Album modules load into the albumview grid with code 10003; every other type loads
			// into the feedview list with 10001. Both use 10007 and false.
			if (moduleConfig.getType().equals("album")) {
				feedLoadCallback = new FeedLoadHandler(this, url, title, 
					R.id.albumview, 10003,
					10007, false);
			} else {
				feedLoadCallback = new FeedLoadHandler(this, url, title, 
						R.id.feedview, 10001,
						10007, false);
			}
			FeedManager.getInstance().refreshFeed(this, url, feedLoadCallback);
		
			if (this.adView != null) {
				// Rebinds the existing ad view with no layout listener.
				SystemManager.getInstance().getAdComponent().bindAd(this.adView, null);
			}
		}
		else {
			ErrorDialog.showError(this, "No Internet Connection");
		}
	}
	
	private final void showProgress() {
		View image = findViewById(R.id.slider_refresh);
		View progress = findViewById(R.id.slider_progress);
		// Shows the progress view and removes the refresh icon from layout.
		progress.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
	}
}
