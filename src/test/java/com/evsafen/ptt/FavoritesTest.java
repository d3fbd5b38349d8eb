/*
 * Robolectric tests of the favourite board and article screens, the favourites store behind them
 * and the ad settings a board screen switches. Items are put into JiePTTFavoriteDAO directly and
 * the screens are paused and resumed to pick them up; rows are then dragged, tapped in delete mode
 * and removed through the tip's button while the stored order is read back from the local data
 * file. Empty states and their links, the choice between an ad row and the banner, and how a board
 * screen sets and restores the ad settings are checked along the way.
 */
package com.evsafen.ptt;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evsafen.ptt.activity.JiePTTArticleActivity;
import com.evsafen.ptt.activity.JiePTTFavoriteArticleActivity;
import com.evsafen.ptt.activity.JiePTTFavoriteBoardActivity;
import com.evsafen.ptt.activity.JiePTTHotArticleActivity;
import com.evsafen.ptt.activity.JiePTTHotBoardActivity;
import com.evsafen.ptt.activity.JiePTTPageActivity;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieLocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite boards and articles and the ad switch. */
public class FavoritesTest extends PttTest {

    /**
     * Title and URL come from the name, so two boards built from one name match on every field set
     * here.
     */
    private static JiePTTBoard board(String name) {
        JiePTTBoard board = new JiePTTBoard();
        board.name = name;
        board.title = name + " title";
        board.url = "https://www.ptt.cc/bbs/" + name + "/index.html";
        return board;
    }

    private static JiePTTArticle article(String title) {
        JiePTTArticle article = new JiePTTArticle();
        article.tag = "問卦";
        article.title = title;
        article.board = "Gossiping";
        article.url = "https://www.ptt.cc/bbs/Gossiping/" + title + ".html";
        return article;
    }

    private static List<String> storedBoardNames() {
        List<String> names = new ArrayList<>();
        // Reads the store's data file, so the order checked is what was saved, not what the list
        // shows.
        for (JiePTTBoard board : new JieLocalData("favorite_board.data").getDataList(JiePTTBoard.class)) {
            names.add(board.name);
        }
        return names;
    }

    private static void touch(ListView list, int action, int position) {
        // Children are counted from the first visible row, so the adapter position is shifted to
        // reach the row on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A touch at x 10 and the row's vertical middle, which the list maps to that row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void favouriteBoardsDragDeleteAndEmptyState() {
        ActivityController<JiePTTFavoriteBoardActivity> controller = Robolectric.buildActivity(JiePTTFavoriteBoardActivity.class).setup();
        JiePTTFavoriteBoardActivity screen = controller.get();
        // With the store empty the empty text shows, and its link opens hot boards.
        assertTrue(screenTexts(screen).contains("目前沒有最愛看板"));
        screen.findViewById(com.evsafen.ui.R.id.defaultDescTextView).performClick();
        follow(screen, JiePTTHotBoardActivity.class);

        // Added from a board's screen; each new one goes first.
        JiePTTFavoriteDAO.insertBoard(board("C"));
        JiePTTFavoriteDAO.insertBoard(board("B"));
        JiePTTFavoriteDAO.insertBoard(board("A"));
        // Pausing and resuming makes the screen read the store again.
        controller.pause().resume();
        ListView list = listView(screen);
        assertEquals("A", texts(row(list, 0)).get(1));
        // A short list gets an ad row at its end instead of the banner.
        assertEquals(4, list.getCount());
        assertEquals(View.GONE, screen.bodyBannerAdLayout.getVisibility());

        // Long-press A and drag it over C: the stored order follows.
        shadowOf(Looper.getMainLooper()).idle();
        // The long press on row 0 starts a drag; moving to row 2 and lifting there moves A to the
        // end, saved as B, C, A.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        touch(list, MotionEvent.ACTION_MOVE, 2);
        touch(list, MotionEvent.ACTION_UP, 2);
        assertEquals(Arrays.asList("B", "C", "A"), storedBoardNames());

        // Delete mode: a tap asks, the tip's button removes.
        shadowOf(screen).clickMenuItem(1);
        assertTrue(texts(row(list, 0)).contains("取消最愛"));
        clickRow(list, 0);
        screen.findViewById(com.evsafen.ui.R.id.tipsButton).performClick();
        assertEquals(Arrays.asList("C", "A"), storedBoardNames());
        assertEquals("C", texts(row(list, 0)).get(1));

        // Removing the last one ends delete mode: a board added later opens on a tap.
        for (int i = 0; i < 2; i++) {
            clickRow(list, 0);
            screen.findViewById(com.evsafen.ui.R.id.tipsButton).performClick();
        }
        JiePTTFavoriteDAO.insertBoard(board("D"));
        controller.pause().resume();
        clickRow(listView(screen), 0);
        follow(screen, JiePTTArticleActivity.class);
    }

    @Test
    public void favouriteArticlesUseTheBannerWhenTheListIsLongAndKeepTheirOrder() {
        ActivityController<JiePTTFavoriteArticleActivity> controller = Robolectric.buildActivity(JiePTTFavoriteArticleActivity.class).setup();
        JiePTTFavoriteArticleActivity screen = controller.get();
        // Each new article goes first, so inserting d to a leaves a at row 0.
        for (String title : new String[]{"d", "c", "b", "a"}) {
            JiePTTFavoriteDAO.insertArticel(article(title));
        }
        controller.pause().resume();
        ListView list = listView(screen);
        // Four articles and no ad row: this list gets the banner instead.
        assertEquals(4, list.getCount());
        assertEquals(View.VISIBLE, screen.bodyBannerAdLayout.getVisibility());
        assertEquals("a", texts(row(list, 0)).get(1));

        shadowOf(screen).clickMenuItem(1);
        // Each removal moves the next article up, so row 0 is tapped four times.
        for (int i = 0; i < 4; i++) {
            clickRow(list, 0);
            screen.findViewById(com.evsafen.ui.R.id.tipsButton).performClick();
        }
        assertTrue(JiePTTFavoriteDAO.getArticleList().isEmpty());
        assertTrue(screenTexts(screen).contains("目前沒有文章收藏"));
        // The empty state's link leads to hot articles.
        screen.findViewById(com.evsafen.ui.R.id.defaultDescTextView).performClick();
        follow(screen, JiePTTHotArticleActivity.class);

        // Delete mode ended with the last one: an article added later opens on a tap.
        JiePTTFavoriteDAO.insertArticel(article("e"));
        controller.pause().resume();
        clickRow(listView(screen), 0);
        follow(screen, JiePTTPageActivity.class);
    }

    @Test
    public void favouriteStoreComparesTheStoredFields() {
        open(JiePTTFavoriteBoardActivity.class);
        JiePTTBoard stock = board("Stock");
        JiePTTFavoriteDAO.insertBoard(stock);
        // Fields that are not stored do not matter; a stored one does.
        stock.popularity = "5120";
        assertTrue(JiePTTFavoriteDAO.contains(stock));
        JiePTTBoard other = board("Stock");
        other.url = "https://www.ptt.cc/bbs/Stock/index2.html";
        // A different URL alone is enough for the board not to match.
        assertFalse(JiePTTFavoriteDAO.contains(other));
        JiePTTFavoriteDAO.insertBoard(board("Tea"));
        // Tea, inserted last, sits first; swapping positions 0 and 1 gives Stock, Tea.
        JiePTTFavoriteDAO.swapBoard(0, 1);
        assertEquals(Arrays.asList("Stock", "Tea"), storedBoardNames());
        // Removal finds the board by the same stored fields, even with popularity changed.
        JiePTTFavoriteDAO.removeBoard(stock);
        assertEquals(Arrays.asList("Tea"), storedBoardNames());
    }

    @Test
    public void boardScreenUsesVponUntilItIsLeft() {
        // A board screen switches the ad tools to another service showing only the body banner;
        // finishing it puts the defaults back.
        JiePTTArticleActivity screen = open(JiePTTArticleActivity.class, board("Baseball"));
        assertEquals("Vpon", JieAdTools.defaultService);
        assertTrue(JieAdTools.onlyShowBodyBannerAd);
        assertTrue(texts(((JieUIActivity) screen).bodyBannerAdLayout).contains("廣告 · Vpon"));
        screen.finish();
        assertEquals("adMob", JieAdTools.defaultService);
        assertFalse(JieAdTools.onlyShowBodyBannerAd);
    }
}
