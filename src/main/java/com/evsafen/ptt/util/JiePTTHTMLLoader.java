/*
 * Loads a URL in a JieWebViewClient subclass with a fixed list of SHA-256 hash strings, and passes
 * the loaded HTML to a callback. When the loaded URL is the over-18 page, onPageFinished injects a
 * script that clicks its big button. Any HTML that contains the rating notice text is dropped, so
 * the caller only receives pages without that notice.
 */
package com.evsafen.ptt.util;

import android.webkit.WebView;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieWebViewClient;
import com.evsafen.ui.vo.JieHTML;

import java.util.ArrayList;

public class JiePTTHTMLLoader extends JieWebViewClient {

    /**
     * Builds a new list on each call, so each loader gets its own copy.
     */
    public static ArrayList<String> getSslSha256HashList(){
        ArrayList<String> sslSha256HashList = new ArrayList<>();
        sslSha256HashList.add("0c9598ae1dbe039d2340bc4339a0ecb22729fb71c3f6f468eefba3a52cd1b7d8");
        sslSha256HashList.add("0eb4862d0f255d63399bd135b0a0702c99e410ff7e9bd220fd4448ea4598afe1");
        sslSha256HashList.add("df270577b315e575e388106c608eb339f7a60dff77a52ba590f63b7778fc3e67");
        return sslSha256HashList;
    }

    public static void loadUrl(String url, final JieCallback callback){
        JiePTTHTMLLoader loader = new JiePTTHTMLLoader();
        // A new loader is made per call, so concurrent loads do not share hash lists or callbacks.
        loader.sslSha256HashList = getSslSha256HashList();
        loader.addHTMLCallback(new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                JieHTML jieHTML = (JieHTML) result;
                // The callback is never invoked for a page with this notice; the caller waits for
                // the page that follows.
                if(jieHTML.data.contains("本網站已依網站內容分級規定處理")){
                    // In over18 page
                    JiePrint.print("發現over18頁面");
                    // Do nothing
                }else{
                    callback.onComplete(jieHTML);
                }
            }
        });
        loader.loadUrl(url);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    protected void onPageStarted(WebView view, String url) {
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // Check url
        if(url.contains("https://www.ptt.cc/ask/over18")){
            // In over18 page
            addJavaScript(clickElement(getElementByClassName("btn-big")));
            runJavaScript();
        }
        printHtml("JiePTTHTMLLoader", url);
    }

}
