/*
 * Builds platform AlertDialogs on JieActivity.currentActivity and reports the choice to a
 * JieCallback as an Integer index, which reaches onComplete(result, passObject) with the objects
 * the callback was built with.
 */
package com.evsafen.ui.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * Dialogs on the current screen. The callback gets the index of the chosen button or item.
 */
public class JieAlert {

    public static void show(String title, String message, String button0, String button1, final JieCallback callback) {
        // Not cancelable, so back or an outside tap does not close it; button0 is the negative
        // button and answers 0, button1 the positive one and answers 1.
        new AlertDialog.Builder(JieActivity.currentActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(button0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(0);
                    }
                })
                .setPositiveButton(button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(1);
                    }
                })
                .show();
    }

    public static void showItems(String title, String[] items, final JieCallback callback) {
        new AlertDialog.Builder(JieActivity.currentActivity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(which);
                    }
                })
                .show();
    }
}
