/*
 * Fetches article lists from three sources and turns them into JiePTTArticle objects: ptt.cc board
 * pages scraped by marker strings, the disp.cc list API read as JSON, and Google results limited
 * to ptt.cc. Each get method sends an asynchronous request through JieHttpClient or
 * JieGoogleSearch and parses the body in its success callback. It then gives the caller's response
 * either the list or a fixed failure message, and an empty parse counts as failure. All three
 * parsers share parseArticleTag and parseArticleTitle, which split a bracketed tag off the title.
 * The nextPage field holds the paging cursor, and its form differs by source: a full URL, a page
 * number or a search offset.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieGoogleSearch;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieGoogleArticle;

import java.util.ArrayList;
import java.util.HashMap;

public class JiePTTArticleDAO {

    public static void getPTTArticleList(String url, JieResponse response) {
        JiePrint.print(url);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", url.replace("https://www.ptt.cc", ""));
        params.put("yes", "yes");
        JieHttpClient.post("https://www.ptt.cc/ask/over18", params, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JiePTTArticle> articleList = parsePttArticleList(result.toString());
                if (articleList.size() > 0) {
                    response.onSuccess(articleList);
                } else {
                    response.onFailure("查無文章列表");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                response.onFailure("無法取得文章列表");
            }
        });
    }

    /**
     * Scrapes a board page by repeated marker searches. Any Exception is printed and the articles
     * collected so far are returned, which may be an empty list.
     */
    public static ArrayList<JiePTTArticle> parsePttArticleList(String html) {
        ArrayList<JiePTTArticle> pttArticleList = new ArrayList<JiePTTArticle>();
        try {
            String nextPage = "";
            // The older-page link sits between the oldest and previous-page anchors. Only an href
            // containing html is kept and made absolute; otherwise nextPage stays empty. Every
            // article on the page gets the same value.
            if (html.contains("最舊</a>")) {
                nextPage = JieStringTools.substringAfterFromTo(html, "最舊</a>", "上頁</a>");
                nextPage = JieStringTools.substringAfterFromTo(nextPage, "href=\"", "\"");
                if (nextPage.contains("html")) {
                    nextPage = "https://www.ptt.cc" + nextPage;
                } else {
                    nextPage = "";
                }
            }
            if (html.contains("<div class=\"r-ent\">")) {
                // Each pass works on the text from the next entry marker onward, then cuts html
                // past that entry's author marker. Without that advance the loop would not end.
                while (html.contains("<div class=\"r-ent\">")) {
                    String pttArticleHtml = JieStringTools.substringAfterFrom(html, "<div class=\"r-ent\">");
                    JiePTTArticle pttArticle = new JiePTTArticle();
                    pttArticle.nextPage = nextPage;
                    pttArticle.reply = JieStringTools.substringAfterFromTo(pttArticleHtml, "<div class=\"nrec\">", "</div>");
                    // A push count wrapped in a span is reduced to the span's text; a plain count
                    // is kept as it is.
                    if (pttArticle.reply.contains("span")) {
                        pttArticle.reply = JieStringTools.substringAfterFromTo(pttArticle.reply, ">", "</span>");
                    }
                    String title = JieStringTools.substringAfterFromTo(pttArticleHtml, "<div class=\"title\">", "</div>");
                    // Entries whose title cell has no link are skipped but are still advanced past
                    // below. The URL is the first link after the entry marker, with the host added
                    // in front.
                    if (title.contains("<a href=\"")) {
                        pttArticle.url = JieStringTools.substringAfterFromTo(pttArticleHtml, "<a href=\"", "\">");
                        pttArticle.url = "https://www.ptt.cc" + pttArticle.url;
                        pttArticle.title = JieStringTools.fromHtml(JieStringTools.substringAfterFromTo(pttArticleHtml, "html\">", "</a>"));
                        pttArticle.tag = parseArticleTag(pttArticle.title);
                        // The default tag is two characters long, so a title without ] always
                        // takes the else branch. A bracketed tag longer than two characters is
                        // replaced by the default, and the title keeps its brackets.
                        if (pttArticle.tag.length() > 2) {
                            pttArticle.tag = "話題";
                        } else {
                            pttArticle.title = parseArticleTitle(pttArticle.title);
                        }
                        pttArticle.date = JieStringTools.substringAfterFromTo(pttArticleHtml, "<div class=\"date\">", "</div>");
                        pttArticle.author = JieStringTools.substringAfterFromTo(pttArticleHtml, "<div class=\"author\">", "</div>");
                        pttArticle.board = JieStringTools.substringAfterFromTo(pttArticle.url, "/bbs/", "/");
                        pttArticleList.add(pttArticle);
                    }
                    html = JieStringTools.substringAfterFrom(pttArticleHtml, "class=\"author\">");
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return pttArticleList;
    }

    /**
     * Requests one page of the disp.cc thread list. The callback captures boardId and page because
     * the parser needs them to build thread URLs and the next page number.
     */
    public static void getDispArticleList(final String boardId, final int page, final JieResponse response) {
        JieHttpClient.get("https://disp.cc/api/board.php?act=tlist&bi=" + boardId + "&pageNum=" + page, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JiePTTArticle> dispArticleList = parseDispArticleList(result.toString(), boardId, page);
                if (dispArticleList.size() > 0) {
                    response.onSuccess(dispArticleList);
                } else {
                    response.onFailure("查無文章列表");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                response.onFailure("無法取得文章列表");
            }
        });
    }

    /**
     * Reads the data.tlist array from the JSON. Nothing here catches exceptions, so an error
     * raised by the JSON or date helpers goes up into the HTTP success callback instead of giving
     * an empty list.
     */
    public static ArrayList<JiePTTArticle> parseDispArticleList(String json, String boardId, int page) {
        ArrayList<JiePTTArticle> pttArticleList = new ArrayList<JiePTTArticle>();
        JieJSONObject responseJSONObject = new JieJSONObject(json);
        ArrayList<JieJSONObject> disListJSONObjectList = responseJSONObject.getObject("data").getJSONArrayList("tlist");
        for (JieJSONObject jsonObject : disListJSONObjectList) {
            JiePTTArticle pttArticle = new JiePTTArticle();
            pttArticle.title = JieStringTools.fromHtml(jsonObject.getString("title"));
            pttArticle.tag = parseArticleTag(pttArticle.title);
            if (pttArticle.tag.length() > 2) {
                pttArticle.tag = "話題";
            } else {
                pttArticle.title = parseArticleTitle(pttArticle.title);
            }
            pttArticle.author = jsonObject.getString("author");
            pttArticle.author = pttArticle.author.replace(".", "");
            // Every entry gets a fixed board label and, below, the fixed reply value HOT.
            pttArticle.board = "熱門文章";
            pttArticle.date = jsonObject.getString("time");
            // The time is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as MM/dd, so a
            // time in month 3, day 7 becomes 03/07.
            pttArticle.date = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(pttArticle.date, "yyyy-MM-dd HH:mm:ss"), "MM/dd");
            pttArticle.desc = jsonObject.getString("desc");
            // nextPage is the following page number as text, e.g. page 2 gives 3.
            pttArticle.nextPage = (page + 1) + "";
            String ti = jsonObject.getString("ti");
            // The link points at the disp.cc thread API, not at ptt.cc; getDispPttArticleURL can
            // fetch it to pull out the ptt.cc address.
            pttArticle.url = "https://disp.cc/api/tread.php?bi=" + boardId + "&ti=" + ti;
            pttArticle.reply = "HOT";
            pttArticleList.add(pttArticle);
        }
        return pttArticleList;
    }

    /**
     * Fetches a disp.cc thread and pulls the ptt.cc article address from its body. A parse
     * exception and a request failure are reported with two different failure messages.
     */
    public static void getDispPttArticleURL(String dispArticleURL, final JieResponse response) {
        JieHttpClient.get(dispArticleURL, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                try {
                    String pttArticleURL = parseDispPttArticleURL(result.toString());
                    response.onSuccess(pttArticleURL);
                } catch (Exception e) {
                    JiePrint.print(e);
                    response.onFailure("無法取得文章網址");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                response.onFailure("查無文章網址");
            }
        });
    }

    private static String parseDispPttArticleURL(String html) throws Exception {
        String articleUrl = JieStringTools.substringAfterFromIncludeTo(html, "文章網址: <a href=", "html");
        articleUrl = articleUrl.replaceAll("\\\\", "");
        articleUrl = articleUrl.replace("\"", "");
        return articleUrl;
    }

    /**
     * Searches Google for the text, limited to ptt.cc. The search helper's no-result message
     * becomes this DAO's no-article message; any other failure message is passed on unchanged.
     */
    public static void getSearchArticleList(String text, int page, final JieResponse response) {
        String query = "site:ptt.cc " + text;
        JieGoogleSearch.search(query, page, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JiePTTArticle> pttArticleList = parseSearchArticleList((ArrayList<JieGoogleArticle>) result);
                if (pttArticleList.size() > 0) {
                    response.onSuccess(pttArticleList);
                } else {
                    response.onFailure("查無文章");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                if (message.equals("查無搜尋結果")) {
                    response.onFailure("查無文章");
                } else {
                    response.onFailure(message);
                }
            }
        });
    }

    /**
     * Keeps only results whose title contains the -看板 marker. The title is the part before that
     * marker. When -批 is also present, board and author are both set to the text between the two
     * markers.
     */
    private static ArrayList<JiePTTArticle> parseSearchArticleList(ArrayList<JieGoogleArticle> googleArticleList) {
        ArrayList<JiePTTArticle> pttArticleList = new ArrayList<JiePTTArticle>();
        for (JieGoogleArticle googleArticle : googleArticleList) {
            JiePTTArticle pttArticle = new JiePTTArticle();
            if (googleArticle.title.contains("-看板")) {
                pttArticle.title = JieStringTools.substringTo(googleArticle.title, "-看板");
                if (googleArticle.title.contains("-批")) {
                    pttArticle.board = JieStringTools.substringAfterFromTo(googleArticle.title, "-看板", "-批");
                    pttArticle.author = pttArticle.board;
                }
                // The tag is parsed from the full search title, while parseArticleTitle works on
                // the trimmed title.
                pttArticle.tag = parseArticleTag(googleArticle.title);
                if (pttArticle.tag.length() > 2) {
                    pttArticle.tag = "話題";
                } else {
                    pttArticle.title = parseArticleTitle(pttArticle.title);
                }
                pttArticle.url = googleArticle.url;
                // When the title gave no board, the board is taken from the URL segment after bbs/
                // and also copied into author.
                if (pttArticle.board.equals("") && pttArticle.url.contains("/") && pttArticle.url.contains("bbs/")) {
                    pttArticle.board = JieStringTools.substringAfterFromTo(pttArticle.url, "bbs/", "/");
                    pttArticle.author = pttArticle.board;
                }
                pttArticle.nextPage = googleArticle.start + "";
                pttArticleList.add(pttArticle);
            }
        }
        return pttArticleList;
    }

    /**
     * Builds a tag from the text before ] with [, Re:, Fw: and every space removed. Without a
     * bracket it returns the fixed default tag. Callers treat any result longer than two
     * characters as no real tag.
     */
    private static String parseArticleTag(String title) {
        String tag = "話題";
        if (title.contains("]")) {
            tag = JieStringTools.substringTo(title, "]");
            tag = tag.replace("[", "");
        }
        if (title.contains("Re:")) {
            tag = tag.replace("Re:", "");
        }
        if (title.contains("Fw:")) {
            tag = tag.replace("Fw:", "");
        }
        tag = tag.replace(" ", "");
        return tag;
    }

    /**
     * Drops everything up to ] and puts back a Re: or Fw: prefix that was cut off; when both
     * occur, Fw: ends up in front. It then removes all spaces, including those inside the title,
     * and anything matching <...>. That match is non-greedy, so text between two tags survives.
     */
    private static String parseArticleTitle(String title) {
        String articleTitle = title;
        if (title.contains("]")) {
            articleTitle = JieStringTools.substringAfterFrom(title, "]");
            if (title.contains("Re:")) {
                articleTitle = "Re:" + articleTitle;
            }
            if (title.contains("Fw:")) {
                articleTitle = "Fw:" + articleTitle;
            }
        }
        articleTitle = articleTitle.replace(" ", "");
        articleTitle = articleTitle.replaceAll("<.*?>", "");
        return articleTitle;
    }

}
