package com.evsafen.ui.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String cuts by marker. A cut whose marker is absent (or empty) gives "", but
 * substringAfterFromIncludeTo throws.
 */
public class JieStringTools {

    /**
     * The text after the first from, up to the first to after it.
     */
    public static String substringAfterFromTo(String text, String from, String to) {
        return substringTo(substringAfterFrom(text, from), to);
    }

    /**
     * The text after the first from.
     */
    public static String substringAfterFrom(String text, String from) {
        int index = from.isEmpty() ? -1 : text.indexOf(from);
        return index == -1 ? "" : text.substring(index + from.length());
    }

    /**
     * The text after the first from, up to and including the first to after it.
     * @throws IllegalArgumentException when from or to is missing
     */
    public static String substringAfterFromIncludeTo(String text, String from, String to) {
        String after = substringAfterFrom(text, from);
        if (to.isEmpty() || !after.contains(to)) {
            throw new IllegalArgumentException("No \"" + from + "\" ... \"" + to + "\" in the text");
        }
        return substringTo(after, to) + to;
    }

    /**
     * The text before the first to.
     */
    public static String substringTo(String text, String to) {
        int index = to.isEmpty() ? -1 : text.indexOf(to);
        return index == -1 ? "" : text.substring(0, index);
    }

    public static String fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Breaks the text into the given number of lines of about equal length.
     */
    public static String breakLine(String text, int lines) {
        int length = (text.length() + lines - 1) / lines;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i += length) {
            result.append(i > 0 ? "\n" : "").append(text, i, Math.min(text.length(), i + length));
        }
        return result.toString();
    }

    public static String encodeURL(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
