/*
 * Holds shared date formats. rfcFormat uses the English locale so that day and month names stay
 * the same whatever the device locale; the others use the default locale.
 */
package com.cyvotia.app347622.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    public static final DateFormat rfcFormat =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    public static final DateFormat shortDateFormat =
        new SimpleDateFormat("dd MMM yyyy h:mm a");

    private static DateFormat timeFormat =
        new SimpleDateFormat("h:mm a");

    private static DateFormat shortDateTimeFormat =
        new SimpleDateFormat("MM/dd h:mm a");
}
