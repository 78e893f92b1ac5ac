/*
 * Locator that returns the URL string it was built with.
 */
package com.cyvotia.app347622.request;

public final class StringLocator implements Locator {
	private String url;
	
	public StringLocator(String url) {
		this.url = url;
	}
	public final String getUrl() {
		return url;
	}
}
