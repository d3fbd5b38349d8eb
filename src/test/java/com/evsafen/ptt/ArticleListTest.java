/*
 * Robolectric tests of a board's article screen and of the article list content. The first opens a
 * board, waits for its rows, scrolls to load an older page until no more come, then toggles the
 * favourite through the menu and the tip's button while checking the store and the menu title. The
 * second fills a bare content with articles whose reply values cover every colour band and checks
 * each row's reply colour.
 */
package com.evsafen.ptt;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.ptt.activity.JiePTTArticleActivity;
import com.evsafen.ptt.content.JiePTTArticleListContent;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieColor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A board's articles and the push-count colours of article rows. */
public class ArticleListTest extends PttTest {

    /**
     * Title of the first options menu item, the favourite toggle, whose text switches between
     * adding and removing the board.
     */
    private static String menuTitle(JiePTTArticleActivity screen) {
        return shadowOf(screen).getOptionsMenu().getItem(0).getTitle().toString();
    }

    @Test
    public void boardListsPagesToTheOldestAndTogglesTheFavourite() {
        JiePTTBoard board = new JiePTTBoard();
        board.name = "Gossiping";
        board.url = "https://www.ptt.cc/bbs/Gossiping/index.html";
        JiePTTArticleActivity screen = open(JiePTTArticleActivity.class, board);
        ListView list = listView(screen);
        // The newest page and the one before it; the deleted post has no row.
        waitFor(() -> list.getAdapter().getCount() == 9);
        // The count is checked again after settle, so a page that loaded late would be caught
        // here.
        settle();
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(Arrays.asList("[問卦]", "早餐店奶茶到底是什麼茶", "breakfast", "12/17", "1"), texts(row(list, 0)));
        assertEquals("台北101跨年煙火秒數公布", texts(row(list, 5)).get(1));
        // Selecting the last row, position 8, scrolls to the end and loads the older page, which
        // adds three rows for twelve in all.
        list.setSelection(8);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(Arrays.asList("[問卦]", "Re:冬天吃薑母鴨要配什麼飲料？", "oolong", "12/16", ""), texts(row(list, 11)));
        // At the end of the oldest page nothing more loads, so the count stays at 12.
        list.setSelection(11);
        settle();
        assertEquals(12, list.getAdapter().getCount());

        shadowOf(screen).clickMenuItem(0);
        assertTrue(JiePTTFavoriteDAO.contains(board));
        waitFor(() -> menuTitle(screen).equals("取消最愛看板"));
        // A second menu click only asks; the board stays stored until the tip's button confirms
        // the removal.
        shadowOf(screen).clickMenuItem(0);
        assertTrue(JiePTTFavoriteDAO.contains(board));
        screen.findViewById(com.evsafen.ui.R.id.tipsButton).performClick();
        assertFalse(JiePTTFavoriteDAO.contains(board));
        waitFor(() -> menuTitle(screen).equals("加入最愛看板"));
    }

    @Test
    public void pushCountsAreColouredByValue() {
        JieUIActivity screen = Robolectric.buildActivity(JieUIActivity.class).setup().get();
        JiePTTArticleListContent content = new JiePTTArticleListContent();
        screen.addBodyContent(content);
        // One reply per band: the special mark, an X-prefixed value, 1 and 9, 10 and 99, zero,
        // empty and unrecognised text.
        String[] replies = {"爆", "X1", "1", "9", "10", "99", "0", "", "HOT"};
        for (String reply : replies) {
            JiePTTArticle article = new JiePTTArticle();
            article.reply = reply;
            content.articleList.add(article);
        }
        content.update();
        int red = Color.parseColor("#ff6666"), green = Color.parseColor("#66ff66"), yellow = Color.parseColor("#ffff66");
        // Expected colours in the same order: the mark red, X-prefixed gray, single digits green,
        // two digits yellow, and zero, empty and HOT all white.
        int[] colours = {red, JieColor.gray, green, green, yellow, yellow, JieColor.white, JieColor.white, JieColor.white};
        ListView list = listView(screen);
        for (int i = 0; i < replies.length; i++) {
            TextView reply = row(list, i).findViewById(R.id.replyTextView);
            // The reply text is the failure message, so a failing assert names the row whose
            // colour is wrong.
            assertEquals(replies[i], colours[i], reply.getCurrentTextColor());
        }
    }
}
