/*
 * Base for the Robolectric screen tests. Before each test it makes sure a PttStandInServer is
 * running and points the JieHttpClient server property at it. It also gives subclasses helpers to
 * wait on the main looper, follow started intents and read visible views. Screens are built by
 * follow from the intent that the previous screen recorded, so tests move between screens along
 * the same path as the app. The server stays in a static field so that later tests reuse it, while
 * the property is set again before every test because a test may overwrite it.
 */
package com.evsafen.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.stub.PttStandInServer;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the stand-in server, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PttTest {

    /**
     * Null until the first test starts it; nothing here stops it, and its threads are daemons, so
     * it does not hold the JVM open.
     */
    private static PttStandInServer server = null;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = PttStandInServer.start(System.getProperty("ptt.data"));
        }
        System.setProperty(JieHttpClient.SERVER_PROPERTY, server.origin());
    }

    /** Idles the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The loop runs at most 300 rounds of idle plus a 30 ms sleep, about nine seconds, before
        // the final assert fails. The sleep gives background threads such as HTTP calls time to
        // post back to the main looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets posted work and page loads run for a while. */
    protected static void settle() {
        // The counter makes waitFor run a fixed 40 rounds, about 1.2 seconds: the condition turns
        // true on its 41st check, ending the loop, and the final assert, on the 42nd check, always
        // passes.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 40);
    }

    /** The screen that the activity opened last, started from its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so following twice needs two
        // started screens.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The target is built from that same intent and set up, so it receives the extras the app
        // put in.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens a screen with the objects that the app hands it. */
    protected static <T extends Activity> T open(Class<T> screen, Object... objects) {
        // A plain JieActivity serves as launcher so that openActivity packs the objects into the
        // intent in the same way that app screens do; follow then starts the target from that
        // intent.
        JieActivity host = Robolectric.buildActivity(JieActivity.class).setup().get();
        host.openActivity(screen, objects);
        return follow(host, screen);
    }

    protected static ListView listView(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ListView.class, found);
        // This is the first visible ListView in depth-first order; get(0) throws when the screen
        // has none.
        return (ListView) found.get(0);
    }

    /** A row of the list as the list draws it. */
    protected static View row(ListView listView, int position) {
        // With no view to reuse, the adapter makes a new row, so rows past the ones on screen can
        // be read too.
        return listView.getAdapter().getView(position, null, listView);
    }

    protected static void clickRow(ListView listView, int position) {
        // The position serves as both position and id.
        listView.performItemClick(row(listView, position), position, position);
    }

    /** The texts of the TextViews under the view, hidden ones left out. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<View> found = new ArrayList<>();
        collect(view, TextView.class, found);
        ArrayList<String> texts = new ArrayList<>();
        for (View textView : found) {
            texts.add(((TextView) textView).getText().toString());
        }
        return texts;
    }

    protected static ArrayList<String> screenTexts(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    private static void collect(View view, Class<?> type, ArrayList<View> found) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts and listView
        // skip anything under a GONE or INVISIBLE parent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
