/*
 * Row and column access for a dependency query's result; subclasses wrap a concrete result set.
 */
package com.cyvotia.app347622.script;

public abstract class QueryResult
{
    public abstract boolean hasRow();
    
    public abstract boolean hasColumn( final String name );
    
    public abstract boolean readBoolean();
    
    public abstract long readLong();
    
    public abstract void close();
}
