package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    /**
     * Throwables log as warnings with their stack trace; anything else logs at debug, null as
     * "null".
     */
    public static void print(Object object) {
        if (object instanceof Throwable) {
            Log.w("JiePrint", object.toString(), (Throwable) object);
        } else {
            Log.d("JiePrint", String.valueOf(object));
        }
    }
}
