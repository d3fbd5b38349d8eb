/*
 * Shows a paged list of articles from one fixed board id. The first page loads once the body
 * content is ready, and each scroll to the bottom loads the next page. Paging state lives in
 * isLoading and nextPage: getNextArticleList sends a request only when none is in flight and a
 * next page is known, and each response clears isLoading. A successful response also records the
 * next page taken from its last article. The ad provider is switched on entry and switched back
 * before leaving through finish or openActivity.
 */
package com.evsafen.ptt.activity;

import android.view.View;

import com.evsafen.ptt.content.JiePTTArticleListContent;
import com.evsafen.ptt.data.JiePTTArticleDAO;
import com.evsafen.ptt.util.JiePTTAdSwitcher;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUILoadingFooter;

import java.util.ArrayList;

public class JiePTTHotArticleActivity extends JieUIActivity {

    /**
     * Board id used for every list request, both the first page and later ones.
     */
    private final String boardId = "796"; //Hot版

    private boolean isLoading = false;
    private JiePTTArticleListContent articleListContent = null;
    private JieUILoadingFooter loadingFooter = null;
    /**
     * -1 means no next page is known yet, which blocks getNextArticleList until the first
     * successful response.
     */
    private int nextPage = -1;

    @Override
    public void finish() {
        // Restores the other ad provider before leaving, since initView switched it for this
        // screen.
        JiePTTAdSwitcher.switchToAdMob();
        super.finish();
    }

    @Override
    public void openActivity(Class<?> clas, Object... object) {
        JiePTTAdSwitcher.switchToAdMob();
        super.openActivity(clas, object);
    }

    @Override
    protected void initView(JiePassObject object) {
        // Switched before super.initView so that any ad setup done there uses this provider.
        JiePTTAdSwitcher.switchToVpon();
        super.initView(object);
        setTitle("熱門文章列表");

        bodyContentViewPager.setBackgroundColor(JieColor.primaryDark);
        loadingFooter = new JieUILoadingFooter(this);
        loadingFooter.loadingFooterLayout.setBackgroundColor(JieColor.primaryDark);
        // The footer stays hidden until a next-page request starts.
        footerLayout.setVisibility(View.GONE);
        enableBodyBannerAd();

        articleListContent = new JiePTTArticleListContent();
        addBodyContent(articleListContent);

        addBodyContentCompleteCallback(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                // Page 0 is requested directly, bypassing the isLoading and nextPage guard.
                getArticleList(boardId, 0);

                //滑到最下方再去載入下一頁
                articleListContent.scrollToBottomCallback(new JieCallback(){

                    @Override
                    public void onComplete(Object result, JiePassObject object) {
                        getNextArticleList();
                    }

                });
            }

        });

    }

    private void getNextArticleList(){
        // Example: after a response whose last article carries nextPage 2, a bottom scroll sets
        // isLoading and requests page 2; further scrolls are ignored until that response returns.
        if(isLoading == false && nextPage != -1){
            isLoading = true;
            footerLayout.setVisibility(View.VISIBLE);
            getArticleList(boardId, nextPage);
        }
    }

    private void getArticleList(String board, int page){
        JiePTTArticleDAO.getDispArticleList(board, page, new JieResponse(){

            @Override
            public void onSuccess(Object data, JiePassObject header) {
                isLoading = false;
                footerLayout.setVisibility(View.GONE);

                ArrayList<JiePTTArticle> articleList = (ArrayList<JiePTTArticle>) data;
                // The next page number is read from the last element of the returned list and
                // converted through getInt.
                nextPage = getInt(articleList.get(articleList.size() - 1).nextPage);

                // The returned list becomes the content's whole data before it redraws.
                articleListContent.articleList = articleList;
                articleListContent.update();
            }

            @Override
            public void onFailure(String error, JiePassObject header) {
                JiePrint.print(error);
                // Clearing the flag without touching nextPage lets the next bottom scroll retry
                // the same page.
                isLoading = false;
                footerLayout.setVisibility(View.GONE);
            }

        });

    }

    @Override
    protected void addToolbarMenu(){
        super.addToolbarMenu();
        addToolbarMenu("搜尋全站文章", com.evsafen.ui.R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int position, String title){
        super.clickToolbarMenu(position, title);

        // Menu clicks are matched by title text, so this must equal the string passed in
        // addToolbarMenu.
        if(title.equals("搜尋全站文章")){
            openActivity(JiePTTSearchArticleActivity.class);
        }
    }

    @Override
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder){
        super.setBannerAdViewHolder(holder);

        // Recolors the banner ad row to the accent background with white text and hides its
        // divider line.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
        holder.lineLayout.setVisibility(View.INVISIBLE);
    }

}
