package com.cyvotia.app347622.logging;

/**
 * Logging contract; isDebugEnabled lets callers skip building debug text.
 */
public abstract class Logger
{
    public abstract void debug(String s);

    public abstract void error(String s);

    public abstract void error(String s, Throwable throwable);

    public abstract void info(String s);

    public abstract boolean isDebugEnabled();

    public abstract void warn(String s);

    public abstract void warn(String s, Throwable throwable);
}
