/*
 * Home screen with a header content, a list body, and a floating button that opens board or
 * article search. Once the body is ready it first loads a board index page through the HTML
 * loader. Only in that callback does it check the launch intent's link, check the clipboard for a
 * shared link and request the location. Both link checks take an article URL, require the board
 * path prefix, read the board name from the next path segment and open the page activity. Once the
 * clipboard check has completed, it repeats on each resume.
 */
package com.evsafen.ptt.activity;

import android.net.Uri;

import com.evsafen.ptt.content.JiePTTMainContent;
import com.evsafen.ptt.content.JiePTTMainListContent;
import com.evsafen.ptt.util.JiePTTHTMLLoader;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.activity.JieUIMainActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieHTML;

public class JiePTTMainActivity extends JieUIMainActivity {

    private JiePTTMainContent mainContent = null;
    private JiePTTMainListContent mainListContent = null;
    /**
     * Set after the first clipboard check, so onResume does not check before the initial page load
     * has finished.
     */
    private boolean isInitCheckDeferredDeepLink = false;

    @Override
    protected void initView(JiePassObject object) {
        super.initView(object);

        setHeaderContentHeight(250);
        mainContent = new JiePTTMainContent();
        addHeaderContent(mainContent);

        mainListContent = new JiePTTMainListContent();
        addBodyContent(mainListContent);

        addBodyContentCompleteCallback(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                //先載入八卦版，預先通過over18檢查
                JiePTTHTMLLoader.loadUrl("https://www.ptt.cc/bbs/Gossiping/index.html", new JieCallback(){

                    @Override
                    public void onComplete(Object result, JiePassObject object) {
                        JieHTML html = (JieHTML) result;
                        // This text check only logs; the steps after it run whether or not it
                        // matched.
                        if(html.data.contains("文章列表")){
                            JiePrint.print("預先檢查over18完成");
                        }

                        checkUrlScheme();
                        checkDeferredDeepLink();
                        getLocation();
                    }

                });
            }

        });

        // The button setup receives the result of enableHeaderOrBodyBannerAd as its first
        // argument.
        enableFloatingActionButton(enableHeaderOrBodyBannerAd(), new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
                String[] items = {"搜尋全站看板", "搜尋全站文章"};
                JieAlert.showItems("請選擇", items, new JieCallback(){

                    @Override
                    public void onComplete(Object result, JiePassObject object) {
                        // Index 0 opens board search and 1 opens article search; any other result
                        // shows an interstitial instead.
                        int which = getInt(result);
                        if(which == 0){
                            openActivity(JiePTTSearchBoardActivity.class);
                        }else if(which == 1){
                            openActivity(JiePTTSearchArticleActivity.class);
                        }else{
                            showInterstitialAd();
                        }
                    }

                });
            }

        });

    }

    @Override
    protected void returnView(JiePassObject object) {
        super.returnView(object);
        // Changes the header's hot keyword each time this screen is returned to.
        mainContent.changeHotKeyword();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isInitCheckDeferredDeepLink){
            checkDeferredDeepLink();
        }
    }

    private void checkUrlScheme(){

        try{
            // Reads the url query parameter of the data URI that launched the activity.
            Uri uri = getIntent().getData();
            if(uri != null){
                JiePTTArticle article = new JiePTTArticle();
                article.url = uri.getQueryParameter("url");
                if(article.url != null && article.url.startsWith("https://www.ptt.cc/bbs/")){
                    // Example: for a URL made of the prefix followed by "Gossiping/M.123.html",
                    // the board becomes "Gossiping", the text between the prefix and the next
                    // slash.
                    article.board = JieStringTools.substringAfterFromTo(article.url, "https://www.ptt.cc/bbs/", "/");
                    openActivity(JiePTTPageActivity.class, article);
                }
            }
        } catch (Exception e){
            JiePrint.print(e);
        }

    }

    private void checkDeferredDeepLink(){

        try{
            String copy = EvsaFenTools.getCopyText();
            // The clipboard text must start with "http" and contain the share link prefix; the
            // article URL is whatever follows that prefix.
            if(copy != null && copy.contains("https://share.example/ptt.php?url=") && copy.indexOf("http") == 0){
                JiePrint.print(copy);

                JiePTTArticle article = new JiePTTArticle();
                article.url = JieStringTools.substringAfterFrom(copy,"https://share.example/ptt.php?url=");
                if(article.url != null && article.url.startsWith("https://www.ptt.cc/bbs/")){
                    article.board = JieStringTools.substringAfterFromTo(article.url, "https://www.ptt.cc/bbs/", "/");
                    openActivity(JiePTTPageActivity.class, article);
                }
                // Cleared whenever the clipboard held a share link, even if the URL was rejected,
                // so the same text is not handled again on the next resume.
                EvsaFenTools.clearCopyText();
            }

            // Skipped if reading the clipboard throws, which leaves the onResume checks off.
            isInitCheckDeferredDeepLink = true;

        } catch (Exception e){
            JiePrint.print(e);
        }

    }

    private void getLocation(){
        // The callback ignores the result; the call only starts a location request.
        JieLocationTools.getLocation(new JieCallback(){

            @Override
            public void onComplete(Object result, JiePassObject object) {
            }

        });
    }

}
