/*
 * Shows the favorite boards kept by JiePTTFavoriteDAO, the same store that the article screen adds
 * boards to and removes them from. The board list is read when the body content is ready and again
 * on each resume, so a board added from an article screen shows up on return. Two toolbar items
 * show a reorder hint and toggle delete mode, and the color of item 1 follows the mode. Ads run on
 * AdMob, and the body banner gets top media only while no board is saved.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTFavoriteBoardListContent;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JiePTTFavoriteBoardActivity extends JieUIActivity {

    private JiePTTFavoriteBoardListContent favoriteBoardListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        JiePTTAdSwitcher.switchToAdMob();
        super.initView(passObject);

        loadInterstitialAd();

        setTitle("最愛看版");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        favoriteBoardListContent = new JiePTTFavoriteBoardListContent();
        addBodyContent(favoriteBoardListContent);

        addBodyContentCompleteCallback(new JieCallback() {

            @Override
            public void onComplete(Object instance, JiePassObject passObject) {
                getFavoriteBoardList();
            }
        });
    }

    private void getFavoriteBoardList() {
        // Reads the list directly from the DAO; it replaces boardList in full, and then update()
        // redraws the list.
        favoriteBoardListContent.boardList = JiePTTFavoriteDAO.getBoardList();
        favoriteBoardListContent.update();
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        addToolbarMenu("排序最愛看板", com.evsafen.ui.R.drawable.ic_up_down_arrows);
        addToolbarMenu("取消最愛看板", com.evsafen.ui.R.drawable.ic_delete);
    }

    @Override
    protected void clickToolbarMenu(int menuIndex, String menuTitle) {
        super.clickToolbarMenu(menuIndex, menuTitle);

        if (menuTitle.equals("排序最愛看板")) {
            // Only a hint; boards are reordered by long-pressing and dragging them in the list.
            JieTips.show("排序最愛看板\n(長按上下拖拉即可排序最愛看板)");
        } else if (menuTitle.equals("取消最愛看板")) {
            // Delete mode starts only when at least one board exists; with zero boards, a tip
            // reports that there are no favorite boards.
            if (favoriteBoardListContent != null) {
                if (favoriteBoardListContent.getItemListSize() > 0) {
                    changeDeleteMode();
                } else {
                    JieTips.show("目前沒有最愛看板", JieColor.orange);
                }
            }
        }
    }

    /**
     * Flips isDeleteMode through enableDeleteMode and sets item 1 to primaryDark when delete mode
     * is on and white when it is off, keeping the icon in step with the mode.
     */
    private void changeDeleteMode() {
        if (favoriteBoardListContent.isDeleteMode) {
            favoriteBoardListContent.enableDeleteMode(false);
            updateToolbarMenuColor(1, JieColor.white);
        } else {
            favoriteBoardListContent.enableDeleteMode(true);
            updateToolbarMenuColor(1, JieColor.primaryDark);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes after the content is ready, picking up boards that were favorited or removed
        // while this screen was in the background.
        if (favoriteBoardListContent != null) {
            addBodyContentCompleteCallback(new JieCallback() {

                @Override
                public void onComplete(Object instance, JiePassObject passObject) {
                    getFavoriteBoardList();
                }
            });
        }
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder viewHolder) {
        super.setBodyBannerAdViewHolder(viewHolder);

        // boardList must be non-null here; an empty list enables top media, and any saved board
        // disables media.
        if (favoriteBoardListContent.boardList.size() == 0) {
            viewHolder.enableTopMedia();
        } else {
            viewHolder.disableMedia();
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
        super.setBannerAdViewHolder(holder);

        // Gives the list banner ad the same accent background, white text, untinted icon and
        // hidden divider as the other screens.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
