/*
 * Drives JiePTTSearchArticleActivity against the local server's search path, which returns ten
 * hits a page. It checks the list contents, loading the next page on scroll, a keyword passed as
 * an object, and the empty and failure layouts. searchBox walks the window depth-first for the
 * first SearchView and returns null when there is none.
 */
package com.evsafen.ptt;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article search, with its failure messages. */
public class SearchArticleTest extends PttTest {

    private static SearchView searchBox(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchBoxFindsArticlesAndPagesByTen() {
        JiePTTSearchArticleActivity screen = open(JiePTTSearchArticleActivity.class);
        // Submitting the query starts the search; results come back from a background call, so the
        // counts are polled.
        searchBox(screen.getWindow().getDecorView()).setQuery("Gossiping", true);
        ListView list = listView(screen);
        // Ten results a page; the board's own page among them is no article.
        waitFor(() -> list.getAdapter().getCount() == 9);
        // The first three visible texts of a row are tag, title and board.
        assertEquals(Arrays.asList("[問卦]", "冬天吃薑母鴨要配什麼飲料？", "Gossiping"), texts(row(list, 0)).subList(0, 3));
        // Selecting the last row asks for the next page; advancing the looper clock three seconds
        // lets any delayed load fire before the count of 12 is awaited.
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("寒流來了大家都穿幾件", texts(row(list, 11)).get(1));
    }

    @Test
    public void fixedKeywordSearchesAtOnceWithoutBox() {
        // A keyword passed as an object is searched at once, and the screen then has no search
        // box.
        JiePTTSearchArticleActivity screen = open(JiePTTSearchArticleActivity.class, "冬天吃薑母鴨要配什麼飲料？");
        ListView list = listView(screen);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Re:冬天吃薑母鴨要配什麼飲料？", texts(row(list, 1)).get(1));
        assertNull(searchBox(screen.getWindow().getDecorView()));
    }

    @Test
    public void failuresShowTheirLayoutsAndTheReportButton() {
        // A keyword that matches no page title brings up the empty layout, with both of its texts.
        JiePTTSearchArticleActivity none = open(JiePTTSearchArticleActivity.class, "沒有這種文章");
        waitFor(() -> screenTexts(none).contains("查無文章"));
        assertTrue(screenTexts(none).contains("查詢失敗"));

        // Nothing is expected to listen on port 1 of the loopback address, so the request fails;
        // the next test's @Before sets the property back.
        System.setProperty(JieHttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        JiePTTSearchArticleActivity failed = open(JiePTTSearchArticleActivity.class, "寒流");
        waitFor(() -> screenTexts(failed).contains("無法取得搜尋結果"));
        // The failure layout's description opens the reportURL string with a VIEW intent.
        failed.findViewById(com.evsafen.ui.R.id.defaultDescTextView).performClick();
        Intent report = shadowOf(failed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals(failed.getString(com.evsafen.ui.R.string.reportURL), report.getDataString());
    }
}
