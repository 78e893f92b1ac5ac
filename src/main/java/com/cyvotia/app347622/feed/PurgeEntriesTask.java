/*
 * Background task that purges old entries, using the Context passed as the first execute argument.
 */
package com.cyvotia.app347622.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.sql.SQLException;

public final class PurgeEntriesTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] params) {

        Context[] contexts = (Context[]) params;

        try {
            FeedEntryPurger purger = new FeedEntryPurger(contexts[0]);

            // The retained count comes from the max.entries setting, default 100. Database errors
            // are reported, and the task returns null either way.
            purger.purgeOldEntries(SystemManager.getInstance().getConfigComponent().getProperties().getInt("max.entries", 100));
        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        }

        return null;
    }
}
