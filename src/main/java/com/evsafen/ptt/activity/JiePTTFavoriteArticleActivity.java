/*
 * Shows the favorite articles held by JiePTTFavoriteDAO, shows a hint about reordering, and lets
 * the user switch the list into a delete mode. The list is read when the body content is first
 * ready and read again on every resume, so changes made on other screens appear on return. Toolbar
 * item 1 acts as the delete toggle, and its color follows the list's isDeleteMode. The body banner
 * ad shows top media only when no article is saved.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTFavoriteArticleListContent;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JiePTTFavoriteArticleActivity extends JieUIActivity {

    private JiePTTFavoriteArticleListContent favoriteArticleListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        JiePTTAdSwitcher.switchToAdMob();
        super.initView(passObject);

        loadInterstitialAd();

        setTitle("文章收藏");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        favoriteArticleListContent = new JiePTTFavoriteArticleListContent();
        addBodyContent(favoriteArticleListContent);

        addBodyContentCompleteCallback(new JieCallback() {

            @Override
            public void onComplete(Object instance, JiePassObject passObject) {
                getFavoriteArticleList();
            }
        });
    }

    private void getFavoriteArticleList() {
        // Reads the list straight from the DAO's return value and replaces the whole list before
        // update() redraws it.
        favoriteArticleListContent.articleList = JiePTTFavoriteDAO.getArticleList();
        favoriteArticleListContent.update();
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        addToolbarMenu("排序文章", com.evsafen.ui.R.drawable.ic_up_down_arrows);
        addToolbarMenu("取消文章收藏", com.evsafen.ui.R.drawable.ic_delete);
    }

    @Override
    protected void clickToolbarMenu(int menuIndex, String menuTitle) {
        super.clickToolbarMenu(menuIndex, menuTitle);

        if (menuTitle.equals("排序文章")) {
            // Only shows a hint; the reordering itself is done by long-pressing and dragging in
            // the list.
            JieTips.show("排序文章\n(長按上下拖拉即可排序排序文章收藏)");
        } else if (menuTitle.equals("取消文章收藏")) {
            // The null check covers taps before initView has built the content; an empty list
            // shows a tip instead of entering delete mode.
            if (favoriteArticleListContent != null) {
                if (favoriteArticleListContent.getItemListSize() > 0) {
                    changeDeleteMode();
                } else {
                    JieTips.show("目前沒有文章收藏", JieColor.orange);
                }
            }
        }
    }

    private void changeDeleteMode() {
        // Toggles the mode and recolors item 1, primaryDark while deleting and white otherwise, so
        // the icon shows whether delete mode is on.
        if (favoriteArticleListContent.isDeleteMode) {
            favoriteArticleListContent.enableDeleteMode(false);
            updateToolbarMenuColor(1, JieColor.white);
        } else {
            favoriteArticleListContent.enableDeleteMode(true);
            updateToolbarMenuColor(1, JieColor.primaryDark);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads once the content is ready, so articles saved or removed on other screens appear
        // here after returning.
        if (favoriteArticleListContent != null) {
            addBodyContentCompleteCallback(new JieCallback() {

                @Override
                public void onComplete(Object instance, JiePassObject passObject) {
                    getFavoriteArticleList();
                }
            });
        }
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder viewHolder) {
        super.setBodyBannerAdViewHolder(viewHolder);

        // Requires articleList to be set already; zero articles enable top media, and any saved
        // article disables media.
        if (favoriteArticleListContent.articleList.size() == 0) {
            viewHolder.enableTopMedia();
        } else {
            viewHolder.disableMedia();
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
        super.setBannerAdViewHolder(holder);

        // Matches the accent-and-white banner styling used on the other PTT screens.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
