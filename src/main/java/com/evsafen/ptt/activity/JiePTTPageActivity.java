/*
 * Shows one PTT article in a web content pane and keeps its favourite state in step with the
 * toolbar. initView reads the article from slot 0, calls switchToVpon, and loads the article URL
 * only once the body content reports completion. Leaving through finish or openActivity calls
 * switchToAdMob. Menu item 1 acts as a toggle: checkFavoriteArticle rewrites its title, and
 * clickToolbarMenu dispatches on that title, so the label on screen decides whether a click adds
 * or removes.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JIePTTPageWebContent;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUIStatusFooter;

public class JiePTTPageActivity extends JieUIActivity {

    /**
     * Stays null until initView creates it, which is what onResume tests before scheduling a
     * favourite re-check.
     */
    private JIePTTPageWebContent pageWebContent = null;
    public JiePTTArticle article = null;

    @Override
    public void finish() {
        // Undoes the switchToVpon call made in initView before the activity goes away.
        JiePTTAdSwitcher.switchToAdMob();
        super.finish();
    }

    @Override
    public void openActivity(Class<?> cls, Object... args) {
        // Switches back before another screen opens, so that screen starts from the switchToAdMob
        // setting unless it changes it itself.
        JiePTTAdSwitcher.switchToAdMob();
        super.openActivity(cls, args);
    }

    @Override
    protected void initView(final JiePassObject passObject) {
        JiePTTAdSwitcher.switchToVpon();

        super.initView(passObject);

        loadInterstitialAd();

        // The caller must pass a JiePTTArticle at index 0, and its board becomes the title.
        this.article = (JiePTTArticle) passObject.getObject(0);
        setTitle(article.board);

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        this.pageWebContent = new JIePTTPageWebContent();
        addBodyContent(pageWebContent);
        // The URL load is deferred so that it runs after addBodyContent has finished with
        // pageWebContent.
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object sender, JiePassObject passObject) {
                pageWebContent.loadUrl(article.url);
            }
        });

        // Thread search is offered only for articles whose title is non-empty.
        if (!article.title.equals("")) {
            JieUIStatusFooter statusFooter = new JieUIStatusFooter(this);
            statusFooter.valueTextView.setText("   查詢相關鄉民討論串   ");
            statusFooter.enableValueButton(new JieCallback() {
                @Override
                public void onComplete(Object sender, JiePassObject passObject) {
                    // Every "Re:" and "Fw:" is removed, not just a leading one; e.g. "Re: Hello"
                    // becomes " Hello" with its leading space kept.
                    String encodeTitle = article.title.replace("Re:", "").replace("Fw:", "");
                    openActivity(JiePTTSearchArticleActivity.class, encodeTitle);
                }
            });
        }

        checkFavoriteArticle();
        enableBodyBannerAd(0);
    }

    //自定义ToolBar Menu
    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        // These titles are the keys clickToolbarMenu switches on, so renaming one means changing
        // the matching case.
        addToolbarMenu("分享文章", com.evsafen.ui.R.drawable.ic_share);
        addToolbarMenu("加入文章收藏", com.evsafen.ui.R.drawable.ic_favorite_border);
    }

    //toolbar按钮点击会触发的动作
    @Override
    protected void clickToolbarMenu(int position, String title) {
        super.clickToolbarMenu(position, title);

        // Dispatch is by title rather than position, so the favourite item's current label decides
        // which case runs.
        switch (title) {
            case "分享文章":
                // The prefix is replaced wherever it appears; if it does not appear, the URL is
                // shared unchanged.
                String shareUrl = article.url.replace("https://www.ptt.cc/bbs/", "https://share-host.example/ptt.php?url=");
                // The URL-encoded "[tag] title" is appended as a title parameter only when the
                // content sets isAge18.
                if (pageWebContent.isAge18) {
                    shareUrl = shareUrl + "&title=" + JieStringTools.encodeURL("[" + article.tag + "] " + article.title);
                }
                EvsaFenTools.shareText("[" + article.tag + "] " + article.title + "\n" + shareUrl, "分享文章");
                break;
            case "加入文章收藏":
                JiePTTFavoriteDAO.insertArticel(article);
                JieTips.show("已加入文章收藏", "查看文章收藏", JieColor.green, new JieCallback() {
                    @Override
                    public void onComplete(Object sender, JiePassObject passObject) {
                        openActivity(JiePTTFavoriteArticleActivity.class);
                    }
                });
                checkFavoriteArticle();
                break;
            case "取消文章收藏":
                // removal happens only once the user confirms
                JieTips.show("確定要文章收藏嗎?", "取消收藏", JieColor.red, new JieCallback() {
                    @Override
                    public void onComplete(Object sender, JiePassObject passObject) {
                        // When showInterstitialAd returns true the removal is left to its
                        // callback; when it returns false it runs here directly.
                        if (!showInterstitialAd(new JieCallback() {
                            @Override
                            public void onComplete(Object sender, JiePassObject passObject) {
                                removeFavoriteArticle();
                            }
                        })) {
                            removeFavoriteArticle();

                        }

                    }
                });

                break;
        }

    }

    private void removeFavoriteArticle() {
        JiePTTFavoriteDAO.removeArticle(article);
        JieTips.show("已取消文章收藏", JieColor.orange);
        checkFavoriteArticle();
    }

    /**
     * Shows the remove label with a filled icon when the DAO holds the article, otherwise the add
     * label with an outline icon.
     */
    public void checkFavoriteArticle() {
        if (JiePTTFavoriteDAO.contains(article)) {
            updateToolbarMenu(1, "取消文章收藏", com.evsafen.ui.R.drawable.ic_favorite);
        } else {
            updateToolbarMenu(1, "加入文章收藏", com.evsafen.ui.R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.pageWebContent != null) {
            // Each resume queues a new completion callback, so the menu picks up favourite changes
            // made while this screen was in the background.
            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object sender, JiePassObject passObject) {
                    checkFavoriteArticle();
                }
            });
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder listItemViewHolder) {
        super.setBannerAdViewHolder(listItemViewHolder);

        // Restyles the banner ad row for the dark background with an accent fill, an untinted icon
        // and white text.
        listItemViewHolder.itemLayout.setBackgroundColor(JieColor.accent);
        listItemViewHolder.iconImageView.setColorFilter(null);
        listItemViewHolder.titleTextView.setTextColor(JieColor.white);
        listItemViewHolder.descTextView.setTextColor(JieColor.white);

        // INVISIBLE hides the divider but, unlike GONE, keeps its space.
        listItemViewHolder.lineLayout.setVisibility(View.INVISIBLE);
    }
}
