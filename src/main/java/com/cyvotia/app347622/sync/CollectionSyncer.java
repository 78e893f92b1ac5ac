package com.cyvotia.app347622.sync;

import com.cyvotia.app347622.listener.MessageListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A tool that facilitates synchronizing a collection of {@link Identifiable}
 * items with a data store.
 */
public abstract class CollectionSyncer
{
    /**
     * Synchronizes a collection with a given backing data store. A simple
     * difference algorithm will be used to determine which items need to be
     * deleted, inserted or modified in the backing data store.
     * 
     * @param newBatch
     *            the collection of items to process.
     * @param listener
     *            the {@link MessageListener} which will receive some progress
     *            messages.
     * @return a {@link SyncResult}.
     */
    public final SyncResult synchronize(final Collection newBatch, final MessageListener listener)
    {
        SyncResult result = new SyncResult();

        // loadExisting's collection is changed in place by removeAll below, so it must be a
        // mutable collection that the subclass does not need afterwards.
        Collection ids = findStoredIdentifiers(newBatch);
        Collection oldIdentifiers = loadExisting();

        Iterator iterator;

        if (oldIdentifiers != null && ids != null)
        {
            oldIdentifiers.removeAll(ids);
        }

        /*
         * At this point, oldIdentifiers contains only those entries which are
         * not in the new batch.
         */
        final int max = oldIdentifiers.size() + newBatch.size();

        Collection inserts = new LinkedList();
        Collection deletes = new LinkedList();

        if (ids != null && ids.size() > 0)
        {
            /*
             * Find out which of the new ids are not found in our database.
             */
            Identifiable item;
            Object key;

            for (iterator = newBatch.iterator(); iterator.hasNext();)
            {
                item = (Identifiable) iterator.next();
                key = item.getIdentifier();

                if (!ids.contains(key))
                {
                    inserts.add(item);
                }

                // ids holds only the batch's identifiers that the store already has (see
                // FeedEntryStore.findStoredIdentifiers), so a new item fails the contains check and is
                // queued for insertion.
                ids.remove(key);
                result.processed++;

                reportProgress(result, listener, max);
            }

            ids.clear();
        }
        else
        {
            /*
             * Insert the entire lot.
             */
            for (iterator = newBatch.iterator(); iterator.hasNext();)
            {
                // When no identifiers were extracted, every item is inserted without any
                // comparison.
                inserts.add(iterator.next());
                result.processed++;

                reportProgress(result, listener, max);
            }
        }

        /*
         * Queue the remaining old entries for deletion.
         */
        if (oldIdentifiers.size() > 0)
        {
            // The entries left here are those from loadExisting that findStoredIdentifiers did not
            // return; they go to deleteItems unchanged.
            for (iterator = oldIdentifiers.iterator(); iterator.hasNext();)
            {
                deletes.add(iterator.next());
                result.processed++;

                reportProgress(result, listener, max);
            }
        }

        // Inserts and deletes run only after all progress has been reported, inserts first. Each
        // is skipped for an empty list, so added and removed stay 0.
        if (inserts.size() > 0)
        {
            result.added = insertItems(inserts);
        }

        if (deletes.size() > 0)
        {
            result.removed = deleteItems(deletes);
        }

        return result;
    }

    /**
     * Progress is processed / max as a percentage, where max is the leftover old entries plus the
     * new batch. For example, 3 of 12 gives "Updating...25%". This is only called inside the
     * loops, so max is never 0 here.
     */
    private static void reportProgress(SyncResult result, MessageListener listener, int max)
    {
        if (listener != null)
        {
            listener.onMessage("Updating..." + String.valueOf(Math.round(((float) result.processed / max) * 100)) + "%");
        }
    }

    /**
     * Loads all existing items in the data store.
     */
    public abstract Collection loadExisting();

    /**
     * Returns, as a new {@link Collection}, the identifiers of the items in a
     * given collection that the data store already holds.
     * 
     * @param newBatch
     *            the collection to iterate.
     * @return a new collection of items.
     */
    public abstract Collection findStoredIdentifiers(final Collection newBatch);

    /**
     * Inserts the specified collection of items into the backing data store.
     * 
     * @param newBatch
     *            a collection of {@link Identifiable} items.
     * @return the total number of items inserted.
     */
    public abstract int insertItems(final Collection newBatch);

    /**
     * Deletes the specified collection of items from the backing data store.
     * 
     * @param newBatch
     *            a collection of items.
     * @return the total number of items deleted.
     */
    public abstract int deleteItems(final Collection newBatch);

}
