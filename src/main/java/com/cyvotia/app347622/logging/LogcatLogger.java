/*
 * Logger that writes to Android logcat, printing a message only when the current level allows it;
 * the level starts at and resets to debug, and nothing in this class sets another, so every
 * message is written.
 */
package com.cyvotia.app347622.logging;

import android.util.Log;

/**
 * All output goes to logcat under the tag CyvoTia.
 */
public final class LogcatLogger extends Logger
{
    // 1 = debug, 2 = info, 3 = warn, 4 = error
    private int level;

    public LogcatLogger()
    {
        level = 1;
    }

    /**
     * Each method compares level with its own cutoff (debug 1, info 2, warn 3, error 4), so at
     * level 3 only warn and error would print.
     */
    public final boolean isDebugEnabled()
    {
        boolean stat;
        if(level <= 1)
            stat = true;
        else
            stat = false;
        return stat;
    }

    public final void debug(String s)
    {
        if(level <= 1)
            Log.d("CyvoTia", s);
    }

    public final void error(String s)
    {
        if(level <= 4)
            Log.e("CyvoTia", s);
    }

    public final void error(String s, Throwable throwable)
    {
        if(level <= 4)
            Log.e("CyvoTia", s, throwable);
    }

    public final void info(String s)
    {
        if(level <= 2)
            Log.i("CyvoTia", s);
    }

    public final void warn(String s)
    {
        if(level <= 3)
            Log.w("CyvoTia", s);
    }

    public final void warn(String s, Throwable throwable)
    {
        if(level <= 3)
            Log.w("CyvoTia", s, throwable);
    }

    public final void resetLevel()
    {
        level = 1;
    }
}
