/*
 * Shows the article list of one board handed in by the caller, loads its pages through
 * JiePTTArticleDAO, and lets the user add or remove that board as a favorite. The first page is
 * fetched from board.url once the body content is ready. Each later page is fetched when the list
 * scrolls to the bottom, using the next-page URL read from the last loaded article. isLoading and
 * nextPageUrl are the shared state that keeps those page requests from overlapping. The ad
 * provider is switched to Vpon while this screen is set up and back to AdMob whenever it finishes
 * or opens another activity.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTArticleListContent;
import com.evsafen.ptt.data.JiePTTArticleDAO;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUILoadingFooter;

import java.util.ArrayList;

public class JiePTTArticleActivity extends JieUIActivity {

    /**
     * True only while a page requested by getNextArticleList is pending; the first load from
     * board.url never sets it.
     */
    private boolean isLoading = false;
    private JiePTTBoard board = null;
    private JiePTTArticleListContent articleListContent = null;
    private JieUILoadingFooter loadingFooter = null;

    /**
     * Empty until the first page arrives, so scroll-to-bottom events before then load nothing.
     */
    private String nextPageUrl = "";

    @Override
    public void finish() {
        // Restores AdMob before leaving, undoing the Vpon switch made in initView.
        JiePTTAdSwitcher.switchToAdMob();

        super.finish();
    }

    @Override
    public void openActivity(Class<?> toClass, Object... object) {
        JiePTTAdSwitcher.switchToAdMob();

        super.openActivity(toClass, object);
    }

    @Override
    protected void initView(JiePassObject passObject) {
        // Runs before super.initView, so the base setup happens after the switch.
        JiePTTAdSwitcher.switchToVpon();
        super.initView(passObject);

        loadInterstitialAd();

        // The caller must pass a JiePTTBoard as the first object; anything else fails this cast.
        board = (JiePTTBoard) passObject.getObject(0);
        setTitle(board.name);
        setSubtitle(board.title);

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        loadingFooter = new JieUILoadingFooter(this);
        loadingFooter.loadingFooterLayout.setBackgroundColor(JieColor.primaryDark);
        // The footer stays hidden except while getNextArticleList waits for a page.
        footerLayout.setVisibility(View.GONE);

        enableBodyBannerAd();

        articleListContent = new JiePTTArticleListContent();
        addBodyContent(articleListContent);

        addBodyContentCompleteCallback(new JieCallback() {

            @Override
            public void onComplete(Object instance, JiePassObject passObject) {
                getArticleList(board.url);

                // The scroll callback is registered only after the first request has been issued.
                articleListContent.scrollToBottomCallback(new JieCallback() {

                    @Override
                    public void onComplete(Object instance, JiePassObject passObject) {
                        getNextArticleList();
                    }
                });
            }
        });
    }

    private void getNextArticleList() {
        // Skips when a page is already loading or no next page is known, so repeated scroll events
        // cannot queue duplicate requests.
        if (isLoading || nextPageUrl.equals("")) return;

        isLoading = true;

        footerLayout.setVisibility(View.VISIBLE);

        getArticleList(nextPageUrl);
    }

    private void getArticleList(final String url) {
        JiePTTArticleDAO.getPTTArticleList(url, new JieResponse() {

            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                isLoading = false;
                footerLayout.setVisibility(View.GONE);

                ArrayList<JiePTTArticle> list = (ArrayList<JiePTTArticle>) object;

                // The next page URL always comes from the last article of the returned list.
                nextPageUrl = list.get(list.size() - 1).nextPage;

                articleListContent.articleList = list;
                articleListContent.update();

                // A URL containing index.html chains one more fetch at once: a board.url ending in
                // index.html loads, then nextPageUrl loads, and the chain goes on only while each
                // fetched URL also contains index.html.
                if (url.contains("index.html")) {
                    getNextArticleList();
                }
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                JiePrint.print(message);

                // nextPageUrl is left unchanged, so the next scroll to the bottom retries the same
                // page.
                isLoading = false;
                footerLayout.setVisibility(View.GONE);
            }
        });

        // Runs right after the request is issued, without waiting for its result, to set the
        // favorite menu item.
        checkFavoriteBoard();
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        addToolbarMenu("加入最愛看板", com.evsafen.ui.R.drawable.ic_favorite_border);
    }

    @Override
    protected void clickToolbarMenu(int menuIndex, String menuTitle) {
        super.clickToolbarMenu(menuIndex, menuTitle);

        // Dispatch is by title, and checkFavoriteBoard switches item 0 between these two strings,
        // so both places must use identical text.
        if (menuTitle.equals("加入最愛看板")) {
            JiePTTFavoriteDAO.insertBoard(board);
            JieTips.show("『" + board.name + "』\n已加入最愛看板", "查看最愛看板", JieColor.green, new JieCallback() {

                @Override
                public void onComplete(Object instance, JiePassObject passObject) {
                    openActivity(JiePTTFavoriteBoardActivity.class);
                }
            });
            checkFavoriteBoard();
        } else if (menuTitle.equals("取消最愛看板")) {
            // The board is only removed once the user confirms
            JieTips.show("『" + board.name + "』\n確定要取消最愛看板嗎?", "取消最愛", JieColor.red, new JieCallback() {

                @Override
                public void onComplete(Object instance, JiePassObject passObject) {
                    // A false return means no ad was shown, so the board is removed at once;
                    // otherwise removal waits for the ad's callback.
                    if (!showInterstitialAd(new JieCallback() {
                        @Override
                        public void onComplete(Object instance, JiePassObject passObject) {
                            removeFavoriteBoard();
                        }
                    })) {
                        removeFavoriteBoard();
                    }
                }
            });
        }
    }

    private void removeFavoriteBoard() {
        JiePTTFavoriteDAO.removeBoard(board);
        JieTips.show("已取消最愛看板『" + board.name + "』", JieColor.orange);
        checkFavoriteBoard();
    }

    /**
     * Rewrites toolbar item 0, which this class treats as its favorite entry, to match whether the
     * DAO holds this board; its title then decides which branch clickToolbarMenu takes.
     */
    private void checkFavoriteBoard() {
        if (JiePTTFavoriteDAO.contains(board)) {
            updateToolbarMenu(0, "取消最愛看板", com.evsafen.ui.R.drawable.ic_favorite);
        } else {
            updateToolbarMenu(0, "加入最愛看板", com.evsafen.ui.R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips when initView has not built the content yet; otherwise it refreshes the favorite
        // item, for example after the board was removed on the favorite-board screen.
        if (articleListContent != null) {
            addBodyContentCompleteCallback(new JieCallback() {

                @Override
                public void onComplete(Object instance, JiePassObject passObject) {
                    checkFavoriteBoard();
                }
            });
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
        super.setBannerAdViewHolder(holder);

        // Restyles the list banner ad with the accent background, white text, no icon tint and a
        // hidden divider line.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
