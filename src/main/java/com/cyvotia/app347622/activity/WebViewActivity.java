/*
 * Shows one feed entry, found by the "url" and "entry_url" intent extras, as generated HTML in a
 * WebView, or hands it off instead. A YouTube watch link opens a video intent, and an entry with
 * coordinates but no content opens MapViewActivity. Both use request code 9000, so
 * onActivityResult closes this screen when they return. For a rendered page it builds a header of
 * title, author, date and media buttons, linkifies the content, and prepends main.css plus the
 * module's CSS and JS snippets. It also installs a UrlOverrideClient whose handlers call back into
 * this activity, and an optional audio bar driven by an AudioServiceClient takes progress through
 * handleMessage.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.config.ModuleConfig;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.FeedUtils;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.media.audio.AudioServiceClient;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.DateFormats;
import com.cyvotia.app347622.util.ErrorDialog;
import com.cyvotia.app347622.util.StreamUtil;
import com.cyvotia.app347622.util.StringUtil;
import com.cyvotia.app347622.web.IntentLauncher;
import com.cyvotia.app347622.web.UrlOverrideClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles showing feed entries in html format in a webview frame.
 * <p/>
 * Will launch other activities for video, map and external links.
 */

public class WebViewActivity extends BaseActivity {
    /**
     * tracks interaction with the audio player
     */
    AudioServiceClient audioPlayer;

    /**
     * tracks the state of the audio progress bar
     */
    SeekBar audioProgressBar = null;

    /**
     * Every failure path ends in returnToMain: a missing feed URL, an entry that isn't found, or
     * any exception. That includes the NullPointerException thrown when no feed matches feedUrl
     * and feed.getUrl() is called.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            try {
                // set view
                setContentView(R.layout.feed_web_view);

                // attach this activity
                SystemManager.getInstance().start(this);

                // register notifications for here
                SystemManager.getInstance().getDatabaseComponent().start(this);

                // set it on the page
                webView = (WebView) findViewById(R.id.feed_entry_webview);

                // create our link opener
                linkOpener = new IntentLauncher();

                // setup javascript
                WebSettings webSettings = webView.getSettings();
                // JavaScript has to be on for any module JS snippet appended to the page below to
                // run.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setGeolocationEnabled(true);

                // get extras from the intent
                feedUrl = getIntent().getExtras().getString("url");
                // Both extras come from the same Bundle. A launch without extras throws here, and
                // the catch below sends the user back to main.
                entryUrl = getIntent().getExtras().getString("entry_url");

                // log it
                ErrorReportingModule.getLogger().info("Loading entry for URL " + entryUrl);

                // get the feed
                Feed feed = SystemManager.getInstance().getFeedComponent().getFeedProvider().findFeedByUrl(feedUrl);

                // only continue with a feed url
                if (feedUrl != null) {
                    // get the entry
                    entry = SystemManager.getInstance().getFeedComponent().getFeedProvider().findEntry(feed.getUrl(), entryUrl);
                    if (entry != null) {
                        // tracks if we should render the page
                        // or if we need to handle an external event
                        boolean render = true;

                        // check for youtube first!
                        if (!StringUtil.isNullText(entry.getLink())) {
                            // A case-insensitive substring test on that exact http prefix. Any
                            // other link falls through to the map and page checks.
                            if (entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                                // go to video
                                Intent intent = IntentLauncher.buildViewIntent(WebViewActivity.this, entry.getLink());
                                if (intent != null) {
                                    // Request code 9000 makes onActivityResult finish this
                                    // activity when the video screen returns. If buildViewIntent
                                    // gives null, nothing launches, but render is still cleared.
                                    startActivityForResult(intent, 9000); // will call onActivityResult eventually
                                }

                                // dont display page
                                render = false;
                            }
                        }

                        // if no content, just show map view!
                        if (render && !StringUtil.isNullText(entry.getGeoPointLat())) {
                            // The map screen replaces the page only when there are coordinates and
                            // no content. With content, the page renders and carries a map button
                            // instead.
                            if (StringUtil.isNullText(entry.getContent())) {
                                // go to map view!
                                Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
                                // MapViewActivity receives the latitude, longitude and entry title
                                // under the keys lat, long and caption.
                                intent.putExtra("lat", entry.getGeoPointLat());
                                intent.putExtra("long", entry.getGeoPointLong());
                                intent.putExtra("caption", entry.getTitle());
                                startActivityForResult(intent, 9000); // will call onActivityResult eventually

                                // dont display page
                                render = false;
                            }
                        }

                        // only load if we plan on showing a page
                        if (render) {
                            // start an audio player in the background if needed for this page
                            if (!StringUtil.isNullText(entry.getPlayableAudioUrl())) {
                                // The entry URL is passed through. A failed setup is reported
                                // inside setupAudioPlayer, and the page still renders.
                                setupAudioPlayer(entryUrl);
                            }

                            // prepare the html
                            StringBuilder html = new StringBuilder();

                            // add a details box at the top of the page
                            // put the style above!
                            html.append("<style>");

                            // add title css
                            html.append("#cyvotia-header-title {font-size:16pt;color:")
                                    .append(SystemManager.getInstance().getConfigComponent().getConfig().getHeaderStyle().getRgbString())
                                    .append("}");

                            // add author css
                            html.append("#cyvotia-header-author {font-size:12pt;color:")
                                    .append(SystemManager.getInstance().getConfigComponent().getConfig().getHeaderStyle().getRgbString())
                                    .append("}");

                            // add date css
                            html.append("#cyvotia-header-date {font-size:10pt;color:")
                                    .append(SystemManager.getInstance().getConfigComponent().getConfig().getHeaderStyle().getRgbString())
                                    .append("}");

                            // end the style block
                            html.append("</style>");

                            // add title
                            if (!StringUtil.isNullText(entry.getTitle())) {
                                // Title and author are HTML-escaped so any markup in them shows as
                                // text. The three header ids share the configured header colour at
                                // 16, 12 and 10 pt.
                                html.append("<p id='cyvotia-header-title'>").append(TextUtils.htmlEncode(entry.getTitle())).append("</p>");
                            }

                            // add author
                            if (!StringUtil.isNullText(entry.getAuthorName())) {
                                html.append("<p id='cyvotia-header-author'>").append(TextUtils.htmlEncode(entry.getAuthorName())).append("</p>");
                            }

                            // add date
                            if (entry.getPubdate() != null) {
                                // The date is formatted with the shared short date format and is
                                // not escaped.
                                html.append("<p id='cyvotia-header-date'>").append(DateFormats.shortDateFormat.format(entry.getPubdate())).append("</p>");
                            }

                            // add audio button
                            if (!StringUtil.isNullText(entry.getPlayableAudioUrl())) {
                                // Each media button is a link with its own scheme: playaudio,
                                // playvideo or showmap. The UrlOverrideClient set below is built
                                // from audio, video, map and URL handlers. The audio button shows
                                // under the same condition that started the audio player above.
                                html.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
                                        .append(getString(R.string.button_audio))
                                        .append("</span></a>");
                            }

                            // add video button
                            if (!StringUtil.isNullText(entry.getPlayableVideoUrl())) {
                                html.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
                                        .append(getString(R.string.button_video))
                                        .append("</span></a>");
                            }

                            // add map button
                            if (!StringUtil.isNullText(entry.getGeoPointLat())) {
                                // The map button shows whenever a latitude exists, since the case
                                // with no content has already left for the map screen.
                                html.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
                                        .append(getString(R.string.button_map))
                                        .append("</span></a>");
                            }

                            // replace newlines with spaces (an entry without content shows its header)
                            String content = entry.getContent() == null ? "" : entry.getContent().replaceAll("\n", " ");

                            // process for links *AFTER* all other links get put in!
                            Spanned parsedContent = Html.fromHtml(content);

                            // linkify the plain text, keep the original html if nothing was linked;
                            // the new links go onto the html's own spans (images, styles, links),
                            // except inside an existing link
                            SpannableString spannable = new SpannableString(parsedContent.toString());
                            // Example: the plain text is a bold "see " followed by a 15-character
                            // web address, so Linkify marks positions 4 to 19. linked has the same
                            // text, and so the same offsets. It holds the bold span but no link
                            // there, so it gets the new URLSpan, and Html.toHtml emits both.
                            // Ranges already covered by a URLSpan from the original anchors are
                            // skipped.
                            if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
                                SpannableString linked = new SpannableString(parsedContent);
                                for (URLSpan link : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                                    int start = spannable.getSpanStart(link);
                                    int end = spannable.getSpanEnd(link);
                                    if (linked.getSpans(start, end, URLSpan.class).length == 0) {
                                        linked.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                                // Only this branch re-serialises through Html.toHtml. Without new
                                // links, the original markup is kept exactly as written.
                                content = Html.toHtml(linked);
                            }

                            // add the content
                            html.append(content);

                            // convert to string
                            String page = html.toString();

                            // prepare the page we wnat to display
                            StringBuilder headerStuff = new StringBuilder();

                            // inject our css
                            InputStream cssInput = null;
                            try {
                                // Opening the asset and building the handlers share this try. An
                                // IOException here therefore also leaves the WebView without the
                                // UrlOverrideClient.
                                cssInput = this.getAssets().open("main.css");

                                // record the text
                                String cssText = StreamUtil.readText(cssInput);

                                // add to headerStuff
                                headerStuff.append("<style>").append(cssText).append("</style>");

                                // create handlers for audio, video, map and url links
                                WebViewAudioClickListener audioHandler = new WebViewAudioClickListener(WebViewActivity.this);
                                VideoLinkHandler videoLauncher = new VideoLinkHandler(WebViewActivity.this, WebViewActivity.this, entry);
                                WebViewMapLinkListener mapViewer = new WebViewMapLinkListener(WebViewActivity.this, WebViewActivity.this, entry);
                                WebViewUrlLinkListener urlOpener = new WebViewUrlLinkListener(WebViewActivity.this);
                                UrlOverrideClient overrideClient = new UrlOverrideClient(
                                        audioHandler,
                                        videoLauncher,
                                        mapViewer,
                                        urlOpener
                                );
                                webView.setWebViewClient(overrideClient);
                            } catch (IOException ex) {
                                ErrorReporter.reportException(ex);
                            } finally {
                                // close CSS asset
                                try {
                                    if (cssInput != null) {
                                        cssInput.close();
                                    }
                                } catch (IOException ignored) {
                                    // A failure closing the asset is reported too, but it does not
                                    // stop the page.
                                    ErrorReporter.reportException(ignored);
                                }
                            }

                            // inject CSS from config
                            ModuleConfig config = (ModuleConfig) SystemManager.getInstance().getConfigComponent().getConfig().getModules().get(feedUrl);
                            // Module settings are keyed by the feed URL, and an unknown feed skips
                            // the snippets. Snippets are appended as given, after main.css and
                            // before the header and content, so each one must carry its own style
                            // or script tags.
                            if (config != null) {
                                if (!StringUtil.isBlank(config.getCssSnippet())) {
                                    headerStuff.append(config.getCssSnippet());
                                }
                                if (!StringUtil.isBlank(config.getJsSnippet())) {
                                    headerStuff.append(config.getJsSnippet());
                                }
                            }

                            // add header to body
                            headerStuff.append(page);

                            // add our CSS to the page
                            page = headerStuff.toString();

                            // container for the ad
                            LinearLayout adContainer = (LinearLayout) findViewById(R.id.web_ad_marker);

                            // attach the ad container and setup async behanvior
                            if (SystemManager.getInstance().getAdComponent().isAdsEnabled()) {
                                // The ad view is kept in adView so onDestroy can detach and
                                // destroy it. The callback receives the ad marker container.
                                adView = SystemManager.getInstance().getAdComponent().createAdView(this);
                                WebViewLayoutReadyListener callback = new WebViewLayoutReadyListener(this, adContainer);

                                // actually add the view to the screen
                                SystemManager.getInstance().getAdComponent().bindAd(adView, callback);
                            }

                            // display page
                            // we pass in the feed base url to fix broken links!
                            webView.loadDataWithBaseURL(feed.getBaseUrl(), page, "text/html", "utf-8", null);
                        }
                    } else {
                        // something went awry!
                        returnToMain();
                    }
                } else {
                    // something went awry!
                    returnToMain();
                }
            } catch (Exception e) {
                // something went awry!
                ErrorReporter.reportException(e);
                returnToMain();
            }
        } catch (Throwable t) {
            // rethrow anything unexpected unchanged
            throw t;
        }
    }

    /**
     * Feed url we're trying to load
     */
    private String feedUrl;
    /**
     * url of the entry to show
     */
    private String entryUrl;
    /**
     * actually holds and manipulates the view for the article
     */
    private WebView webView;
    /**
     * current entry
     */
    Entity entry;
    /**
     * allows us to open links
     */
    private IntentLauncher linkOpener;
    /**
     * feed loader
     */
    private final FeedUtils feedLoader = new FeedUtils();
    /**
     * the current ad view if one exists
     */
    View adView;
    boolean seeking = false;

    /**
     * capture system/hardware back, so we can go back to the main page if needed!
     */
    @Override public void onBackPressed() {
        // if this is our first navigation, go back to the main activity
        if (StringUtil.isBlank(getIntent().getExtras().getString("section"))) {
            // return to the main page
            returnToMain();
        } else {
            // allow normal back (to the webpage?)
            super.onBackPressed();
        }
    }

    /**
     * Returns control to the main activity
     */
    private void returnToMain() {
        // let main page handle things!
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        // finish() removes this entry screen, so Back from main does not return here. The
        // no-animation flag and overridePendingTransition(0, 0) suppress transition animations.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0); // disable animation!
        startActivity(intent);
        finish();
    }

    /**
     * tracks the state of the audio bar
     */
    boolean audioBarShown = false;

    /**
     * Shows the audio bar
     */
    final void showAudioBar() {
        // Needs audioPlayer set by setupAudioPlayer, since it starts progress tracking. The flag
        // keeps a second call from replaying the slide-down, and bringChildToFront puts the bar
        // above the WebView.
        View audioBar = findViewById(R.id.audio_player);
        if (!audioBarShown) {
            audioBar.getParent().bringChildToFront(audioBar);
            audioBar.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.slide_down);
            anim.setFillAfter(true);
            audioBar.startAnimation(anim);
            audioBarShown = true;
            this.audioPlayer.startProgressTracking();
        }
    }

    /**
     * Hides the audio bar
     */
    final void hideAudioBar() {
        // Only changes state while the bar is shown, so onDestroy can call it when no audio player
        // exists. Visibility is not changed here; the bar is handed to WebViewAudioHideListener,
        // which is set as the animation's listener.
        if (audioBarShown) {
            View audioBar = findViewById(R.id.audio_player);
            Animation anim = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.slide_up);
            anim.setAnimationListener(new WebViewAudioHideListener(WebViewActivity.this, audioBar));
            anim.setFillAfter(true);
            audioBar.startAnimation(anim);
            audioBarShown = false;
            this.audioPlayer.stopProgressTracking();
        }
    }

    /**
     * Sets up our audio player for click interaction.
     *
     * @param url url we're loading
     * @return true if successful, false otherwise
     */
    private boolean setupAudioPlayer(final String url) {
        // Returns false only when an exception is thrown during wiring. In that case audioPlayer
        // keeps the client created at the start.
        boolean ok = true;
        try {
            // bind to it!
            this.audioPlayer = new AudioServiceClient();

            // get references to player
            View audioBar = this.findViewById(R.id.audio_player);
            final ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play);
            final ImageView pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
            ImageView close = (ImageView) audioBar.findViewById(R.id.audiobar_close);
            ProgressBar spinner = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
            this.audioProgressBar = (SeekBar) audioBar.findViewById(R.id.audiobar_progress);

            // show spinner
            spinner.setVisibility(View.VISIBLE);
            // Only the spinner shows at first. AudioPlayerCallback receives the spinner and both
            // buttons.
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

            // track the audio player play button
            // this will also start the bckground service!
            AudioPlayerCallback handler = new AudioPlayerCallback(this, spinner, playButton, pauseButton);
            // Reads feedUrl and entry, so this must run after onCreate has set them.
            this.audioPlayer.start(this, feedUrl, entry.getTitle(), url, entry.getPlayableAudioUrl(), handler);

            // track progress
            this.audioProgressBar.setOnSeekBarChangeListener(new WebViewSeekBarListener(WebViewActivity.this));

            // setup user interaction
            playButton.setOnClickListener(new WebViewPlayClickListener(this));
            // Play, pause and close each get a listener that holds this activity.
            // PauseClickListener only acts while audioBarShown is true.
            pauseButton.setOnClickListener(new PauseClickListener(this));
            close.setOnClickListener(new WebViewCloseClickListener(this));

            // all is well
            ok = true;
        } catch (Exception e) {
            // we couldn't start it
            ErrorReporter.reportException(e);
            ok = false;
        }

        return ok;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.entry_context_menu, menu);

        // disable if no link
        if (entry == null || StringUtil.isNullText(entry.getLink())) {
            // Disables by position, items 0 and 1 of entry_context_menu, when there is no entry or
            // no link. Reordering that menu changes which items this affects.
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // track status
        boolean ok = false;

        // check it!
        switch (item.getItemId()) {

            // The share text comes from the share_content string, with the entry title, link and
            // configured share URL as its three arguments.
            case (R.id.mnu_share):
                // get config
                String shareUrl = SystemManager.getInstance().getConfigComponent().getConfig().getShareUrl();

                // build share intent
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getLink(), shareUrl));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());

                // show to user
                startActivity(Intent.createChooser(shareIntent, "Share"));

                // all is well
                ok = true;
                break;
            // On failure an error dialog shows the link, and ok stays false.
            case (R.id.mnu_link):
                // try to load it into a normal browser!
                if (IntentLauncher.openUrl(WebViewActivity.this, entry.getLink())) {
                    // opened!
                    ok = true;
                } else {
                    // we couldnt open it!
                    ErrorDialog.showError(
                            WebViewActivity.this,
                            WebViewActivity.this.getString(R.string.url_link_error_message) + ": " + entry.getLink()
                    );
                }
                break;
        }

        // Returns false for unhandled items, so the selection continues through default handling.
        return ok;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9000 is the request code used for both the video and the map launches in onCreate, so
        // returning from either closes this screen too.
        if (requestCode == 9000) {
            // we're finished from a video/map display
            // return!
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // hide audio
        hideAudioBar();

        // kill audio if there is one and we're not still playing
        if (audioPlayer != null) {
            // hideAudioBar ran first because it still needs audioPlayer. The reference is dropped
            // only after stopIfNotPlaying.
            audioPlayer.stopIfNotPlaying();
            audioPlayer = null;
        }

        // clean up old webview if needed
        if (webView != null) {
            // The WebView is detached from its parent before destroy() is called.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }

        // clean up ad
        if (adView != null) {
            // The ad view may never have been attached, hence the parent check. Only ad views that
            // are WebViews get destroy().
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 10001 carries the playback position and 10002 the buffer level, both under the
            // "progress" key. The bar is null when this entry has no audio.
            case 10001:
                if (audioProgressBar != null) {
                    int pos = msg.getData().getInt("progress");
                    audioProgressBar.setProgress(pos);
                }
                break;
            case 10002:
                ErrorReportingModule.getLogger().info("Buffer update " + msg.getData().getInt("progress"));
                if (audioProgressBar != null) {
                    int percent = msg.getData().getInt("progress");
                    audioProgressBar.setSecondaryProgress(percent);
                }
                break;
        }
    }
}
