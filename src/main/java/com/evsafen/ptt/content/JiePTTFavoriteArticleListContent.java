/*
 * Favourite articles list that reuses the article row rendering but replaces rows on update
 * instead of appending. It switches between a banner ad and an in-list ad by list length, and
 * shows an empty state whose button opens hot articles. In delete mode each row becomes a remove
 * action, confirmed by a tip and possibly preceded by an interstitial ad. Removal and long-press
 * reordering apply the same position to articleList, the adapter rows and JiePTTFavoriteDAO, so
 * all three keep the same order.
 */
package com.evsafen.ptt.content;

import android.view.View;

import com.evsafen.ptt.R;
import com.evsafen.ptt.activity.JiePTTHotArticleActivity;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JiePTTFavoriteArticleListContent extends JiePTTArticleListContent {

    /**
     * While true, rows show a remove label in red, and a tap asks to remove the favourite instead
     * of opening it.
     */
    public boolean isDeleteMode = false;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Drag reordering is enabled here; each swap is mirrored in swapItemViewHolder.
        enableLongPressDrag(true);
    }

    @Override
    public void update() {
        updateAllItems(articleList);

        if (articleList.size() > 0) {
            // Lists at least one shorter than the visible row count for height 80 turn the body
            // banner on if it is hidden. Shorter lists turn the banner off and add an ad row
            // instead. Example: if 10 rows fit, 9 or more favourites use the banner.
            if (articleList.size() >= activity.getVisibleItemCount(80) - 1) {
                if (activity.bodyBannerAdLayout.getVisibility() == View.GONE) {
                    activity.enableBodyBannerAd();
                }
            } else {
                activity.disableBodyBannerAd();

                addAdItem();
            }
        }
        checkDefault();
    }

    @Override
    protected void checkDefault() {
        // With no favourites, the rows are cleared and the empty layout is shown; its button opens
        // JiePTTHotArticleActivity, and the body banner is enabled with argument 1.
        if (articleList.size() == 0) {
            removeAllItems();
            updateDefaultLayout(R.drawable.ic_label, "目前沒有文章收藏", "熱門文章");
            showDefaultLayout();
            enableDefaultLayoutDescButton(new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject params) {
                    openActivity(JiePTTHotArticleActivity.class);
                }
            });
            activity.enableBodyBannerAd(1);
        } else {
            hideDefaultLayout();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setItemViewHolder(holder, position);
        JiePTTArticle article = (JiePTTArticle) getItem(position);
        // Overrides the author text set by the parent, so favourites show their board instead.
        holder.descTextView.setText(article.board);

        if (isDeleteMode) {
            holder.valueTextView.setVisibility(View.VISIBLE);
            holder.valueTextView.setText("取消收藏");
            holder.setValueTextViewBackgroundColor(JieColor.red);
            holder.arrowImageView.setVisibility(View.GONE);
        } else {
            holder.iconImageView.setColorFilter(JieColor.white);
            holder.valueTextView.setVisibility(View.GONE);
            holder.arrowImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, final int position) {
        if (isDeleteMode) {
            JiePTTArticle article = (JiePTTArticle) getItem(position);
            // The position travels through the callback params and is read back with getObject(0).
            // If showInterstitialAd returns false, removal runs at once; otherwise it runs from
            // the ad callback.
            JieTips.show("確定要取消文章收藏嗎?", "取消收藏", JieColor.red, new JieCallback(position) {
                @Override
                public void onComplete(Object result, JiePassObject params) {
                    final int position = (int) params.getObject(0);
                    if (!activity.showInterstitialAd(new JieCallback(position) {
                        @Override
                        public void onComplete(Object result, JiePassObject params) {
                            int position = (int) params.getObject(0);
                            cancelFavorite(position);
                        }
                    })) {
                        cancelFavorite(position);
                    }
                }
            });
        } else {
            super.clickItemViewHolder(holder, position);
        }
    }

    public void enableDeleteMode(boolean isDelete) {
        isDeleteMode = isDelete;
        refreshAllItems();
        if (!isDeleteMode) {
            // Leaving delete mode calls update again, which rebuilds the rows and the banner or
            // ad-row state.
            update();
        }
    }

    private void cancelFavorite(int position) {
        // The article is read before removal, because the same position is then removed from
        // articleList, the adapter and storage.
        final JiePTTArticle article = (JiePTTArticle) getItem(position);
        articleList.remove(position);
        removeItem(position);
        JiePTTFavoriteDAO.removeArticle(article);
        refreshAllItems();
        JieTips.show("已取消文章收藏", JieColor.orange);
        // checkDefault shows the empty state if this was the last favourite.
        checkDefault();
        // Once the last favourite is removed, delete mode ends and toolbar menu item 1 goes back to white.
        if (getItemListSize() == 0) {
            isDeleteMode = false;
            activity.updateToolbarMenuColor(1, JieColor.white);
        }
    }

    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder holder1, JieUIListItemViewHolder holder2, int position1, int position2) {
        super.swapItemViewHolder(holder1, holder2, position1, position2);
        // The swap is mirrored in articleList and storage so positions keep matching the displayed
        // rows.
        JieArrayListTools.swap(articleList, position1, position2);
        JiePTTFavoriteDAO.swapArticle(position1, position2);
    }

}
