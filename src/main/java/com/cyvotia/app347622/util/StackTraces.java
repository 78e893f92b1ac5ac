/*
 * Renders a throwable's full stack trace as a string.
 */
package com.cyvotia.app347622.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

    public static final String stackTraceToString(final Throwable throwable) {
        String result = throwable.getMessage();
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer, true);
        throwable.printStackTrace(pw);
        // The catch is needed because Writer.flush declares IOException; if it were thrown, the
        // throwable's message would be returned instead.
        try {
            pw.flush();
            writer.flush();
            result = writer.toString();
        } catch (IOException io) {
            //Do nothing.
        } 
        return result;
    }
}
