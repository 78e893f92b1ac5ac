/*
 * Abstract logging contract with severity methods for subclasses to implement; log, trace, warning
 * and isLoggable are convenience aliases that forward to debug, warn and isDebugEnabled.
 */
package com.cyvotia.app347622.logging;

public abstract class Logger
{
    public abstract void debug(String s);

    public abstract void error(String s);

    public abstract void error(String s, Throwable throwable);

    public abstract void info(String s);

    public abstract boolean isDebugEnabled();

    public abstract void warn(String s);

    public abstract void warn(String s, Throwable throwable);

    public void log(String s)
    {
        debug(s);
    }

    public void warning(String s)
    {
        warn(s);
    }

    public void trace(String s)
    {
        debug(s);
    }

    public boolean isLoggable()
    {
        return isDebugEnabled();
    }

    /**
     * Returns whatever logger ErrorReportingModule currently supplies.
     */
    public static Logger getInstance()
    {
        return com.cyvotia.app347622.modules.ErrorReportingModule.getLogger();
    }
}
