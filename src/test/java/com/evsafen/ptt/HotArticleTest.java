/*
 * Robolectric test of the hot articles screen: it waits for the first five rows, selects the last
 * to load two more, then taps a row and checks that the article page opens with that article's URL
 * and board.
 */
package com.evsafen.ptt;

import android.widget.ListView;

import com.evsafen.ptt.activity.JiePTTHotArticleActivity;
import com.evsafen.ptt.activity.JiePTTPageActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hot articles. */
public class HotArticleTest extends PttTest {

    @Test
    public void hotThreadsPageOnAndOpenTheirPttArticle() {
        JiePTTHotArticleActivity hot = open(JiePTTHotArticleActivity.class);
        ListView list = listView(hot);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("[問卦]", "寒流來了大家都穿幾件", "coldday", "12/17", "HOT"), texts(row(list, 0)));
        list.setSelection(4);
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("中職明年開季日程出爐", texts(row(list, 6)).get(1));

        // Opening happens later, so the test waits for a started intent before following it to the
        // page.
        clickRow(list, 1);
        waitFor(() -> shadowOf(hot).peekNextStartedActivity() != null);
        JiePTTPageActivity page = follow(hot, JiePTTPageActivity.class);
        assertEquals("https://www.ptt.cc/bbs/Stock/M.1797469295.A.202.html", page.article.url);
        assertEquals("Stock", page.article.board);
    }
}
