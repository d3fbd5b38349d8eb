/*
 * Shows the hot board list. The list is fetched once the body content is ready, and a toolbar item
 * refreshes it, possibly after an interstitial ad. A coin flip at start chooses between a body
 * banner ad and ads repeated inside the list content, so only one of the two is active. A refresh
 * marks the list as updating, then calls updateHotBoardList after a half-second delay. That call
 * starts either from the ad's callback or at once when no ad is shown.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTBoardListContent;
import com.evsafen.ptt.data.JiePTTBoardDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JiePTTHotBoardActivity extends JieUIActivity {

    private JiePTTBoardListContent boardListContent = null;

    @Override
    protected void initView(JiePassObject object) {
        JiePTTAdSwitcher.switchToAdMob();
        super.initView(object);
        // Preloads the interstitial so the refresh menu item can show it later.
        loadInterstitialAd();
        setTitle("熱門看板");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);
        // When true, the list content places its own ads and the body banner is left off.
        boolean isRepeatedAd = JieRandomTools.getHalFProbability();
        if(isRepeatedAd == false){
            enableBodyBannerAd();
        }

        boardListContent = new JiePTTBoardListContent();
        boardListContent.isRepeatAd = isRepeatedAd;
        addBodyContent(boardListContent);

        addBodyContentCompleteCallback(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                // Initial load: success replaces the whole list, and failure shows an error layout
                // with the returned message.
                JiePTTBoardDAO.getHotBoardList(new JieResponse(){

                    @Override
                    public void onSuccess(Object data, JiePassObject header) {
                        boardListContent.boardList = (ArrayList) data;
                        boardListContent.update();
                    }

                    @Override
                    public void onFailure(String error, JiePassObject header) {
                        boardListContent.showErrorDefaultLayout("載入失敗", error);
                    }

                });
            }

        });

    }

    @Override
    protected void addToolbarMenu(){
        super.addToolbarMenu();
        addToolbarMenu("更新看板", com.evsafen.ui.R.drawable.ic_update);
        addToolbarMenu("搜尋看板", com.evsafen.ui.R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int position, String title){
        super.clickToolbarMenu(position, title);

        if(title.equals("更新看板")){
            // Puts the list into its updating state before the ad or the request starts.
            boardListContent.startUpdate();
            // showInterstitialAd returning false means its callback will not run, so the refresh
            // is started directly and exactly one path runs.
            if(showInterstitialAd(new JieCallback(){
                @Override
                public void onComplete(Object result, JiePassObject object) {
                    updateBoardList();
                }
            }) == false){
                updateBoardList();
            }
        }else if(title.equals("搜尋看板")){
            openActivity(JiePTTSearchBoardActivity.class);
        }
    }

    private void updateBoardList(){
        // The refresh request is sent only after a 0.5 second delay.
        JieDelayCall.delay(0.5, new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                JiePTTBoardDAO.updateHotBoardList(new JieResponse(){

                    @Override
                    public void onSuccess(Object data, JiePassObject header) {
                        boardListContent.boardList = (ArrayList) data;
                        boardListContent.update();
                        // Only the refresh path shows a confirmation tip; the initial load does
                        // not.
                        JieTips.show("已更新熱門看板", JieColor.green);
                    }

                    @Override
                    public void onFailure(String error, JiePassObject header) {
                        boardListContent.showErrorDefaultLayout("載入失敗", error);
                    }

                });
            }

        });
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder){
        super.setBannerAdViewHolder(holder);

        // Accent background, white text and no divider for the banner ad row, matching the other
        // list screens.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
