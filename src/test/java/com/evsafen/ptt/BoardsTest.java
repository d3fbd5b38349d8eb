/*
 * Robolectric tests of the board screens: hot boards, the category tree, board search and the age
 * prompt shown before adult boards. Each test drives an activity, reads its rows back as text and
 * follows started activities to check where a tap leads. Two tests go straight to the list content
 * or to JiePTTAgeChecker to pin down the popularity bands and the adult-board rule. Search failure
 * is produced by pointing JieHttpClient's server property at an address where nothing answers.
 */
package com.evsafen.ptt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evsafen.ptt.activity.JiePTTArticleActivity;
import com.evsafen.ptt.activity.JiePTTCagetoryBoardActivity;
import com.evsafen.ptt.activity.JiePTTHotBoardActivity;
import com.evsafen.ptt.activity.JiePTTSearchBoardActivity;
import com.evsafen.ptt.activity.MainActivity;
import com.evsafen.ptt.content.JiePTTBoardListContent;
import com.evsafen.ptt.util.JiePTTAgeChecker;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot boards, category boards, board search and the age check. */
public class BoardsTest extends PttTest {

    /** Each row as its popularity label, name, title and date, joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A missing field still keeps its separator, so a category row with no label or date
            // reads like "|Tea|…|".
            rows.add(String.join("|", texts(row(list, i))));
        }
        return rows;
    }

    private static ListView loaded(Activity screen) {
        // Returns only once a first row exists, so callers can read rows straight away.
        waitFor(() -> listView(screen).getAdapter().getCount() > 0);
        return listView(screen);
    }

    private static int labelColour(ListView list, int position) {
        // Text colour of the row's popularity label, its iconTextView.
        return ((TextView) row(list, position).findViewById(R.id.iconTextView)).getCurrentTextColor();
    }

    @Test
    public void hotBoardsShowPopularityRefreshSearchAndOpenABoard() {
        JiePTTHotBoardActivity screen = open(JiePTTHotBoardActivity.class);
        ListView list = loaded(screen);
        assertEquals(Arrays.asList("爆|Gossiping|◎[八卦]不要停下來啊|", "爆|C_Chat|◎[希洽] 動漫閒聊|", "爆|Stock|◎[股票] 台股與投資|",
                "爆|Baseball|◎[棒球] 中職與國際棒球|", "HOT|sex|◎[sex] 兩性話題|", "43|Tea|◎茶香四溢 品茗交流|"), rows(list));
        assertEquals(0xFF66FF66, labelColour(list, 0));

        // Menu item 0 refreshes: the loading text shows at once, and after a second of main-looper
        // time the updated message takes its place.
        shadowOf(screen).clickMenuItem(0);
        assertTrue(screenTexts(screen).contains("正在載入看板中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> screenTexts(screen).contains("已更新熱門看板"));
        assertFalse(screenTexts(screen).contains("正在載入看板中"));

        // Menu item 1 must start board search; the hot list is still the screen under test, and
        // its row 1 opens C_Chat.
        shadowOf(screen).clickMenuItem(1);
        follow(screen, JiePTTSearchBoardActivity.class);
        clickRow(list, 1);
        assertEquals("C_Chat", follow(screen, JiePTTArticleActivity.class).getTitle());
    }

    @Test
    public void popularityBandsSetTheLabelAndItsColour() {
        JiePTTSearchBoardActivity screen = open(JiePTTSearchBoardActivity.class);
        JiePTTBoardListContent content = new JiePTTBoardListContent();
        screen.addBodyContent(content);
        // Each value falls in a different band: 99 stays a number in gray, 999 reads HOT and 1999
        // the full mark, both white, and from 4999 up the full mark turns red, blue, cyan, green,
        // yellow and then magenta; the non-number is shown as it is, in gray.
        for (String popularity : new String[]{"99", "999", "1999", "4999", "9999", "29999", "59999", "99999", "100000", "爆!"}) {
            JiePTTBoard board = new JiePTTBoard();
            board.popularity = popularity;
            content.boardList.add(board);
        }
        content.update();
        // The list is taken from the content's own root view, not looked up on the screen.
        ListView list = (ListView) ((ViewGroup) content.rootView).getChildAt(0);
        List<String> labels = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(texts(row(list, i)).get(0));
            colours.add(labelColour(list, i));
        }
        assertEquals(Arrays.asList("99", "HOT", "爆", "爆", "爆", "爆", "爆", "爆", "爆", "爆!"), labels);
        assertEquals(Arrays.asList(0xFF9E9E9E, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFF6666, 0xFF6666FF, 0xFF66FFFF,
                0xFF66FF66, 0xFFFFFF66, 0xFFFF66FF, 0xFF9E9E9E), colours);
    }

    @Test
    public void categoriesLeadToBoardsAndTheirArticles() {
        // The third home row, position 2, leads to the category screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(listView(home), 2);
        JiePTTCagetoryBoardActivity root = follow(home, JiePTTCagetoryBoardActivity.class);
        assertEquals(Arrays.asList("|生活娛樂館|◎生活娛樂館|", "|運動|◎運動與體育|", "|動漫遊戲|◎動漫與遊戲|", "|財經|◎財經投資|"),
                rows(loaded(root)));

        // Tapping a category opens the same activity again one level down, titled with the
        // category's name.
        clickRow(listView(root), 0);
        JiePTTCagetoryBoardActivity category = follow(root, JiePTTCagetoryBoardActivity.class);
        assertEquals("生活娛樂館", category.getTitle());
        assertEquals(Arrays.asList("|綜合討論|◎八卦與閒聊|", "|Tea|◎茶香四溢品茗交流|"), rows(loaded(category)));
        clickRow(listView(category), 1);
        assertEquals("Tea", follow(category, JiePTTArticleActivity.class).getTitle());
    }

    @Test
    public void boardSearchFindsBoardsOrSaysWhyNot() {
        JiePTTSearchBoardActivity screen = open(JiePTTSearchBoardActivity.class);
        SearchView search = (SearchView) ((ViewGroup) screen.findViewById(com.evsafen.ui.R.id.searchLayout)).getChildAt(0);
        // Passing true submits the query, as pressing search would.
        search.setQuery("Baseball", true);
        assertEquals(Arrays.asList("|Baseball"), rows(loaded(screen)));

        search.setQuery("Volleyball", true);
        waitFor(() -> screenTexts(screen).contains("查無看板"));

        // From here requests go to an address where nothing answers, so the query that just found
        // a board now fails.
        System.setProperty(JieHttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        search.setQuery("Baseball", true);
        waitFor(() -> screenTexts(screen).contains("無法取得搜尋結果"));
        // On failure the error view's description becomes a report link that opens the report URL
        // with ACTION_VIEW.
        TextView report = screen.findViewById(com.evsafen.ui.R.id.defaultDescTextView);
        assertEquals("回報錯誤", report.getText().toString());
        report.performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(screen.getString(com.evsafen.ui.R.string.reportURL), browser.getDataString());
    }

    /** Checks that the age prompt (or its remember prompt) is up and presses a button. */
    private static void answer(String positive, int button) {
        // The latest dialog is the one just raised; idling the main looper after the press lets
        // its outcome run before the caller checks what opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null when nothing started; Robolectric hands each started intent out once, so an earlier
        // one is not seen again.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void adultBoardsAskFirstAndCanRememberTheAnswer() {
        JiePTTHotBoardActivity screen = open(JiePTTHotBoardActivity.class);
        ListView list = loaded(screen);
        String articles = JiePTTArticleActivity.class.getName();
        // Declining the age prompt opens nothing.
        clickRow(list, 0);
        answer("我已成年", AlertDialog.BUTTON_NEGATIVE);
        assertNull(opened(screen));

        // Accepting without remembering opens the board, and row 4, another adult board, shows
        // that the prompt comes back.
        clickRow(list, 0);
        answer("我已成年", AlertDialog.BUTTON_POSITIVE);
        answer("記住此設定", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(articles, opened(screen));

        clickRow(list, 4);
        answer("我已成年", AlertDialog.BUTTON_POSITIVE);
        answer("記住此設定", AlertDialog.BUTTON_POSITIVE);
        assertEquals(articles, opened(screen));

        // With the answer remembered, the adult board opens with no dialog up; the latest dialog
        // is the one already dismissed.
        clickRow(list, 0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(articles, opened(screen));
    }

    @Test
    public void adultBoardsAreGossipingAndNamesHoldingLowerCaseSex() {
        // Gossiping matches only exactly, while any name containing lower-case "sex" counts, so
        // Asexual does and Sex does not.
        for (String board : new String[]{"Gossiping", "sex", "Asexual"}) {
            assertTrue(board, JiePTTAgeChecker.isAdultBoard(board));
        }
        for (String board : new String[]{"Sex", "gossiping", "Gossiping2", "Baseball"}) {
            assertFalse(board, JiePTTAgeChecker.isAdultBoard(board));
        }
    }
}
