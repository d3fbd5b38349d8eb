/*
 * Sets text size in sp, so it scales with the user's font setting.
 */
package com.evsafen.ui.util;

import android.util.TypedValue;
import android.widget.TextView;

public class JieTextViewTools {

    public static void setSize(TextView textView, int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
