/*
 * Adapts an Android Cursor to QueryResult, reading single values from the first column and
 * stepping one row per read.
 */
package com.cyvotia.app347622.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult
{
    /**
     * True while the cursor sits on a row; false for an empty result or after the last row has
     * been read.
     */
    private boolean rowAvailable = false;
    private Cursor cursor;
    
    public CursorResult( final Cursor cursor )
    {
        this.cursor = cursor;
        rowAvailable = cursor.moveToFirst();
    }
    
    public final boolean hasRow()
    {
        return rowAvailable;
    }

    public final boolean readBoolean()
    {
        // The value is taken from the first column. A stored 1 means true, and any other value
        // means false.
        boolean value = cursor.getInt(0) == 1;
        rowAvailable = cursor.moveToNext();
        return value;
    }

    public final long readLong()
    {
        // Call only while hasRow is true; each read moves on to the next row.
        long value = cursor.getLong(0);
        rowAvailable = cursor.moveToNext();
        return value;
    }

    public final boolean hasColumn( String name )
    {
        return cursor.getColumnIndex(name) >= 0;
    }
    
    public final void close()
    {
        cursor.close();
    }
}
