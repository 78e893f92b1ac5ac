/*
 * Process-wide holder that lazily creates one OrmLiteSqliteOpenHelper and shares it until release
 * closes it. If no factory has been set, the first getHelper installs
 * ClassNameProvidedOpenHelperFactory. After release, the next getHelper builds a new helper.
 */
package com.cyvotia.app347622.sync;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Singleton which manages a relationship with a {@link DatabaseHelper}.
 */
public final class DatabaseHelperHolder
{
    private static final DatabaseHelperHolder instance = new DatabaseHelperHolder();

    private OpenHelperManager.SqliteOpenHelperFactory factory;

    /**
     * volatile so the unlocked first check in getHelper sees a helper fully published by another
     * thread.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;

    private DatabaseHelperHolder()
    {
        super();
    }

    /**
     * Gets an instance of this class.
     */
    public static final DatabaseHelperHolder getInstance()
    {
        return instance;
    }

    /**
     * Affects only helpers created after this call; a helper already held is kept.
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory)
    {
        this.factory = factory;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context)
    {
        // Double-checked locking: the outer test skips the lock once a helper exists, and the
        // inner test stops two threads that both saw null from each creating a helper.
        if (helper == null)
        {
            synchronized (this)
            {
                if (helper == null)
                {
                    if (factory == null)
                    {
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    
                    helper = factory.getHelper(context);
                }
            }
        }

        return helper;
    }

    public final void release()
    {
        synchronized (this)
        {
            if (helper != null)
            {
                try
                {
                    helper.close();
                }
                catch (NullPointerException ignored)
                {
                }

                helper = null;
            }
        }
    }
}
