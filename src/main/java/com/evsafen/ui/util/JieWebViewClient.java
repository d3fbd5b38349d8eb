/*
 * Wraps one WebView with JavaScript and DOM storage on, forwards its page events to protected
 * hooks that subclasses override, and holds two pieces of state: a queue of script text and a list
 * of HTML callbacks. Scripts are built as strings by getElementById, hideElement and the like,
 * queued with addJavaScript and sent together by runJavaScript. printHtml reads the live document
 * and hands the text to every registered HTML callback. SSL errors are decided through
 * getTrustedSha256List, which a subclass may override to supply its own list.
 */
package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.vo.JieHTML;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Drives a WebView: page hooks, queued scripts and reading the page's HTML. Built without a
 * WebView, it loads pages in a headless one of its own.
 */
public class JieWebViewClient {

    /**
     * An SSL error is let through only for a certificate whose SHA-256 (lower-case hex) is listed.
     */
    public ArrayList<String> sslSha256HashList = new ArrayList<>();

    protected final WebView webView;
    private final ArrayList<JieCallback> htmlCallbackList = new ArrayList<>();
    private final StringBuilder javaScript = new StringBuilder();

    public JieWebViewClient() {
        // This WebView is created on the current activity but never added to a layout.
        this(new WebView(JieActivity.currentActivity));
    }

    public JieWebViewClient(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JieWebViewClient.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                JieWebViewClient.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return JieWebViewClient.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The list is fetched through getTrustedSha256List on each error, so an override
                // is consulted every time.
                if (getTrustedSha256List().contains(getSha256(error))) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the final progress report triggers onProgressComplete, with the URL and
                // title the view has at that point.
                if (progress == 100) {
                    onProgressComplete(view, view.getUrl(), view.getTitle());
                }
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    protected ArrayList<String> getTrustedSha256List() {
        return sslSha256HashList;
    }

    private static String getSha256(SslError error) {
        try {
            // Hashes the DER encoding of the certificate; each byte becomes two hex digits, a byte
            // of -1 giving "ff", so the result has 64 characters.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(error.getCertificate().getX509Certificate().getEncoded());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            JiePrint.print(e);
            return "";
        }
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    protected void onPageStarted(WebView view, String url) {
    }

    protected void onPageFinished(WebView view, String url) {
    }

    protected void onProgressComplete(WebView view, String url, String title) {
    }

    public String getElementById(String id) {
        // Returns script text, not an element: hideElement(getElementById("ad")) yields
        // if(document.getElementById("ad")){document.getElementById("ad").style.display="none";}.
        return "document.getElementById(\"" + id + "\")";
    }

    public String getElementByClassName(String className) {
        return "document.getElementsByClassName(\"" + className + "\")[0]";
    }

    public String hideElement(String element) {
        // The if guard makes the script do nothing when the element is missing instead of
        // throwing.
        return "if(" + element + "){" + element + ".style.display=\"none\";}";
    }

    public String clickElement(String element) {
        return "if(" + element + "){" + element + ".click();}";
    }

    public void addJavaScript(String script) {
        // The newline keeps one script's last line from running into the next.
        javaScript.append(script).append("\n");
    }

    public void runJavaScript() {
        runJavaScript(null);
    }

    /**
     * Runs the queued scripts at once and empties the queue; the callback gets the JSON-encoded
     * value of the last one.
     */
    public void runJavaScript(final JieCallback callback) {
        String script = javaScript.toString();
        // The queue is emptied before evaluation, so scripts added from the callback wait for the
        // next run.
        javaScript.setLength(0);
        // With no callback, evaluateJavascript gets null and the result is dropped.
        webView.evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onComplete(value);
            }
        });
    }

    public void addHTMLCallback(JieCallback callback) {
        htmlCallbackList.add(callback);
    }

    /**
     * Reads the page's HTML and hands a JieHTML(tag, url, html) to every HTML callback.
     */
    public void printHtml(final String tag, final String url) {
        webView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String html = "";
                try {
                    html = new JSONArray("[" + value + "]").optString(0, "");
                } catch (JSONException e) {
                    JiePrint.print(e);
                }
                // Iterates over a copy, so a callback that adds another does not break the loop.
                for (JieCallback callback : new ArrayList<>(htmlCallbackList)) {
                    callback.onComplete(new JieHTML(tag, url, html));
                }
            }
        });
    }
}
