/*
 * Opens JiePTTPageActivity with an article object, passed the way the app passes one, against the
 * local server's article pages, and drives its WebView, options menu and dialogs. openArticle
 * builds the article from board, id, tag and title. eval runs a script in the page's WebView and
 * waits for its callback, and shared clicks the first menu item and returns the text put into the
 * share chooser. The tests cover a normal page with the site bars hidden, favourites, links that
 * leave the article, the age gate of an adult board and a deleted article.
 */
package com.evsafen.ptt;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evsafen.ptt.activity.JiePTTPageActivity;
import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.activity.JieUIWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article. */
public class PageTest extends PttTest {

    private static JiePTTPageActivity openArticle(String board, String id, String tag, String title) {
        JiePTTArticle article = new JiePTTArticle();
        article.board = board;
        article.url = "https://www.ptt.cc/bbs/" + board + "/" + id + ".html";
        article.tag = tag;
        article.title = title;
        return open(JiePTTPageActivity.class, article);
    }

    private static String eval(JiePTTPageActivity page, String script) {
        // The one-slot array lets the callback lambda store its result. evaluateJavascript passes
        // back a JSON-encoded value, so a string arrives inside double quotes, which is why the
        // tests compare against a quoted none.
        String[] answer = {null};
        ((WebView) page.findViewById(com.evsafen.ui.R.id.webView)).evaluateJavascript(script, value -> answer[0] = value);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static String shared(JiePTTPageActivity page) {
        // Item 0 is share; the chooser wraps the actual send intent in EXTRA_INTENT, and the text
        // returned is that inner intent's EXTRA_TEXT.
        shadowOf(page).clickMenuItem(0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String menuTitle(JiePTTPageActivity page) {
        // Item 1 is the favourite toggle; its title switches between the add and remove wording
        // after the state changes.
        return shadowOf(page).getOptionsMenu().getItem(1).getTitle().toString();
    }

    @Test
    public void articleShowsWithoutSiteChromeAndIsSharedAndKept() {
        JiePTTPageActivity page = openArticle("Baseball", "M.1797420002.A.442", "新聞", "中職明年開季日程出爐");
        // The top bar is hidden only after the page has loaded, so the style is polled rather than
        // read once; this wait also covers loading the page.
        waitFor(() -> eval(page, "document.getElementById('topbar-container').style.display").equals("\"none\""));
        assertEquals("\"none\"", eval(page, "document.getElementById('navigation-container').style.display"));
        assertEquals(View.GONE, page.findViewById(com.evsafen.ui.R.id.defaultLayout).getVisibility());
        // Expected share text: the tag in brackets, the title, a line break, then a share link
        // holding board and file name; for this non-adult board the link has no title parameter.
        assertEquals("[新聞] 中職明年開季日程出爐\nhttps://share-host.example/ptt.php?url=Baseball/M.1797420002.A.442.html",
                shared(page));

        // The first click adds the article to favourites at once, while the menu title changes
        // later, so the title is awaited separately.
        shadowOf(page).clickMenuItem(1);
        assertTrue(JiePTTFavoriteDAO.contains(page.article));
        waitFor(() -> menuTitle(page).equals("取消文章收藏"));
        shadowOf(page).clickMenuItem(1);
        // Removal asks first, so the article leaves favourites only after the tipsButton is
        // tapped.
        page.findViewById(com.evsafen.ui.R.id.tipsButton).performClick();
        assertFalse(JiePTTFavoriteDAO.contains(page.article));
        waitFor(() -> menuTitle(page).equals("加入文章收藏"));

        // Another link opens in a web screen; the article stays.
        eval(page, "document.querySelector('#navigation-container a').click()");
        JieUIWebActivity web = follow(page, JieUIWebActivity.class);
        // The web screen is titled with the link as a full address, and its WebView loads the
        // board list from the local server; the article page must keep its top bar hidden after
        // the link is left.
        assertEquals("https://www.ptt.cc/bbs/Baseball/index.html", web.getTitle());
        waitFor(() -> "看板 Baseball 文章列表 - 批踢踢實業坊".equals(((WebView) web.findViewById(com.evsafen.ui.R.id.webView)).getTitle()));
        assertEquals("\"none\"", eval(page, "document.getElementById('topbar-container').style.display"));
    }

    @Test
    public void adultArticleAsksTheAgeAndSearchesRelatedThreads() {
        JiePTTPageActivity page = openArticle("Gossiping", "M.1797426904.A.303", "問卦", "Re:冬天吃薑母鴨要配什麼飲料？");
        // Gossiping counts as an adult board, so the age dialog appears while the page underneath
        // shows the restricted-content notice.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("請問您成年了嗎？", shadowOf(ask).getTitle());
        assertTrue(screenTexts(page).contains("限制級內容"));
        // For this adult article the share link also carries the full tagged title, URL-encoded as
        // UTF-8, as a title parameter.
        assertEquals("[問卦] Re:冬天吃薑母鴨要配什麼飲料？\nhttps://share-host.example/ptt.php?url=Gossiping/M.1797426904.A.303.html&title="
                + URLEncoder.encode("[問卦] Re:冬天吃薑母鴨要配什麼飲料？", UTF_8), shared(page));

        // The footer value starts an article search for the title with its Re: prefix dropped.
        page.footerLayout.findViewById(com.evsafen.ui.R.id.valueTextView).performClick();
        assertEquals("冬天吃薑母鴨要配什麼飲料？", follow(page, JiePTTSearchArticleActivity.class).getTitle());

        // Answering no to the age question must close the article; settle gives the posted finish
        // time to run before isFinishing is checked.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deletedArticleSaysSoAndGoesBack() {
        // No data row has this id, so the server answers the article request with a 404 page.
        JiePTTPageActivity page = openArticle("Baseball", "M.1000000000.A.000", "閒聊", "不存在");
        waitFor(() -> screenTexts(page).contains("此篇文章已被刪除"));
        assertEquals(View.VISIBLE, page.findViewById(com.evsafen.ui.R.id.defaultLayout).getVisibility());
        // The deleted state shows defaultLayout, and tapping its description leaves the screen.
        page.findViewById(com.evsafen.ui.R.id.defaultDescTextView).performClick();
        assertTrue(page.isFinishing());
    }
}
