package com.evsafen.ui.util;

import android.graphics.drawable.GradientDrawable;

public class JieResource {

    /**
     * A rounded shape of the given corner radius, fill and border, all sizes in pixels.
     */
    public static GradientDrawable getRadiusDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
