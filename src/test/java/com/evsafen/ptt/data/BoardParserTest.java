/*
 * Runs the static board parsers of JiePTTBoardDAO on hand-built b-ent markup, with no server or
 * Robolectric, and compares name, popularity, title and url joined by |.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTBoard;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The page readers behind hot boards and category boards. */
public class BoardParserTest {

    private static String entry(String href, String name, String users, String title) {
        return "<div class=\"b-ent\">\n<a class=\"board\" href=\"" + href + "\"><div class=\"board-name\">" + name
                + "</div><div class=\"board-nuser\">" + users + "</div><div class=\"board-class\">x</div>"
                + "<div class=\"board-title\">" + title + "</div></a>\n</div>\n";
    }

    private static List<String> fields(ArrayList<JiePTTBoard> boards) {
        List<String> fields = new ArrayList<>();
        for (JiePTTBoard board : boards) {
            fields.add(board.name + "|" + board.popularity + "|" + board.title + "|" + board.url);
        }
        return fields;
    }

    /**
     * The timeout fails the test instead of letting it hang if a parser keeps looping over the
     * input.
     */
    @Test(timeout = 5000)
    public void hotBoardsReadPopularityWithOrWithoutSpanAndStop() {
        // Popularity is read both from inside a highlight span and as bare text, and the &#9678;
        // entity must come out as ◎.
        String html = "<body>" + entry("/bbs/Gossiping/index.html", "Gossiping", "<span class=\"hl f6\">42315</span>", "&#9678;[八卦] 閒聊")
                + entry("/bbs/Tea/index.html", "Tea", "43", "◎茶香 品茗") + "</body>";
        assertEquals(Arrays.asList("Gossiping|42315|◎[八卦] 閒聊|https://www.ptt.cc/bbs/Gossiping/index.html",
                "Tea|43|◎茶香 品茗|https://www.ptt.cc/bbs/Tea/index.html"), fields(JiePTTBoardDAO.parseHotBoardList(html)));
    }

    @Test(timeout = 5000)
    public void categoriesKeepTheLinkAndDropSpaces() {
        // A /cls/ link becomes a full address, popularity stays empty even for a row with a count,
        // and spaces are removed from titles.
        String html = entry("/cls/5", "綜合討論", "", "&#9678;八卦 與 閒聊") + entry("/bbs/Tea/index.html", "Tea", "43", "◎茶香 品茗");
        assertEquals(Arrays.asList("綜合討論||◎八卦與閒聊|https://www.ptt.cc/cls/5",
                "Tea||◎茶香品茗|https://www.ptt.cc/bbs/Tea/index.html"), fields(JiePTTBoardDAO.parseCategoryBoardList(html)));
    }
}
