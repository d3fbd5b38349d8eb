/*
 * Launches MainActivity, or the screen that a -Dptt.link VIEW intent leads to, against
 * PttStandInServer. It follows started screens for 60 rounds of about 0.1 seconds each, then
 * prints the last screen's title, toolbar, visible texts and any showing dialog, and draws that
 * screen to target/screen.png.
 */
package com.evsafen.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsafen.ptt.activity.MainActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity under Robolectric as a phone does, with the stand-in server
 * (data folder -Dptt.data) up and the setting pointing at it. Given -Dptt.link, it launches
 * MainActivity with that VIEW link instead. It follows each screen that the app opens, waits, then
 * prints the texts of the screen that the app ends on and writes target/screen.png.
 * Run: mvn -B -q test -Dtest=AppStart [-Dptt.link=...] [-Dptt.data=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PttStandInServer server = PttStandInServer.start(System.getProperty("ptt.data", "stubs/data"));
        System.setProperty(JieHttpClient.SERVER_PROPERTY, server.origin());
        String link = System.getProperty("ptt.link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 60; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextClass, next).setup().get();
            }
        }
        System.out.println("==== " + activity.getClass().getSimpleName() + ": " + activity.getTitle()
                + (activity.getActionBar().getSubtitle() == null ? "" : " / " + activity.getActionBar().getSubtitle()));
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("[toolbar] " + menu.getItem(i).getTitle());
        }
        printTexts(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== screenshot: target/screen.png");
        server.stop();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }

    private static String text(String json) {
        try {
            return new org.json.JSONArray("[" + json + "]").optString(0, "");
        } catch (org.json.JSONException e) {
            return json;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ((WebView) view).evaluateJavascript("document.body ? document.body.innerText : ''",
                    text -> System.out.println("[page " + ((WebView) view).getTitle() + "]\n" + text(text)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
