/*
 * Parses a fetched hot-board page and writes the result straight into JiePTTBoardDAO.hotBoardList,
 * so a later getHotBoardList call returns it from the cache when it is non-empty. The stored
 * response gets the list, or a fixed failure message when nothing was parsed.
 */
package com.evsafen.ptt.data;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieHTML;

class JiePTTHotBoardCallback extends JieCallback {

        final JieResponse response;

        JiePTTHotBoardCallback(Object[] uiObjectList, JieResponse response) {
            super(uiObjectList);
            this.response = response;
        }

        @Override
        public void onComplete(Object dao, JiePassObject passObject) {
            JieHTML htmlDAO = (JieHTML) dao;
            JiePTTBoardDAO.hotBoardList = JiePTTBoardDAO.parseHotBoardList(htmlDAO.data);
            if (JiePTTBoardDAO.hotBoardList.size() > 0) {
                response.onSuccess(JiePTTBoardDAO.hotBoardList);
            } else {
                response.onFailure("查無熱門看板");
            }
        }
    }
