/*
 * Finishes a feed load on the UI side. From the message bundle it takes the feed URL and the ids
 * of the list and section views, restores the refresh icon, looks the feed up in the feed provider
 * and binds it to the list through the adapter. When the feed is found the content view is shown,
 * and when it is not the error view is shown, in both cases only for a non-negative contentViewId.
 */
package com.cyvotia.app347622.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.feed.AdapterScrollListener;
import com.cyvotia.app347622.feed.FeedEntryAdapter;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.messaging.MessageHandler;
import com.cyvotia.app347622.modules.ErrorReportingModule;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler
{
    private FeedEntryAdapter adapter;
    private int contentViewId;
    private AdapterScrollListener scrollListener;

    /**
     * A negative contentViewId means the album view is not switched after loading.
     */
    public FeedLoadedHandler(FeedEntryAdapter adapter, int contentViewId)
    {
        this.adapter = adapter;
        this.contentViewId = contentViewId;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        Bundle data = message.getData();

        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        ErrorReportingModule.getLogger().info("Feed [" + url + "] loaded");

        AbsListView listView = (AbsListView) activity.findViewById(listViewId);
        // The section view must exist in the activity, or the icon lookups below throw; the icons
        // themselves may be absent.
        View asv = activity.findViewById(sectionViewId);

        View refreshIcon = asv.findViewById(R.id.slider_refresh);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.VISIBLE);
        }

        View progressIcon = asv.findViewById(R.id.slider_progress);
        if (progressIcon != null) {
            progressIcon.setVisibility(View.GONE);
        }

        Feed feed = SystemManager.getInstance().getFeedComponent().getFeedProvider().findFeed(url);

        // A new listener replaces the previous one on every handled message, whether or not the
        // feed is found.
        scrollListener = new AdapterScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);

        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setFeedUrl(url);

            List entries = feed.getEntries();
            // An empty or null entry list is only logged; it is still handed to the adapter.
            if (entries == null || entries.size() == 0) {
                ErrorReportingModule.getLogger().warning("No entries for feed [" + url + "]");
            }
            adapter.setEntries(entries);


            // reset runs after the new feed, URL and entries are set and before the adapter is
            // attached to the list view.
            adapter.reset();
            adapter.notifyDataSetChanged();

            listView.setAdapter(adapter);

            if (contentViewId >= 0) {
                SystemManager.getInstance().getContentViewComponent().showView(contentViewId);
            }

        } else {
            // The adapter keeps whatever data it had; only the view switches to the error view,
            // and only for a non-negative contentViewId.
            ErrorReportingModule.getLogger().error("No reference for feed [" + url + "]");
            if (contentViewId >= 0) {
                SystemManager.getInstance().getContentViewComponent().showView(R.id.errorview);
            }
        }
    }
}
