/*
 * Searches articles across the whole site and pages through the results as the user scrolls. If a
 * keyword arrives in slot 0, the screen takes that keyword as its title, skips the search layout
 * and queries at once. Otherwise it waits for a submitted query. query requests page 0, and each
 * success stores the next page number. Reaching the bottom of the list requests that page after a
 * delay. isLoading, nextPage and isEndPage keep these requests from overlapping or running past
 * the end.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTArticleListContent;
import com.evsafen.ptt.data.JiePTTArticleDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUILoadingFooter;

import java.util.ArrayList;

public class JiePTTSearchArticleActivity extends JieUISearchActivity {

    /**
     * Non-empty only when a keyword was passed in, and it also decides whether setUpSearchLayout
     * builds the search layout.
     */
    private String defaultSearchKeyword = "";
    private boolean isLoading = false;
    private JiePTTArticleListContent articleListContent = null;
    private JieUILoadingFooter loadingFooter = null;

    private String keyword = "";
    /**
     * -1 means no page has loaded yet, which blocks scroll paging until the first success.
     */
    private int nextPage = -1;
    private boolean isEndPage = false;

    @Override
    public void finish() {
        JiePTTAdSwitcher.switchToAdMob();
        super.finish();
    }

    @Override
    public void openActivity(Class<?> cls, Object... args) {
        JiePTTAdSwitcher.switchToAdMob();
        super.openActivity(cls, args);
    }

    @Override
    protected void initView(final JiePassObject passObject) {
        JiePTTAdSwitcher.switchToVpon();

        if (passObject.contains(0)) {
            defaultSearchKeyword = passObject.getString(0);
            setTitle(defaultSearchKeyword);
            setSubtitle("相關鄉民討論串");
        } else {
            setTitle("搜尋全站文章");
        }

        super.initView(passObject);

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);

        loadingFooter = new JieUILoadingFooter(this);
        loadingFooter.loadingFooterLayout.setBackgroundColor(JieColor.primaryDark);
        // The footer stays hidden except while a next-page request is pending.
        footerLayout.setVisibility(View.GONE);

        enableBodyBannerAd();

        articleListContent = new JiePTTArticleListContent();
        addBodyContent(articleListContent);
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object sender, JiePassObject passObject) {
                articleListContent.updateDefaultLayout(com.evsafen.ui.R.drawable.ic_search, "搜尋全站文章", "請輸入搜尋關鍵字");
                articleListContent.scrollToBottomCallback(new JieCallback() {
                    @Override
                    public void onComplete(Object sender, JiePassObject passObject) {
                        getNextArticleList();
                    }
                });

                // The passed keyword is queried only once the content is ready, since query clears
                // and redraws articleListContent.
                if (!defaultSearchKeyword.equals("")) {
                    query(defaultSearchKeyword);
                }
            }
        });

    }

    @Override
    protected void setUpSearchLayout() {
        // With a preset keyword no search layout is built, so only that keyword is ever searched.
        if (!defaultSearchKeyword.equals("")) {
            return;
        }

        super.setUpSearchLayout();
    }

    private void getNextArticleList() {
        // Skips the request while one is in flight, before any page has loaded, or after a later
        // page has failed.
        if (isLoading || nextPage == -1 || isEndPage) {
            return;
        }

        isLoading = true;
        footerLayout.setVisibility(View.VISIBLE);

        // isLoading is already true during the 2.0 delay, so scroll callbacks arriving in that gap
        // return early.
        JieDelayCall.delay(2.0, new JieCallback() {
            @Override
            public void onComplete(Object sender, JiePassObject passObject) {
                getArticleList(keyword, nextPage);
            }
        });
    }

    private void getArticleList(String search, int page) {
        JiePTTArticleDAO.getSearchArticleList(search, page, new JieResponse() {
            @Override
            public void onSuccess(Object responseObject, JiePassObject passObject) {
                isLoading = false;
                footerLayout.setVisibility(View.GONE);

                ArrayList<JiePTTArticle> articleList = (ArrayList<JiePTTArticle>) responseObject;
                JiePTTArticle lastArticle = articleList.get(articleList.size() - 1);
                // The next page is read from the last result and advanced by 10; e.g. if getInt
                // yields 20, the next scroll asks for page 30.
                nextPage = getInt(lastArticle.nextPage) + 10;

                // The new results replace the list held by articleListContent, and update then
                // redraws it.
                articleListContent.articleList =articleList;
                articleListContent.update();
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JiePrint.print(errorMessage);
                isLoading = false;
                footerLayout.setVisibility(View.GONE);
                JiePrint.print(page);

                // A failed first page shows an error screen, while a failed later page marks the
                // end of results and stops further scroll requests.
                if (page == 0) {
                    articleListContent.showErrorDefaultLayout("查詢失敗", errorMessage);

                    // When the message says results could not be fetched, the error screen offers
                    // a report button instead.
                    if (errorMessage.contains("無法取得搜尋結果")) {
                        articleListContent.showErrorDefaultLayout("無法取得搜尋結果", "回報錯誤");
                        articleListContent.enableDefaultLayoutDescButton(new JieCallback() {
                            @Override
                            public void onComplete(Object sender, JiePassObject passObject) {
                                EvsaFenTools.openReport();
                            }
                        });
                    }
                } else {
                    isEndPage = true;
                }
            }
        });
    }

    /**
     * Left empty, so typing does nothing and only submitting a query starts a search.
     */
    @Override
    protected void onQueryTextChange(String newText) {

    }

    @Override
    protected void onQueryTextSubmit(String query) {
        query(query);
    }

    /**
     * Stores the keyword for later pages, shows a loading placeholder, clears the old results,
     * requests page 0 and re-enables paging.
     */
    private void query(String search) {
        keyword = search;
        articleListContent.updateDefaultLayout(com.evsafen.ui.R.drawable.ic_get_app, "正在搜尋文章中", "請稍後");
        articleListContent.clear();

        getArticleList(keyword, 0);
        isEndPage = false;
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder listItemViewHolder) {
        super.setBannerAdViewHolder(listItemViewHolder);

        // Gives the banner row the same restyle as the article page, with the divider hidden but
        // still taking space.
        listItemViewHolder.itemLayout.setBackgroundColor(JieColor.accent);
        listItemViewHolder.iconImageView.setColorFilter(null);
        listItemViewHolder.titleTextView.setTextColor(JieColor.white);
        listItemViewHolder.descTextView.setTextColor(JieColor.white);

        listItemViewHolder.lineLayout.setVisibility(View.INVISIBLE);
    }
}
