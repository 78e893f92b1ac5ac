/*
 * WebView client that intercepts every URL load and routes it by scheme to audio, video, map or
 * default handlers.
 */
package com.cyvotia.app347622.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient
{
    private UrlHandler audioHandler;
    private UrlHandler mapHandler;
    private UrlHandler defaultHandler;
    private UrlHandler videoHandler;

    public UrlOverrideClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler)
    {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.defaultHandler = defaultHandler;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        String cleanUrl = url.toLowerCase().trim();
        if(cleanUrl.startsWith("playaudio://"))
            audioHandler.handleUrl(url);
        else
        if(cleanUrl.startsWith("playvideo://"))
            videoHandler.handleUrl(url);
        else
        if(cleanUrl.startsWith("showmap://"))
            mapHandler.handleUrl(url);
        else
            defaultHandler.handleUrl(url);
        // Returning true stops the WebView from loading the URL itself, even for ordinary links.
        return true;
    }
}
