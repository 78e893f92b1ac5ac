/*
 * Ties the list's scroll state to a FeedEntryAdapter. The adapter is disabled while the list
 * scrolls and re-enabled once the list goes idle. At that point a paused adapter is resumed and
 * redrawn.
 */
package com.cyvotia.app347622.feed;

import android.widget.AbsListView;

public final class AdapterScrollListener implements AbsListView.OnScrollListener {

    private FeedEntryAdapter adapter;

    public AdapterScrollListener(FeedEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScroll(AbsListView view,
        int firstVisibleItem,
        int visibleItemCount,
        int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            adapter.setEnabled(false);
        else {
            adapter.setEnabled(true);

            if (adapter.isPaused()) {

                adapter.resume();
                // Redraws the rows so that rows bound while the adapter was paused get bound
                // again.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
