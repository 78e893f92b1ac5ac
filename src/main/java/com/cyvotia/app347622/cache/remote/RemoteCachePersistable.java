/*
 * Cache entry keyed by its URL that loads its data from a remote provider. load first asks the
 * subclass for getCacheStatus, then calls loadFromProvider only when connectivity is CONNECTED and
 * the status calls for a load or an expired refresh. lastLoadTime is stamped when the masked code
 * matches 16777216. result, url and lastLoadTime round-trip through toMap and restore, while
 * attempts lives only in memory.
 */
package com.cyvotia.app347622.cache.remote;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.load.Loadable;
import com.cyvotia.app347622.cache.store.AndroidCachePersistable;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.modules.ConnectivityState;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.request.Locator;
import com.cyvotia.app347622.util.HashUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable 
	extends AndroidCachePersistable
		implements Locator, Loadable {
	/**
	 * The URL serves both as the cache key returned by getKey and as the input that getFileName
	 * hashes.
	 */
	protected String url;
	private int result = 17895697;
	private int attempts = 0;
	private long lastLoadTime = -1;

	@Override
	public final Comparable getKey() {
		return this.url;
	}

	@Override
	public final String getUrl() {
		return this.url;
	}
	
	public final void setUrl( String url ) {
		this.url = url;
	}
	
	@Override
	public final int getResult() {
		return this.result;
	}
	
	@Override
	public final void setResult(int result) {
		this.result = result;
	}
	
	@Override
	public final String getFileName() {
		return HashUtil.md5Hex(this.url);
	}
	
	@Override
	public final void restore(Map data) {
		// result and lastTimeLoadedFromProvider must be present as numeric strings, because a
		// missing value makes parseInt or parseLong throw, and CacheStore.load treats that as a
		// corrupt file; a missing url only leaves the field null.
		this.result = Integer.parseInt((String)data.get("result"));
		
		this.lastLoadTime = Long.parseLong((String)data.get("lastTimeLoadedFromProvider"));
		this.url = (String)data.get("url");
	}

	@Override
	public final Map toMap() {
		Map map = new HashMap();		
		map.put("result", String.valueOf(this.result));
		map.put("url", this.url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastLoadTime));
		
		return map;
	}
	
	@Override
	public final int load(Context context, ResultListener l) {		
		// Any status other than the two handled below is returned unchanged, and the provider is
		// not contacted.
		int ret = getCacheStatus(context);
		
		if( (ret & 0x11000000)
			== 268435456 ) {
			ret = loadIfConnected(context, l);
			if( (ret & 0x11000000)
						== 16777216 ) {
				this.lastLoadTime = System.currentTimeMillis();
			}
		} else if( ret == 256 ) {
			ErrorReportingModule.getLogger().warning(this.url + " has expired, force load from provider...");
			int loaded = loadIfConnected(context, l);
			// keep the expired status unless the reload succeeded
			if( (loaded & 0x11000000)
						== 16777216 ) {
				this.lastLoadTime = System.currentTimeMillis();
				ret = loaded;
			}
		}
		
		return ret;
	}
	
	private int loadIfConnected(Context context, ResultListener l) {
		int ret;
		
		if( SystemManager.getInstance().getConnectivityComponent().getConnectivity().equals(ConnectivityState.CONNECTED) ) {					
			ret = loadFromProvider(context, l);
		} else {
			// When offline, this fixed code is returned without calling the provider, so the
			// callers above leave lastLoadTime unchanged.
			ret = 268439824;
		}
		
		return ret;
	}	
	
	@Override
	public final boolean read(Context context) {
		// This overrides FilePersistable.read without touching the file, so readPersisted is always true
		// for these entries.
		return true;
	}
	
	@Override
	public final int getAttempts() {
		return this.attempts;
	}
	
	@Override
	public final void incrementAttempts() {
		this.attempts++;
	}

	/**
	 * Load data from the provider and return the result flags.
	 * 
	 * @param context
	 * @return
	 */
	protected abstract int loadFromProvider(Context context, ResultListener l);
	
	protected abstract int getCacheStatus(Context context);
}
