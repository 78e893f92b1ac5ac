/*
 * Plain holder for the arguments MillennialAdProvider passes to the MMAdView constructor: ad id,
 * ad type, refresh interval, metadata and a ready flag.
 */
package com.cyvotia.app347622.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdConfig {
	
	private String apid;
	private String adType;
	/**
	 * No setter exists, so every MMAdView built from this config gets -1 here.
	 */
	private int refreshInterval = -1;
	private Hashtable metadata;
	private boolean ready = false;
	
	public String getApid() {
		return apid;
	}
	
	public void setApid(String apid) {
		this.apid = apid;
	}
	
	public String getAdType() {
		return adType;
	}
	
	public void setAdType(String adType) {
		this.adType = adType;
	}
	
	public int getRefreshInterval() {
		return refreshInterval;
	}
	
	public Hashtable getMetadata() {
		return metadata;
	}
	
	public void setMetadata(final Hashtable metadata) {
		this.metadata = metadata;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void markReady() {
		ready = true;
	}
}
