/*
 * Callback that takes a URL the web view client routes to it.
 */
package com.cyvotia.app347622.web;

public interface UrlHandler
{
    void handleUrl(String url);
}
