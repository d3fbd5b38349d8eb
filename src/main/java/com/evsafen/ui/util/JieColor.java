package com.evsafen.ui.util;

/**
 * The colours of the screens; primary, primaryDark and accent are those of res/values/colors.xml.
 */
public class JieColor {

    public static int primary = 0xFF263238;
    public static int primaryDark = 0xFF1B2327;
    public static int accent = 0xFF00796B;
    public static int white = 0xFFFFFFFF;
    public static int black = 0xFF000000;
    public static int gray = 0xFF9E9E9E;
    public static int red = 0xFFE53935;
    public static int orange = 0xFFFB8C00;
    public static int green = 0xFF43A047;
    public static int lightGreen = 0xFF7CB342;
    public static int cyan = 0xFF00ACC1;
}
