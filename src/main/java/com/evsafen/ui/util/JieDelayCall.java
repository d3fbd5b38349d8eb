package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieCallback;

public class JieDelayCall {

    /**
     * Calls back on the main thread after the given seconds.
     */
    public static void delay(double seconds, final JieCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null);
            }
        }, (long) (seconds * 1000));
    }
}
