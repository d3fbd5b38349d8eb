package com.evsafen.ui.util;

public class JieObjectTools {

    /**
     * Optional minus, then digits only: "-12" passes, "1.5" and "" fail.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
