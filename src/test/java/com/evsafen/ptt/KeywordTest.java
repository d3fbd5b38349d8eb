/*
 * Robolectric tests of the hot keywords screen and of how JiePTTKeywordDAO splits keywords into
 * newest and recent. The screen test checks both tabs and their rows, that a row opens an article
 * search titled with its keyword, and that refreshing fails while the server cannot be reached and
 * works again once the saved server property is restored. The split test feeds keywords with mixed
 * days straight to the DAO.
 */
package com.evsafen.ptt;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsafen.ptt.activity.JiePTTKeywordActivity;
import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ptt.data.JiePTTKeywordDAO;
import com.evsafen.ptt.vo.JiePTTKeyword;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot keywords, and the split of the keywords by day. */
public class KeywordTest extends PttTest {

    /**
     * First text of each row, the keyword's title.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(texts(row(list, i)).get(0));
        }
        return titles;
    }

    @Test
    public void tabsSplitTheKeywordsRefreshRefetchesAndARowSearches() {
        JiePTTKeywordActivity screen = open(JiePTTKeywordActivity.class);
        waitFor(() -> listView(screen).getAdapter().getCount() > 0);
        ViewGroup tabs = screen.findViewById(com.evsafen.ui.R.id.tabLayout);
        assertEquals(Arrays.asList("最新鄉民懶人包", "近期鄉民懶人包"), texts(tabs));
        assertEquals(Arrays.asList("『寒流』懶人包", "『跨年煙火』懶人包", "『台積電』懶人包", "『中職』懶人包", "『逢甲夜市』懶人包"),
                titles(listView(screen)));
        // Tapping a keyword searches articles for it, titled with the bare keyword without its
        // brackets and suffix.
        clickRow(listView(screen), 0);
        assertEquals("寒流", follow(screen, JiePTTSearchArticleActivity.class).getTitle());

        // The second tab swaps the list to the recent keywords.
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("『薑母鴨』懶人包", "『捷運環狀線』懶人包", "『冬季聯盟』懶人包", "『水庫蓄水率』懶人包", "『冬番』懶人包"),
                titles(listView(screen)));

        // A refresh that fetches again fails while the server is away, and shows rows once it is back.
        String server = System.getProperty(JieHttpClient.SERVER_PROPERTY);
        System.setProperty(JieHttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        shadowOf(screen).clickMenuItem(0);
        assertTrue(screenTexts(screen).contains("正在載入關鍵字中"));
        // A second of main-looper time lets queued work run before waiting for the error text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> screenTexts(screen).contains("無法取得熱門關鍵字"));
        // Putting the saved address back lets the second refresh succeed.
        System.setProperty(JieHttpClient.SERVER_PROPERTY, server);
        shadowOf(screen).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !screenTexts(screen).contains("正在載入關鍵字中"));
        assertFalse(screenTexts(screen).contains("無法取得熱門關鍵字"));
        // The recent tab stays selected through the refresh, so its first keyword leads the list.
        assertEquals("『薑母鴨』懶人包", titles(listView(screen)).get(0));
    }

    private static JiePTTKeyword keyword(String value, String date) {
        JiePTTKeyword keyword = new JiePTTKeyword();
        keyword.value = value;
        keyword.date = date;
        return keyword;
    }

    @Test
    public void newestAreTheKeywordsOfTheFirstKeywordsDay() {
        // a and c share a day, b is a day earlier and d a day later.
        ArrayList<JiePTTKeyword> all = new ArrayList<>(Arrays.asList(keyword("a", "2026/12/17"),
                keyword("b", "2026/12/16"), keyword("c", "2026/12/17"), keyword("d", "2026/12/18")));
        List<String> newest = new ArrayList<>(), recent = new ArrayList<>();
        JiePTTKeywordDAO.getNewKeywordList(all).forEach(k -> newest.add(k.value));
        JiePTTKeywordDAO.getOldKeywordList(all).forEach(k -> recent.add(k.value));
        // Newest are the keywords of the first keyword's day, a's, kept in order: a and c; all
        // others are recent, b and d, even d whose day is later.
        assertEquals(Arrays.asList("a", "c"), newest);
        assertEquals(Arrays.asList("b", "d"), recent);
    }
}
