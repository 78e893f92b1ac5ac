/*
 * Supplies the URL string that a request should load.
 */
package com.cyvotia.app347622.request;

public interface Locator {
	public String getUrl();
}
