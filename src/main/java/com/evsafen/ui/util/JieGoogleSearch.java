package com.evsafen.ui.util;

import android.net.Uri;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieGoogleArticle;

import java.util.ArrayList;

/**
 * Google web search. onSuccess gets the results of one page as JieGoogleArticle; onFailure gets
 * "查無搜尋結果" when there is none and "無法取得搜尋結果" when the search can't be fetched.
 */
public class JieGoogleSearch {

    public static void search(String query, final int start, final JieResponse response) {
        JieHttpClient.get("https://www.google.com/search?q=" + JieStringTools.encodeURL(query) + "&start=" + start, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                ArrayList<JieGoogleArticle> articleList = parseArticleList(result.toString(), start);
                if (articleList.size() > 0) {
                    response.onSuccess(articleList);
                } else {
                    response.onFailure("查無搜尋結果");
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);
                response.onFailure("無法取得搜尋結果");
            }
        });
    }

    /**
     * A result is a link holding an h3 heading: the heading's text, without spaces, is its title.
     */
    private static ArrayList<JieGoogleArticle> parseArticleList(String html, int start) {
        ArrayList<JieGoogleArticle> articleList = new ArrayList<>();
        String[] links = html.split("<a href=\"");
        for (int i = 1; i < links.length; i++) {
            String anchor = JieStringTools.substringTo(links[i], "</a>");
            if (anchor.contains("<h3")) {
                JieGoogleArticle article = new JieGoogleArticle();
                article.url = JieStringTools.fromHtml(JieStringTools.substringTo(links[i], "\""));
                if (article.url.startsWith("/url?q=")) {
                    article.url = Uri.parse(article.url).getQueryParameter("q");
                }
                String heading = anchor.substring(anchor.indexOf("<h3")).replaceAll("<[^>]*>", "");
                article.title = JieStringTools.fromHtml(heading).replaceAll("\\s", "");
                article.start = start;
                articleList.add(article);
            }
        }
        return articleList;
    }
}
