/*
 * Converts between Date and text with a format pattern, in Locale.US so month and day names don't
 * follow the device language.
 */
package com.evsafen.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JieDateTools {

    public static String getStringFromDate(Date date, String format) {
        // A new SimpleDateFormat each call, as instances aren't thread-safe.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Null when the text does not match the format.
     */
    public static Date getDateFromString(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
