/*
 * Feeds hand-built list markup and disp.cc JSON straight into the static parsers of
 * JiePTTArticleDAO and checks the fields of the parsed articles. entry, post and paging build
 * r-ent rows and paging buttons in the same markup that the local server writes for board pages.
 * The last test goes over the network: getDispPttArticleURL fetches a thread from the server that
 * PttTest set up and reports back through a JieResponse callback.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.PttTest;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The article-list parsers behind board and hot-article lists: tags, titles, paging, deleted posts, push counts. */
public class ArticleParseTest extends PttTest {

    private static String entry(String push, String title, String author) {
        return "<div class=\"r-ent\">\n<div class=\"nrec\">" + push + "</div>\n<div class=\"title\">\n" + title
                + "\n</div>\n<div class=\"meta\"><div class=\"date\">12/17</div><div class=\"author\">" + author + "</div></div>\n</div>\n";
    }

    private static String post(String id, String title) {
        return "<a href=\"/bbs/Gossiping/" + id + ".html\">" + title + "</a>";
    }

    private static String paging(String previous) {
        // With previous null, the ‹ 上頁 button is disabled and has no href, as on the oldest page.
        return "<a class=\"btn wide\" href=\"/bbs/Gossiping/index1.html\">最舊</a>\n<a class=\"btn wide"
                + (previous == null ? " disabled\">" : "\" href=\"" + previous + "\">") + "‹ 上頁</a>\n";
    }

    @Test
    public void tagsAndTitlesFollowTheBracketRules() {
        // Each title tests one case: a leading bracket tag, a Re: or Fw: prefix before the tag, a
        // longer bracket word, and no tag at all.
        String[] titles = {"[問卦] 冬天 吃什麼", "Re: [問卦] 冬天吃什麼", "Fw: [新聞] 水庫 回升", "[公告啟事] 板規 修正", "Re: 沒有標籤"};
        StringBuilder html = new StringBuilder(paging("/bbs/Gossiping/index2.html"));
        for (int i = 0; i < titles.length; i++) {
            html.append(entry("", post("M." + i, titles[i]), "a"));
        }
        ArrayList<String> found = new ArrayList<>();
        for (JiePTTArticle article : JiePTTArticleDAO.parsePttArticleList(html.toString())) {
            found.add(article.tag + "|" + article.title);
        }
        // Expected: the tag moves out of the title, Re: and Fw: stay in front, and spaces are
        // removed. The [公告啟事] title stays whole, spaces included, with tag 話題, and the untagged
        // Re: title also gets 話題 but loses its space.
        assertEquals(Arrays.asList("問卦|冬天吃什麼", "問卦|Re:冬天吃什麼", "新聞|Fw:水庫回升", "話題|[公告啟事] 板規 修正",
                "話題|Re:沒有標籤"), found);
    }

    @Test
    public void listPageGivesRowsThePreviousPageAndPushCounts() {
        // Three rows: a push count inside a highlight span, a deleted post with no link, and a
        // bare 爆.
        String html = paging("/bbs/Gossiping/index2.html") + entry("<span class=\"hl f3\">12</span>", post("M.1", "[問卦] 一"), "kuro")
                + entry("", "(本文已被刪除) [pig]", "-") + entry("爆", post("M.3", "[新聞] 三"), "mrt");
        ArrayList<JiePTTArticle> list = JiePTTArticleDAO.parsePttArticleList(html);
        // The deleted row is dropped, leaving two articles.
        assertEquals(2, list.size());
        JiePTTArticle first = list.get(0);
        // Relative links become full addresses on the PTT host, and the board is read from the
        // link. nextPage is the previous-page button's address, the same for every row of the
        // page.
        assertEquals(Arrays.asList("12", "https://www.ptt.cc/bbs/Gossiping/M.1.html", "Gossiping", "kuro", "12/17",
                "https://www.ptt.cc/bbs/Gossiping/index2.html"),
                Arrays.asList(first.reply, first.url, first.board, first.author, first.date, first.nextPage));
        assertEquals(Arrays.asList("爆", "mrt", "https://www.ptt.cc/bbs/Gossiping/index2.html"),
                Arrays.asList(list.get(1).reply, list.get(1).author, list.get(1).nextPage));

        // The oldest page has no previous page.
        assertEquals("", JiePTTArticleDAO.parsePttArticleList(paging(null) + entry("", post("M.1", "[問卦] 一"), "a")).get(0).nextPage);
    }

    @Test
    public void dispThreadsGetShortDatesPlainAuthorsAndTheNextPage() {
        // A single thread in the disp.cc JSON shape, parsed for board id 796 at page number 3.
        String json = "{\"err\":0,\"data\":{\"tlist\":[{\"ti\":\"9107\",\"title\":\"[問卦] 寒流 來了\",\"author\":\"cold.day.\","
                + "\"time\":\"2026-12-07 10:15:00\",\"desc\":\"d\"}]}}";
        JiePTTArticle article = JiePTTArticleDAO.parseDispArticleList(json, "796", 3).get(0);
        // Expected: the tag split off and spaces removed, dots dropped from the author, month/day
        // taken from the time, and nextPage as the following page number (3 gives 4). The thread
        // url is built from board id 796 and the ti value.
        assertEquals(Arrays.asList("問卦", "寒流來了", "coldday", "12/07", "4", "https://disp.cc/api/tread.php?bi=796&ti=9107"),
                Arrays.asList(article.tag, article.title, article.author, article.date, article.nextPage, article.url));
    }

    @Test
    public void dispThreadWithNoPttAddressIsReportedNotOpened() {
        // The callback writes into a one-slot array, so the wait ends on either branch; the test
        // passes only if the failure branch ran with this message.
        String[] answer = {null};
        JiePTTArticleDAO.getDispPttArticleURL("https://disp.cc/api/tread.php?bi=796&ti=1", new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                answer[0] = "opened " + result;
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                answer[0] = message;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("無法取得文章網址", answer[0]);
    }
}
