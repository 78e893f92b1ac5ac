/*
 * Runs script statements on one SQLiteDatabase: dependency queries come back as CursorResult,
 * while update and insert statements are compiled and executed one at a time.
 */
package com.cyvotia.app347622.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends AssetScriptRunner
{
    private SQLiteDatabase database;

    public SqliteScriptRunner( final SQLiteDatabase database, final String assetPath )
    {
        super( assetPath );
        this.database = database;
    }
    
    public final QueryResult queryStatement( final String query )
    {
        // No bind arguments are passed, so the query text must be complete SQL.
        Cursor c = database.rawQuery(query, null);
        return new CursorResult(c);
    }
    
    public final void executeUpdate( final String query )
    {
        SQLiteStatement statement = database.compileStatement( query );
        try
        {
            statement.execute();
        }
        finally
        {
            // Closed even when execute throws; the exception then reaches runStatements, which
            // logs it.
            statement.close();
        }
    }
    
    public final void executeInsert( final String query )
    {
        SQLiteStatement statement = database.compileStatement( query );
        try
        {
            statement.execute();
        }
        finally
        {
            statement.close();
        }
    }    
}
