/*
 * Turns a fetched category page into a board list: onComplete casts the result to JieHTML, parses
 * its data with JiePTTBoardDAO.parseCategoryBoardList, and gives the stored response the list, or
 * a fixed failure message when nothing was parsed.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

import java.util.ArrayList;

class JiePTTCategoryBoardCallback extends JieCallback {

        final JieResponse response;

        JiePTTCategoryBoardCallback(Object[] uiObjectList, JieResponse response) {
            super(uiObjectList);
            this.response = response;
        }

        @Override
        public void onComplete(Object dao, JiePassObject passObject) {
            JieHTML htmlDAO = (JieHTML) dao;
            ArrayList<JiePTTBoard> boardList = JiePTTBoardDAO.parseCategoryBoardList(htmlDAO.data);
            if (boardList.size() > 0) {
                response.onSuccess(boardList);
            } else {
                response.onFailure("查無分類看板");
            }
        }

    }
