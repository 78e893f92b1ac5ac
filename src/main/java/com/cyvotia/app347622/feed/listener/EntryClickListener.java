/*
 * Opens a WebViewActivity when a feed entry is tapped. It passes the feed URL and, when the tapped
 * position maps to an entry, that entry's URL as extras.
 */
package com.cyvotia.app347622.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app347622.activity.WebViewActivity;
import com.cyvotia.app347622.feed.FeedEntryListAdapter;
import com.cyvotia.app347622.feed.components.Entity;

public final class EntryClickListener implements AdapterView.OnItemClickListener
{
    private Context context;

    public EntryClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {

        // The list must be backed by FeedEntryListAdapter, or this cast throws ClassCastException.
        FeedEntryListAdapter adapter = (FeedEntryListAdapter) parent.getAdapter();


        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra("url", adapter.getFeedUrl());
        // The list position serves directly as the index into the feed; a null entry means the
        // activity starts with only the feed URL.
        Entity entry = adapter.getFeed().get(position);
        if (entry != null) {
            webIntent.putExtra("entry_url", entry.getUrl());
        }

        context.startActivity(webIntent);
    }
}
