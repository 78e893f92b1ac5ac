/*
 * Refreshes a feed list when a message arrives: an enabled adapter redraws its rows, and a
 * disabled one is paused instead.
 */
package com.cyvotia.app347622.feed.handler;

import android.os.Message;

import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.feed.FeedEntryAdapter;
import com.cyvotia.app347622.messaging.MessageHandler;

public final class AdapterRefreshHandler implements MessageHandler
{
    private FeedEntryAdapter adapter;

    public AdapterRefreshHandler(FeedEntryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        // The message content is ignored; only the adapter's state picks the branch.
        if (adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }
}
