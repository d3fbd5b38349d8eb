/*
 * Small helpers that act through JieActivity.currentActivity, so a current activity must exist:
 * pixel conversion, reading and clearing the clipboard, a share chooser, and opening the report
 * link from string resources.
 */
package com.evsafen.ui.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;

public class EvsaFenTools {

    public static int dpToPx(int dp) {
        // Uses the system display density, not one screen's: at density 1.5, 3 dp is 4.5 and
        // rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static ClipboardManager getClipboard() {
        return (ClipboardManager) JieActivity.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The text on the clipboard, or null.
     */
    public static String getCopyText() {
        ClipboardManager clipboard = getClipboard();
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // coerceToText also turns a clip holding a URI or intent into text; only the first
            // item is read.
            return clipboard.getPrimaryClip().getItemAt(0).coerceToText(JieActivity.currentActivity).toString();
        }
        return null;
    }

    public static void clearCopyText() {
        getClipboard().clearPrimaryClip();
    }

    public static void shareText(String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the target app each time, under the given title.
        JieActivity.currentActivity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens the report page (string reportURL) in the browser.
     */
    public static void openReport() {
        String url = JieActivity.currentActivity.getString(R.string.reportURL);
        JieActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
