/*
 * Shows a web page in the layout's WebView through a JieWebViewClient built in initView. The
 * client forwards page start, page finish, full progress and URL overrides to hooks here, and gets
 * this content's SHA-256 hash list. A loading spinner appears at page start when
 * showDefaultLoading is set and is hidden when progress completes. The script helpers pass
 * straight through to the same client, so the methods here that use it work only after createView
 * has run.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.webkit.WebView;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieWebViewClient;

import java.util.ArrayList;

/**
 * A web page content: the page hooks and script helpers of JieWebViewClient on a WebView of the
 * screen.
 */
public class JieUIWebContent extends JieUIContent {

    protected WebView webView = null;
    /**
     * Handed to the client as this same list object, so hashes added later are in what it gets on
     * its next call.
     */
    protected ArrayList<String> sslSha256HashList = new ArrayList<>();
    /**
     * Shows the built-in loading spinner while a page loads.
     */
    protected boolean showDefaultLoading = true;

    private View loadingProgressBar = null;
    private JieWebViewClient client = null;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_web_content;
    }

    @Override
    protected void initView(View rootView) {
        webView = rootView.findViewById(R.id.webView);
        loadingProgressBar = rootView.findViewById(R.id.loadingProgressBar);
        // The client is made only here; loadUrl before the view is built meets a null client.
        client = new JieWebViewClient(webView) {
            @Override
            protected ArrayList<String> getTrustedSha256List() {
                return sslSha256HashList;
            }

            @Override
            protected boolean shouldOverrideUrlLoading(WebView view, String url) {
                return JieUIWebContent.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected void onPageStarted(WebView view, String url) {
                // The flag is read at each page start, so a change takes effect from the next
                // page.
                loadingProgressBar.setVisibility(showDefaultLoading ? View.VISIBLE : View.GONE);
                JieUIWebContent.this.onPageStarted(view, url);
            }

            @Override
            protected void onPageFinished(WebView view, String url) {
                JieUIWebContent.this.onPageFinished(view, url);
            }

            @Override
            protected void onProgressComplete(WebView view, String url, String title) {
                JieUIWebContent.this.onProgressComplete(view, url, title);
            }
        };
    }

    public void loadUrl(String url) {
        client.loadUrl(url);
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void onPageStarted(WebView view, String url) {
    }

    protected void onPageFinished(WebView view, String url) {
    }

    /**
     * Called when the page's progress reaches 100; hides the loading spinner.
     */
    protected void onProgressComplete(WebView view, String url, String title) {
        // Overrides must call super to hide the spinner, since nothing else here hides it.
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * This helper and the ones below hand each call to the client and return its result unchanged.
     */
    protected String getElementById(String id) {
        return client.getElementById(id);
    }

    protected String getElementByClassName(String className) {
        return client.getElementByClassName(className);
    }

    protected String hideElement(String element) {
        return client.hideElement(element);
    }

    protected String clickElement(String element) {
        return client.clickElement(element);
    }

    protected void addJavaScript(String script) {
        client.addJavaScript(script);
    }

    protected void runJavaScript() {
        client.runJavaScript();
    }

    protected void runJavaScript(JieCallback callback) {
        client.runJavaScript(callback);
    }

    protected void addHTMLCallback(JieCallback callback) {
        client.addHTMLCallback(callback);
    }

    protected void printHtml(String tag, String url) {
        client.printHtml(tag, url);
    }
}
