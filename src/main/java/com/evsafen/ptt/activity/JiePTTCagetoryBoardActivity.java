/*
 * Lists the boards of one category board handed in by the caller, fetching them from its url
 * through JiePTTBoardDAO once the body content is ready. Ads stay on AdMob here. A random boolean
 * decides whether the page gets a body banner ad or repeated ads inside the list. A toolbar item
 * opens board search, and a failed load shows an error layout in place of the list.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTBoardListContent;
import com.evsafen.ptt.data.JiePTTBoardDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JiePTTCagetoryBoardActivity extends JieUIActivity {

    private JiePTTBoard board = null;
    private JiePTTBoardListContent boardListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        JiePTTAdSwitcher.switchToAdMob();
        super.initView(passObject);

        // The first passed object must be a JiePTTBoard; its url is the address the category
        // listing is fetched from.
        board = (JiePTTBoard) passObject.getObject(0);
        setTitle(board.name);
        setSubtitle(board.title);

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        // Exactly one ad style is used: false enables the body banner, and true sets isRepeatAd on
        // the list instead.
        boolean isRepeat = JieRandomTools.getHalFProbability();

        if (!isRepeat) {
            enableBodyBannerAd();
        }

        boardListContent = new JiePTTBoardListContent();
        boardListContent.isRepeatAd = isRepeat;
        addBodyContent(boardListContent);

        addBodyContentCompleteCallback(new JieCallback() {

            @Override
            public void onComplete(Object instance, JiePassObject passObject) {
                JiePTTBoardDAO.getCategoryBoardList(board.url, new JieResponse() {

                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {
                        // The result replaces the whole list; the cast assumes the DAO delivers an
                        // ArrayList of JiePTTBoard.
                        boardListContent.boardList = (ArrayList<JiePTTBoard>) object;
                        boardListContent.update();
                    }

                    @Override
                    public void onFailure(String message, JiePassObject passObject) {
                        // The DAO's failure message is shown as the detail under a fixed
                        // load-failure title.
                        boardListContent.showErrorDefaultLayout("載入失敗", message);
                    }
                });
            }
        });
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        addToolbarMenu("搜尋看板", com.evsafen.ui.R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int menuIndex, String menuTitle) {
        super.clickToolbarMenu(menuIndex, menuTitle);

        // Dispatch compares against the title given to addToolbarMenu, so the two strings must
        // match.
        if (menuTitle.equals("搜尋看板")) {
            openActivity(JiePTTSearchBoardActivity.class);
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
        super.setBannerAdViewHolder(holder);

        // Uses the same banner styling as the article screen: accent background, white text,
        // untinted icon and hidden divider.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
