/*
 * Turns a fetched HTML result into a board's article list: onComplete casts the result to JieHTML,
 * hands its data to JiePTTArticleDAO.parsePttArticleList, and gives the stored response the list,
 * or a fixed failure message when nothing was parsed.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

import java.util.ArrayList;

class JiePTTArticleCallback extends JieCallback {

        final JieResponse response;

        JiePTTArticleCallback(Object[] uiObjectList, JieResponse response) {
            super(uiObjectList);
            this.response = response;
        }

        @Override
        public void onComplete(Object dao, JiePassObject passObject) {
            JieHTML htmlDAO = (JieHTML) dao;
            ArrayList<JiePTTArticle> articleList = JiePTTArticleDAO.parsePttArticleList(htmlDAO.data);
            if (articleList.size() > 0) {
                response.onSuccess(articleList);
            } else {
                response.onFailure("查無文章列表");
            }
        }
    }
