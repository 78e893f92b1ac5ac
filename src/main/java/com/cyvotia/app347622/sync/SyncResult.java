package com.cyvotia.app347622.sync;

/**
 * The result of a synchronization between an {@link Identifiable} collection
 * and some backing store.
 */
public final class SyncResult
{
    /**
     * The number of items processed.
     */
    public int processed;

    /**
     * The number of items newly added.
     */
    public int added;

    /**
     * The number of items removed.
     */
    public int removed;
}
