/*
 * Displays one forum article in a WebView, restyles the loaded page and gates restricted content
 * behind an age check. onPageStarted covers the view with a loading layout. onProgressComplete
 * either clicks through the over-18 confirmation page by script, or queues scripts that hide page
 * chrome and restyle the main text. It then hides the loading layout once those scripts run and
 * requests the page HTML under the tag LOAD_PAGE_COMPLETE. The HTML callback registered in
 * initView checks that HTML for a not-found page or the restricted-content notice. Link taps,
 * except to the over-18 page, open a new web activity instead of navigating in place.
 */
package com.evsafen.ptt.content;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.ptt.util.JiePTTAgeChecker;
import com.evsafen.ptt.util.JiePTTHTMLLoader;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieHTML;
import com.evsafen.ui.vo.JieWeb;

public class JIePTTPageWebContent extends JieUIWebContent {

    /**
     * Set to true once the loaded HTML carries the restricted-content notice; nothing in this
     * class sets it back to false.
     */
    public boolean isAge18 = false;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // The inherited hash list is filled from the loader, and the base loading indicator is
        // turned off because this class drives its own default layout from onPageStarted.
        sslSha256HashList = JiePTTHTMLLoader.getSslSha256HashList();
        showDefaultLoading = false;

        webView.setBackgroundColor(JieColor.black);

        addHTMLCallback(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject params) {
                JieHTML html = (JieHTML) result;
                // Only HTML printed by onProgressComplete under this tag is inspected; other tags
                // are ignored.
                if (html.tag.equals("LOAD_PAGE_COMPLETE")) {
                    if (html.data.contains("404 - Not Found")) {
                        showErrorDefaultLayout("此篇文章已被刪除", "返回");
                        // The error layout's description button closes the activity, so a deleted
                        // article leaves the user nothing to do but go back.
                        enableDefaultLayoutDescButton(new JieCallback() {
                            @Override
                            public void onComplete(Object result, JiePassObject params) {
                                activity.finish();
                            }
                        });
                    } else if (html.data.contains("本網站已依台灣網站內容分級規定處理。此區域為限制級，未滿十八歲者不得瀏覽。")) {
                        isAge18 = true;

                        // When the age answer is remembered, the restricted page stays visible;
                        // otherwise an error layout covers it until the user answers.
                        if (!JiePTTAgeChecker.isRemeberAge()) {
                            showErrorDefaultLayout("限制級內容", "未滿十八歲者不得瀏覽");
                            JiePTTAgeChecker.askAge(new JieCallback() {
                                @Override
                                public void onComplete(Object result, JiePassObject params) {
                                    // An answer of 1 uncovers the page; any other answer closes
                                    // the activity.
                                    if (activity.getInt(result) == 1) {
                                        hideDefaultLayout();
                                    } else {
                                        activity.finish();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPageStarted(WebView view, String url) {
        JiePrint.print(url);
        // The loading layout shown here is hidden only by the callback of the restyling script in
        // onProgressComplete.
        updateDefaultLayout(R.drawable.ic_get_app, "正在載入文章中", "請稍候");
        showDefaultLayout(false);
    }

    @Override
    protected void onProgressComplete(WebView view, String url, String title) {
        super.onProgressComplete(view, url, title);
        JiePrint.print(url);
        // On the over-18 page the big button is clicked by script, and onPageFinished issues the
        // same click again.
        if (url.contains("https://www.ptt.cc/ask/over18")) {
            String button = getElementByClassName("btn-big");
            addJavaScript(clickElement(button));
            runJavaScript();
        } else {
            // Scripts are queued with addJavaScript and run together by runJavaScript; the
            // negative top margin pulls the content up once the top bar is hidden.
            addJavaScript("document.body.style.marginTop=\"-30px\";");
            String logo = getElementById("topbar-container");
            addJavaScript(hideElement(logo));
            String navigation = getElementById("navigation-container");
            addJavaScript(hideElement(navigation));
            String time = getElementByClassName("article-metaline-right");
            addJavaScript(hideElement(time));
            String mainContent = "document.getElementById(" + "\"main-content\"" + ").style.cssText=\"font-family:Helvetica; font-size:18px; color: #C0C0C0; line-height: 20px;\";";
            addJavaScript(mainContent);
            runJavaScript(new JieCallback() {
                @Override
                public void onComplete(Object result, JiePassObject params) {
                    hideDefaultLayout();
                }
            });

            // Requests the page HTML under the tag that the callback in initView checks for.
            printHtml("LOAD_PAGE_COMPLETE", url);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        if (url.contains("https://www.ptt.cc/ask/over18")) {
            String button = getElementByClassName("btn-big");
            addJavaScript(clickElement(button));
            runJavaScript();
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        JiePrint.print(url);
        // Returning false lets this WebView load the over-18 page itself; every other URL opens in
        // a new JieUIWebActivity with ads off, and returning true stops navigation here.
        if (url.contains("https://www.ptt.cc/ask/over18")) {
            return false;
        } else {
            JieWeb web = new JieWeb("", "", url, null);
            web.showAd = false;
            openActivity(JieUIWebActivity.class, web);
            return true;
        }
    }

}
