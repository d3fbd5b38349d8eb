/*
 * Starts the home screen under Robolectric and checks what it shows and where each tap leads,
 * using the PttTest helpers and the data the shared local server serves. Each test builds
 * MainActivity from a MAIN or VIEW intent through startHome, which waits until the headline is
 * filled. It then uses follow on the next started intent to assert which screen opens. In the
 * clipboard test, the application clipboard is the one the activity reads, so a clip set before
 * startHome is seen on start and again on each resume.
 */
package com.evsafen.ptt;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.ptt.activity.JiePTTCagetoryBoardActivity;
import com.evsafen.ptt.activity.JiePTTHotArticleActivity;
import com.evsafen.ptt.activity.JiePTTHotBoardActivity;
import com.evsafen.ptt.activity.JiePTTKeywordActivity;
import com.evsafen.ptt.activity.JiePTTPageActivity;
import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ptt.activity.JiePTTSearchBoardActivity;
import com.evsafen.ptt.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, deep links and clipboard links. */
public class MainActivityTest extends PttTest {

    /**
     * An article address in the form that the deep link and clipboard tests pass in; the opened
     * page must report this same url and the Baseball board named in its path.
     */
    private static final String ARTICLE = "https://www.ptt.cc/bbs/Baseball/M.1797420002.A.442.html";

    /**
     * setup creates, starts and resumes the activity. The test then idles the main looper until
     * the headline begins with the star, which marks the home data as loaded; waitFor fails the
     * test if this has not happened after its 300 rounds.
     */
    private static ActivityController<MainActivity> startHome(Intent intent) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> headline(home.get()).startsWith("★"));
        return home;
    }

    /** The home header; an ad row above it holds views of the same ids. */
    private static View header(MainActivity home) {
        // Taking the parent of the keyword circle keeps later lookups inside the header, since a
        // findViewById on the whole window could reach the ad row's copy of descTextView first.
        return (View) home.findViewById(R.id.keywordBgCircleLayout).getParent();
    }

    private static String headline(MainActivity home) {
        return ((TextView) header(home).findViewById(R.id.descTextView)).getText().toString();
    }

    private static String keyword(MainActivity home) {
        // The circle's text can hold line breaks; removing them lets it be compared with the plain
        // keywords listed in the test.
        return ((TextView) home.findViewById(R.id.keywordTextView)).getText().toString().replace("\n", "");
    }

    @Test
    public void homeShowsTheKeywordsAndOpensEachPart() {
        MainActivity home = startHome(new Intent(Intent.ACTION_MAIN)).get();
        // The headline ends with the top keyword, which is also the title that the search opened
        // from it must carry.
        assertEquals("★ 今日頭條鄉民懶人包：寒流", headline(home));
        // The circle prefers the keywords of the newest day.
        assertTrue(Arrays.asList("寒流", "跨年煙火", "台積電", "中職", "逢甲夜市").contains(keyword(home)));

        // listView returns the first visible ListView in the window, here the home menu; the first
        // text of each of its first five rows must be these labels, in this order.
        ListView menu = listView(home);
        assertEquals(Arrays.asList("最愛看版", "熱門關鍵字", "分類看板", "文章收藏", "回報問題"),
                Arrays.asList(texts(row(menu, 0)).get(0), texts(row(menu, 1)).get(0), texts(row(menu, 2)).get(0),
                        texts(row(menu, 3)).get(0), texts(row(menu, 4)).get(0)));

        // follow reads and removes the next recorded intent, so each tap is checked right after it
        // is made, one screen per tap.
        header(home).findViewById(R.id.descTextView).performClick();
        assertEquals("寒流", follow(home, JiePTTSearchArticleActivity.class).getTitle());
        home.findViewById(R.id.keywordTextView).performClick();
        follow(home, JiePTTKeywordActivity.class);
        home.findViewById(R.id.hotArticleCircleLayout).performClick();
        follow(home, JiePTTHotBoardActivity.class);
        home.findViewById(R.id.hotBoardLayout).performClick();
        follow(home, JiePTTHotArticleActivity.class);
        // Row 2 is the category-board entry, and the screen it opens must take the row's label as
        // its title.
        clickRow(menu, 2);
        assertEquals("分類看板", follow(home, JiePTTCagetoryBoardActivity.class).getTitle());

        // The floating button's id comes from the shared UI module; it shows a dialog, and the
        // dialog's first item must lead to board search.
        home.findViewById(com.evsafen.ui.R.id.floatingActionButton).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        follow(home, JiePTTSearchBoardActivity.class);
    }

    @Test
    public void returningHomeRedrawsTheKeyword() {
        ActivityController<MainActivity> home = startHome(new Intent(Intent.ACTION_MAIN));
        ((TextView) home.get().findViewById(R.id.keywordTextView)).setText("");
        // The keyword was blanked just before this line, so a non-empty keyword after stop,
        // restart and resume means the test fails if the circle is filled only on create.
        home.pause().stop().restart().start().resume();
        assertFalse(keyword(home.get()).isEmpty());
    }

    @Test
    public void deepLinkOpensTheArticle() {
        // The article address rides in the url query value of the app's link scheme; the page may
        // be started after setup returns, so the test waits for a started intent before following
        // it.
        MainActivity home = startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("com.pelnerix.ptt://open?url=" + ARTICLE))).get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        JiePTTPageActivity page = follow(home, JiePTTPageActivity.class);
        assertEquals(ARTICLE, page.article.url);
        assertEquals("Baseball", page.article.board);

        // A url off the PTT host must open nothing; settle lets posted work run for 40 rounds
        // before getNextStartedActivity is checked for null.
        MainActivity other = startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("com.pelnerix.ptt://open?url=https://example.com/bbs/x.html"))).get();
        settle();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void clipboardLinkOpensTheArticleAndIsCleared() {
        ClipboardManager clipboard = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Set before the screen starts: the article address sits in the url query of a share link,
        // and the whole clip begins with https.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://share.example/ptt.php?url=" + ARTICLE));
        ActivityController<MainActivity> home = startHome(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        assertEquals(ARTICLE, follow(home.get(), JiePTTPageActivity.class).article.url);
        // The used clip is expected to be cleared, so the next resume does not open the same
        // article again.
        assertFalse(clipboard.hasPrimaryClip());

        // Checked again on resume; text that does not begin with http stays.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see https://share.example/ptt.php?url=" + ARTICLE));
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(clipboard.hasPrimaryClip());
        // Once the clip begins with http again, a plain pause and resume is enough to open the
        // article a second time.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://share.example/ptt.php?url=" + ARTICLE));
        home.pause().resume();
        assertEquals(ARTICLE, follow(home.get(), JiePTTPageActivity.class).article.url);
    }
}
