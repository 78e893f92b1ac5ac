/*
 * Process-wide registry that creates fourteen lifecycle modules on the first call to getInstance
 * and passes each lifecycle call on to them. register stores each module in a TreeMap under its
 * integer key for lookup and appends it to startOrder, so startOrder follows the call order in
 * getInstance, not key order. start builds stopOrder as startOrder reversed and then starts each
 * enabled module; stop walks stopOrder, then clears the registry and resets initialized, so the
 * next getInstance builds new module objects. An exception from one module is reported and the
 * loop moves on to the next module.
 */
package com.cyvotia.app347622;

import android.content.Context;

import com.cyvotia.app347622.modules.AdsModule;
import com.cyvotia.app347622.modules.AnalyticsModule;
import com.cyvotia.app347622.modules.ConfigModule;
import com.cyvotia.app347622.modules.ConnectivityModule;
import com.cyvotia.app347622.modules.ContentViewModule;
import com.cyvotia.app347622.modules.DatabaseModule;
import com.cyvotia.app347622.modules.DisplayModule;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.modules.FeedModule;
import com.cyvotia.app347622.modules.ImageCacheModule;
import com.cyvotia.app347622.modules.LifecycleComponent;
import com.cyvotia.app347622.modules.MessageHandlerModule;
import com.cyvotia.app347622.modules.NavigationModule;
import com.cyvotia.app347622.modules.PlatformAdapterModule;
import com.cyvotia.app347622.modules.SessionModule;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SystemManager implements LifecycleComponent {
	
	/**
	 * Created eagerly; the same object is kept across stop and later getInstance calls, and only
	 * its contents are rebuilt.
	 */
	private static SystemManager instance = new SystemManager();
	
	/**
	 * Registry keys, ten apart. Only the error-reporting key is visible outside the class. Keys
	 * decide map lookup only, never the order in which modules start.
	 */
	public static int KEY_ERROR_REPORTING = 10;
	private static int KEY_DISPLAY = 20;
	private static int KEY_CONFIG = 30;
	private static int KEY_PLATFORM_ADAPTER = 40;
	private static int KEY_IMAGE_CACHE = 50;
	private static int KEY_MESSAGE_HANDLER = 60;
	private static int KEY_NAVIGATION = 70;
	private static int KEY_ADS = 80;
	private static int KEY_ANALYTICS = 90;
	private static int KEY_CONTENT_VIEW = 100;
	private static int KEY_SESSION = 110;
	private static int KEY_CONNECTIVITY = 120;
	private static int KEY_DATABASE = 130;
	private static int KEY_FEED = 140;
	
	/**
	 * Keyed by boxed Integer through autoboxing in register and getComponent.
	 */
	private Map components = new TreeMap();
	/**
	 * Registration order, which is the order used by start, onStart, onStop, onPause and onResume.
	 */
	private List startOrder = Collections.synchronizedList(new LinkedList());
	/**
	 * Filled only by start, so stop before any start walks an empty list and just clears the
	 * registry.
	 */
	private List stopOrder = Collections.synchronizedList(new LinkedList());

	/**
	 * False until the modules are registered, and set false again by stop, which makes the next
	 * getInstance register a fresh set.
	 */
	private boolean initialized = false;
	
	private SystemManager() {
	}
	
	/**
	 * Every accessor goes through here, so after stop the first call re-registers all fourteen
	 * modules before returning.
	 */
	public static SystemManager getInstance() {
		if (!instance.initialized) {
			instance.register(KEY_ERROR_REPORTING, new ErrorReportingModule());
			instance.register(KEY_DISPLAY, new DisplayModule());
			instance.register(KEY_CONFIG, new ConfigModule());
			instance.register(KEY_PLATFORM_ADAPTER, new PlatformAdapterModule());
	        instance.register(KEY_IMAGE_CACHE, new ImageCacheModule());
	        // Registered sixth even though its key, 130, is second highest, so it starts sixth and
	        // stops ninth.
	        instance.register(KEY_DATABASE, new DatabaseModule());
	        instance.register(KEY_MESSAGE_HANDLER, new MessageHandlerModule());
	        instance.register(KEY_NAVIGATION, new NavigationModule());   
	        instance.register(KEY_ADS, new AdsModule());   
	        instance.register(KEY_ANALYTICS, new AnalyticsModule());   
	        instance.register(KEY_CONTENT_VIEW, new ContentViewModule());   
	        instance.register(KEY_SESSION, new SessionModule());
	        instance.register(KEY_CONNECTIVITY, new ConnectivityModule());
	        instance.register(KEY_FEED, new FeedModule());
			instance.initialized = true;
		}
		return instance;
	}
	
	@Override
	public final boolean isEnabled() {
		// The manager itself is always enabled.
		return true;
	}
	
	/**
	 * Each typed accessor casts the lookup result; it returns null if the key is not registered.
	 */
	public final ErrorReportingModule getErrorReportingComponent() {
		return (ErrorReportingModule)getComponent(KEY_ERROR_REPORTING);	
	}
	
	public final DisplayModule getDisplayComponent() {
		return (DisplayModule)getComponent(KEY_DISPLAY);
	}
	
	public final ConfigModule getConfigComponent() {
		return (ConfigModule)getComponent(KEY_CONFIG);
	}
	
	public final PlatformAdapterModule getPlatformAdapterComponent() {
		return (PlatformAdapterModule)getComponent(KEY_PLATFORM_ADAPTER);
	}
	
	public final ImageCacheModule getImageComponent() {
		return (ImageCacheModule)getComponent(KEY_IMAGE_CACHE);
	}
	
	public final MessageHandlerModule getMessageHandlerComponent() {
		return (MessageHandlerModule)getComponent(KEY_MESSAGE_HANDLER);
	}
	
	public final NavigationModule getNavigationComponent() {
		return (NavigationModule)getComponent(KEY_NAVIGATION);	
	}
	
	public final AdsModule getAdComponent() {
		return (AdsModule)getComponent(KEY_ADS);	
	}
	
	public final AnalyticsModule getAnalyticsComponent() {
		return (AnalyticsModule)getComponent(KEY_ANALYTICS);	
	}
	
	public final ContentViewModule getContentViewComponent() {
		return (ContentViewModule)getComponent(KEY_CONTENT_VIEW);	
	}
	
	public final ConnectivityModule getConnectivityComponent() {
		return (ConnectivityModule)getComponent(KEY_CONNECTIVITY);	
	} 
	
	public final DatabaseModule getDatabaseComponent() {
		return (DatabaseModule)getComponent(KEY_DATABASE);	
	} 
	
	public final FeedModule getFeedComponent() {
		return (FeedModule)getComponent(KEY_FEED);	
	} 
	
	/**
	 * A repeated key would replace the map entry but add a second entry to startOrder, so that
	 * module would receive every lifecycle call twice.
	 */
	private void register(int key, LifecycleComponent value) {
		this.components.put(key, value);
		this.startOrder.add(value);
	}
	
	public final LifecycleComponent getComponent(int key) {
		// Unknown keys give null, since TreeMap.get returns null for a missing key.
		return (LifecycleComponent)this.components.get(key);
	}

	@Override
	public final synchronized void start(Context context) {
		// stopOrder is rebuilt from scratch on every start so that teardown mirrors the current
		// start order: Feed first, ErrorReporting last.
		this.stopOrder.clear();
		this.stopOrder.addAll(startOrder);
		Collections.reverse(this.stopOrder);
		
		Iterator i = this.startOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			// The try sits inside the loop, so a module that throws is reported and the remaining
			// modules still start.
			try {
				// Disabled modules are skipped, and the log line is written only for modules that
				// do start.
				if (component.isEnabled()) {
                    ErrorReportingModule.getLogger().info("Creating " + component.getClass().getSimpleName());
                    component.start(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
		ErrorReportingModule.getLogger().info("System Manager Created");
	}
	
	@Override
	public final synchronized void stop(Context context) {
		// Reverse of the start order, as prepared by start.
		Iterator i = this.stopOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			try {
				if (component.isEnabled()) {
                    ErrorReportingModule.getLogger().info("Destroying " + component.getClass().getSimpleName());
					component.stop(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
		
		// The registry is emptied after the stop loop, because the loop still needs the module
		// objects; stopOrder is left as is until the next start.
		this.components.clear();
		this.startOrder.clear();
		this.initialized = false;
		ErrorReportingModule.getLogger().info("System Manager Destroyed");
	}
	
	@Override
	public final synchronized void onStart(Context context) {
		// Walks startOrder forward, like onStop, onPause and onResume below; none of these reverse
		// the order.
		Iterator i = this.startOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			try {
				if (component.isEnabled()) {
					component.onStart(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
	}
	
	@Override
	public final synchronized void onStop(Context context) {
		// onStop also runs in registration order, not in the reversed order that stop uses.
		Iterator i = this.startOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			try {
				if (component.isEnabled()) {
					component.onStop(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
	}
	
	@Override
	public final synchronized void onPause(Context context) {
		Iterator i = this.startOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			try {
				if (component.isEnabled()) {
					component.onPause(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
	}
	
	@Override
	public final synchronized void onResume(Context context) {
		Iterator i = this.startOrder.iterator();
		while (i.hasNext()) {
			LifecycleComponent component = (LifecycleComponent)i.next();
			try {
				if (component.isEnabled()) {
					component.onResume(context);
				}
			} catch (Exception e) {
				ErrorReporter.reportException(e);
			}
		}
	}
}
