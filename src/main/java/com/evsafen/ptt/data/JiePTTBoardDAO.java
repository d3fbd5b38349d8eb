/*
 * Loads ptt.cc board lists from three places: the hot-board page, a category page and Google
 * results limited to ptt.cc. Each get method sends an asynchronous request and parses the body
 * into JiePTTBoard objects in the success callback. It then gives the caller either the list or a
 * fixed failure message, and an empty parse is also reported as failure. The hot-board list is
 * cached in the static hotBoardList. getHotBoardList reuses it while it is non-empty,
 * updateHotBoardList clears it to force a refetch, and JiePTTHotBoardCallback overwrites it
 * directly.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieGoogleSearch;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieGoogleArticle;

import java.util.ArrayList;

public class JiePTTBoardDAO {

    /**
     * Shared cache of the last parsed hot-board list. An empty list means not loaded, so a fetch
     * that parsed nothing is tried again on the next call.
     */
    static ArrayList<JiePTTBoard> hotBoardList = new ArrayList<JiePTTBoard>();

    public static void getHotBoardList(final JieResponse response) {
        if (hotBoardList.size() == 0) {
            JiePrint.print("https://www.ptt.cc/bbs/hotboards.html");
            JieHttpClient.get("https://www.ptt.cc/bbs/hotboards.html", new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject passObject) {
                    hotBoardList = parseHotBoardList(result.toString());
                    if (hotBoardList.size() > 0) {
                        response.onSuccess(hotBoardList);
                    } else {
                        response.onFailure("查無熱門看板");
                    }
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    JiePrint.print(message);
                    response.onFailure("無法取得熱門看板");
                }
            });
        } else {
            response.onSuccess(hotBoardList);
        }
    }

    /**
     * Replaces the cache with a new empty list before calling getHotBoardList, which forces the
     * network branch. A caller still holding the old list keeps it unchanged.
     */
    public static void updateHotBoardList(final JieResponse response) {
        hotBoardList = new ArrayList<JiePTTBoard>();
        getHotBoardList(response);
    }

    /**
     * Each entry is cut from its b-ent marker to the first closing anchor, and html is then
     * advanced past that chunk so the loop moves on. Any Exception is printed and the boards
     * parsed so far are returned.
     */
    static ArrayList<JiePTTBoard> parseHotBoardList(String html) {
        ArrayList<JiePTTBoard> list = new ArrayList<JiePTTBoard>();
        try {
            if (html.contains("<div class=\"b-ent\">")) {
                while (html.contains("<div class=\"b-ent\">")) {
                    String b_ent_html = JieStringTools.substringAfterFromTo(html, "<div class=\"b-ent\">", "</a>");
                    JiePTTBoard board = new JiePTTBoard();
                    board.popularity = JieStringTools.substringAfterFromTo(b_ent_html, "<div class=\"board-nuser\">", "</div>");
                    // A user count may be wrapped in a span with attributes. Removing the closing
                    // tag and then keeping the text after the opening tag's "> leaves only the
                    // count.
                    board.popularity = board.popularity.replace("</span>", "");
                    if (board.popularity.contains("\">")) {
                        board.popularity = JieStringTools.substringAfterFrom(board.popularity, "\">");
                    }
                    board.name = JieStringTools.substringAfterFromTo(b_ent_html, "<div class=\"board-name\">", "</div>");
                    board.title = JieStringTools.substringAfterFromTo(b_ent_html, "<div class=\"board-title\">", "</div>");
                    // The numeric HTML entity in the title is replaced with the literal ◎
                    // character.
                    board.title = board.title.replace("&#9678;", "◎");
                    board.url = "https://www.ptt.cc/bbs/" + board.name + "/index.html";
                    list.add(board);
                    html = JieStringTools.substringAfterFrom(html, b_ent_html);
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return list;
    }

    public static void getCategoryBoardList(String url, final JieResponse response) {
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JiePTTBoard> boardList = parseCategoryBoardList(result.toString());
                if (boardList.size() > 0) {
                    response.onSuccess(boardList);
                } else {
                    response.onFailure("查無分類看板");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                response.onFailure("無法取得分類看板");
            }
        });
    }

    /**
     * Uses the same chunk-and-advance scan as parseHotBoardList, with these differences: no
     * exception handling, an empty popularity, and the link read from the href and made absolute.
     * Two entities are mapped to ◎, and every space is removed from the title.
     */
    static ArrayList<JiePTTBoard> parseCategoryBoardList(String html) {
        ArrayList<JiePTTBoard> boardList = new ArrayList<JiePTTBoard>();
        if (html.contains("<div class=\"b-ent\">")) {
            while (html.contains("<div class=\"b-ent\">")) {
                String boardHTML = JieStringTools.substringAfterFromTo(html, "<div class=\"b-ent\">", "</a>");
                JiePTTBoard board = new JiePTTBoard();
                board.popularity = "";
                board.url = JieStringTools.substringAfterFromTo(boardHTML, "href=\"", "\">");
                board.url = "https://www.ptt.cc" + board.url;
                board.name = JieStringTools.substringAfterFromTo(boardHTML, "<div class=\"board-name\">", "</div>");
                board.title = JieStringTools.substringAfterFromTo(boardHTML, "<div class=\"board-title\">", "</div>");
                board.title = board.title.replace("&#931;", "◎");
                board.title = board.title.replace("&#9678;", "◎");
                board.title = board.title.replaceAll(" ", "");
                boardList.add(board);
                html = JieStringTools.substringAfterFrom(html, boardHTML);
            }
        }
        return boardList;
    }

    /**
     * Searches Google for the board name with the board keyword, always at page 0. The search
     * helper's no-result message becomes this DAO's no-board message.
     */
    public static void srarchBoardList(String boardName, final JieResponse response) {
        String query = "site:ptt.cc " + "看板 " + boardName;
        JieGoogleSearch.search(query, 0, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JiePTTBoard> boardList = parseSearchBoardList((ArrayList<JieGoogleArticle>) result);
                if (boardList.size() > 0) {
                    response.onSuccess(boardList);
                } else {
                    response.onFailure("查無看板");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                if (message.equals("查無搜尋結果")) {
                    response.onFailure("查無看板");
                } else {
                    response.onFailure(message);
                }
            }
        });
    }

    /**
     * Accepts two title shapes. On a board list page, the name lies between 看板 and 文章列表 and the
     * result URL must contain index.html. On an article page, the name lies between -看板 and -批,
     * and the index URL is built from it. Empty names are dropped, and a name already in the list
     * is skipped, so the first result for a board wins.
     */
    private static ArrayList<JiePTTBoard> parseSearchBoardList(ArrayList<JieGoogleArticle> googleArticleList) {
        ArrayList<JiePTTBoard> boardList = new ArrayList<JiePTTBoard>();
        for (JieGoogleArticle googleArticle : googleArticleList) {
            if (googleArticle.title.contains("文章列表")) {
                JiePTTBoard board = new JiePTTBoard();
                if (googleArticle.title.contains("看板")) {
                    board.name = JieStringTools.substringAfterFromTo(googleArticle.title, "看板", "文章列表");
                    board.url = googleArticle.url;
                    if (board.url.contains("index.html") && !board.name.equals("")) {
                        if (JieArrayListTools.getObjectByKey("name", board.name, boardList) == null) {
                            boardList.add(board);
                        }
                    }
                }
            } else {
                JiePTTBoard board = new JiePTTBoard();
                if (googleArticle.title.contains("-看板") && googleArticle.title.contains("-批")) {
                    board.name = JieStringTools.substringAfterFromTo(googleArticle.title, "-看板", "-批");
                    board.url = "https://www.ptt.cc/bbs/" + board.name + "/index.html";
                    if (!board.name.equals("")) {
                        if (JieArrayListTools.getObjectByKey("name", board.name, boardList) == null) {
                            boardList.add(board);
                        }
                    }
                }
            }
        }
        return boardList;
    }

}
