/*
 * Shows hot keywords on two tabs, one fed the newest entries and the other the older ones, both
 * split from one fetched list. getKeywordList stores either the list or the error text in fields,
 * and update() pushes that shared state into both tabs. update() runs after each fetch and again
 * half a second after any tab change. A refresh blanks both tabs, optionally shows an
 * interstitial, clears the keyword data through the DAO and fetches again.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTKeywordListContent;
import com.evsafen.ptt.data.JiePTTKeywordDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTKeyword;
import com.evsafen.ui.activity.JieUITabActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JiePTTKeywordActivity extends JieUITabActivity {

    private JiePTTKeywordListContent newKeywordListContent = null;
    private JiePTTKeywordListContent oldKeywordListContent = null;
    /**
     * Shared source for both tabs; null means not loaded yet or the last fetch failed.
     */
    private ArrayList<JiePTTKeyword> keywordList = null;
    /**
     * Stays empty until a fetch fails; update uses it to tell a failure apart from a load still
     * pending.
     */
    private String errorMessage = "";

    @Override
    protected void initView(JiePassObject object) {
        JiePTTAdSwitcher.switchToAdMob();
        super.initView(object);
        loadInterstitialAd();
        setTitle("熱門關鍵字");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);
        // One coin flip decides for both tabs whether ads repeat inside the lists or a body banner
        // is shown instead.
        boolean isRepeatedAd = JieRandomTools.getHalFProbability();
        if(isRepeatedAd == false){
            enableBodyBannerAd();
        }

        newKeywordListContent = new JiePTTKeywordListContent();
        newKeywordListContent.isRepeatAd = isRepeatedAd;
        newKeywordListContent.label = "最新鄉民懶人包";

        oldKeywordListContent = new JiePTTKeywordListContent();
        oldKeywordListContent.isRepeatAd = isRepeatedAd;
        oldKeywordListContent.label = "近期鄉民懶人包";

        addBodyContent(newKeywordListContent, oldKeywordListContent);

        addBodyContentCompleteCallback(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                getKeywordList();
            }

        });

        addBodyContentChangePageCallback(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                // Redraws both tabs from the stored state 0.5 seconds after a tab change.
                JieDelayCall.delay(0.5, new JieCallback(){

                    @Override
                    public void onComplete(Object result, JiePassObject object) {
                        update();
                    }

                });
            }

        });

    }

    private void getKeywordList(){
        JiePTTKeywordDAO.getKeywordList(new JieResponse(){

            @Override
            public void onSuccess(Object data, JiePassObject header) {
                keywordList = (ArrayList<JiePTTKeyword>) data;
                update();
            }

            @Override
            public void onFailure(String error, JiePassObject header) {
                // Dropping the list makes update show the error in both tabs instead of older
                // keywords.
                keywordList = null;
                errorMessage = error;
                update();
            }

        });
    }

    private void update(){

        // A non-null list is checked first, so a later success is drawn even if errorMessage still
        // holds an earlier failure.
        if(keywordList != null){
            // Both tabs are split by the DAO from the same list, so they always reflect the same
            // fetch.
            newKeywordListContent.keywordList = JiePTTKeywordDAO.getNewKeywordList(keywordList);
            newKeywordListContent.update();
            oldKeywordListContent.keywordList = JiePTTKeywordDAO.getOldKeywordList(keywordList);
            oldKeywordListContent.update();
        }else{
            // Example: before any response, keywordList is null and errorMessage is "", so nothing
            // is drawn; after a failure with "timeout", both tabs show "載入失敗" with "timeout".
            if(errorMessage.equals("") == false){
                newKeywordListContent.showErrorDefaultLayout("載入失敗", errorMessage);
                oldKeywordListContent.showErrorDefaultLayout("載入失敗", errorMessage);
            }
        }

    }

    @Override
    protected void addToolbarMenu(){
        super.addToolbarMenu();
        addToolbarMenu("更新熱門關鍵字", com.evsafen.ui.R.drawable.ic_update);
    }

    @Override
    protected void clickToolbarMenu(int position, String title){
        super.clickToolbarMenu(position, title);

        if(title.equals("更新熱門關鍵字")){
            // Nulling both lists before update blanks the tabs while the refresh runs.
            newKeywordListContent.keywordList = null;
            newKeywordListContent.update();
            oldKeywordListContent.keywordList = null;
            oldKeywordListContent.update();

            // If no interstitial is shown, its callback does not run and the refresh starts
            // directly.
            if(showInterstitialAd(new JieCallback(){
                @Override
                public void onComplete(Object result, JiePassObject object) {
                    updateKeywordList();
                }
            }) == false){
                updateKeywordList();
            }
        }
    }

    private void updateKeywordList(){
        JieDelayCall.delay(0.5, new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                // After the 0.5 second delay, the DAO's keyword data is cleared before the new
                // fetch is sent.
                JiePTTKeywordDAO.clearKeywordList();
                getKeywordList();
            }

        });
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder){
        super.setBannerAdViewHolder(holder);

        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
