/*
 * Searches boards across the whole site and shows the matches in a board list. In initView a
 * random half-probability draw decides the ads. When the draw is false, the body banner ad is
 * enabled. When it is true, the banner is left off and the list content receives the flag as
 * isRepeatAd instead. Each submitted query clears the list and shows a loading placeholder. The
 * results then replace the list, or an error screen appears if the search fails.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTBoardListContent;
import com.evsafen.ptt.data.JiePTTBoardDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUILoadingFooter;

import java.util.ArrayList;

public class JiePTTSearchBoardActivity extends JieUISearchActivity {

    private JiePTTBoardListContent boardListContent = null;
    private JieUILoadingFooter loadingFooter = null;

    @Override
    protected void initView(JiePassObject passObject) {
        // Unlike the article screens, this screen only calls switchToAdMob and makes no switch
        // when it is left.
        JiePTTAdSwitcher.switchToAdMob();

        super.initView(passObject);

        setTitle("搜尋全站看板");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        loadingFooter = new JieUILoadingFooter(this);
        loadingFooter.loadingFooterLayout.setBackgroundColor(JieColor.primaryDark);
        footerLayout.setVisibility(View.GONE);
        // A true draw turns off the body banner, and the same value is passed to boardListContent,
        // so one flag governs both ad paths.
        boolean isRepeatAd = JieRandomTools.getHalFProbability();
        if (!isRepeatAd) {
            enableBodyBannerAd();
        }

        boardListContent = new JiePTTBoardListContent();
        boardListContent.isRepeatAd = isRepeatAd;
        addBodyContent(boardListContent);
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object sender, JiePassObject passObject) {
                // The placeholder is set only after the content has finished being added.
                boardListContent.updateDefaultLayout(com.evsafen.ui.R.drawable.ic_search, "搜尋全站看板", "請輸入搜尋關鍵字");
            }
        });
    }

    @Override
    protected void onQueryTextChange(String newText) {

    }

    @Override
    protected void onQueryTextSubmit(String query) {
        boardListContent.updateDefaultLayout(com.evsafen.ui.R.drawable.ic_get_app, "正在搜尋看板中", "請稍後");
        boardListContent.clear();

        getBoardList(query);
    }

    private void getBoardList(String search) {
        JiePTTBoardDAO.srarchBoardList(search, new JieResponse() {
            @Override
            public void onSuccess(Object responseObject, JiePassObject passObject) {
                footerLayout.setVisibility(View.GONE);

                // The results replace the whole previous list, and the cast requires the DAO to
                // deliver an ArrayList.
                boardListContent.boardList = (ArrayList) responseObject;
                boardListContent.update();
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JiePrint.print(errorMessage);
                footerLayout.setVisibility(View.GONE);

                // The generic error is shown first, then replaced by a version with a report
                // button when the message says results could not be fetched.
                boardListContent.showErrorDefaultLayout("查詢失敗", errorMessage);
                if (errorMessage.contains("無法取得搜尋結果")) {
                    boardListContent.showErrorDefaultLayout("無法取得搜尋結果", "回報錯誤");
                    boardListContent.enableDefaultLayoutDescButton(new JieCallback() {
                        @Override
                        public void onComplete(Object sender, JiePassObject passObject) {
                            EvsaFenTools.openReport();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder listItemViewHolder) {
        super.setBannerAdViewHolder(listItemViewHolder);

        // Restyles the banner row for the dark background, and the divider stays hidden while
        // keeping its space.
        listItemViewHolder.itemLayout.setBackgroundColor(JieColor.accent);
        listItemViewHolder.iconImageView.setColorFilter(null);
        listItemViewHolder.titleTextView.setTextColor(JieColor.white);
        listItemViewHolder.descTextView.setTextColor(JieColor.white);

        listItemViewHolder.lineLayout.setVisibility(View.INVISIBLE);
    }
}
