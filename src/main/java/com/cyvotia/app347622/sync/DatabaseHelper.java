package com.cyvotia.app347622.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app347622.errors.AppException;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.script.SqliteScriptRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * An extension of {@link OrmLiteSqliteOpenHelper} which creates and upgrades
 * the App's custom DB schema.
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    /**
     * The application context.
     */
    private Context context;

    /**
     * The name of the database to create or upgrade.
     */
    private String databaseName;

    /**
     * Creates a new instance of {@link DatabaseHelper}.
     * 
     * @param context
     *            the application context.
     * @param databaseName
     *            the name of the database.
     * @param version
     *            the database version.
     */
    public DatabaseHelper(Context context, String databaseName, int version)
    {
        // The null cursor factory makes SQLite use its default cursors.
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        ErrorReportingModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

        // The schema comes from the db_create.xml script. A script failure is reported rather than
        // thrown, so creation continues.
        SqliteScriptRunner schemaMaker = new SqliteScriptRunner(db, "db_create.xml");
        try
        {
            schemaMaker.runScript(context);
        }
        catch (AppException e)
        {
            ErrorReporter.reportException(e);
        }
        onUpgrade(db, connectionSource, 0, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        ErrorReportingModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

        // The update script runs once regardless of the version gap; equal or lower new versions
        // run nothing.
        if (newVersion > oldVersion)
        {
            SqliteScriptRunner schemaUpdater = new SqliteScriptRunner(db, "db_update.xml");
            try
            {
                // A failure is reported and thrown, so the upgrade is rolled back and runs again at
                // the next open.
                schemaUpdater.runScript(context);
            }
            catch (AppException e)
            {
                ErrorReporter.reportException(e);
                throw new RuntimeException(e);
            }
        }
    }
}
