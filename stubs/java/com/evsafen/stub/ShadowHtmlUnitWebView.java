package com.evsafen.stub;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.evsafen.ui.util.JieHttpClient;
import org.htmlunit.BrowserVersion;
import org.htmlunit.CookieManager;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebWindow;
import org.htmlunit.WebWindowEvent;
import org.htmlunit.WebWindowListener;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.UrlUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for Android's WebView renderer under Robolectric: every WebView loads its pages with HtmlUnit
 * (JavaScript on, CSS off, nothing drawn) and calls its WebViewClient / WebChromeClient as a phone does.
 * Test-only; registered by {@code shadows=com.evsafen.stub.ShadowHtmlUnitWebView} in robolectric.properties.
 * The app's setting, system property {@code ptt.server} (JieHttpClient.getServerUrl), read at each load,
 * sends the https origins to that local server; every URL handed back to the app is in its https form.
 * Threading: loadUrl and evaluateJavascript run synchronously in the caller's thread; every callback is
 * posted to the main looper (PAUSED under Robolectric), so tests idle it until the app's state appears.
 * All WebViews share one cookie store, emptied between tests (as are WebViews left open).
 */
@Implements(WebView.class)
public class ShadowHtmlUnitWebView extends ShadowWebView {
  private static final String[] ORIGINS = {
    "https://www.ptt.cc", "https://disp.cc", "https://trends.google.com", "https://www.google.com"};
  private static final CookieManager COOKIES = new CookieManager();
  private static final Set<WebClient> OPEN = ConcurrentHashMap.newKeySet();
  private static Object app;

  @RealObject private WebView view;
  private WebClient client;
  private WebWindow window;
  private final List<Runnable> held = new ArrayList<>();
  private boolean holding;
  private volatile boolean quiet;
  private boolean scripting;
  private volatile String failedUrl;

  @Implementation
  @Override
  protected void loadUrl(String url) {
    loadUrl(url, null);
  }

  @Implementation
  @Override
  protected void loadUrl(String url, Map<String, String> headers) {
    super.loadUrl(url, headers);
    WebClient c = client();
    try {
      WebRequest request = new WebRequest(new URL(JieHttpClient.getServerUrl(url)));
      if (headers != null) request.setAdditionalHeaders(headers);
      failedUrl = null;
      c.getPage(window, request);
    } catch (Exception e) { // no connection, unknown host, bad URL: a blank page, events all the same
      quiet = true;
      try {
        c.getPage(window, new WebRequest(UrlUtils.URL_ABOUT_BLANK));
      } catch (Exception ignored) {
      }
      quiet = false;
      failedUrl = url;
      pageEvents(url);
    }
  }

  @Implementation
  @Override
  protected void evaluateJavascript(String script, ValueCallback<String> callback) {
    super.evaluateJavascript(script, callback);
    synchronized (this) {
      holding = true; // page events caused by the script come after the answer
    }
    String answer = "null";
    try {
      Page page = window == null ? null : window.getEnclosedPage();
      if (page instanceof HtmlPage) {
        scripting = true;
        Object r = ((HtmlPage) page).executeJavaScript("(function(){var r=(0,eval)(" + quote(script)
            + ");return r===undefined?null:JSON.stringify(r);})()").getJavaScriptResult();
        if (r instanceof CharSequence) answer = r.toString();
      }
    } catch (RuntimeException e) { // a script error answers null, as on a phone
    } finally {
      scripting = false;
      final String value = answer;
      synchronized (this) {
        if (callback != null) toMain(() -> callback.onReceiveValue(value));
        held.forEach(ShadowHtmlUnitWebView::toMain);
        held.clear();
        holding = false;
      }
    }
  }

  @Implementation
  @Override
  protected String getUrl() {
    if (failedUrl != null) return failedUrl;
    Page page = window == null ? null : window.getEnclosedPage();
    return page == null ? super.getUrl() : toApp(page.getUrl().toExternalForm());
  }

  @Implementation
  @Override
  protected String getTitle() {
    Page page = window == null ? null : window.getEnclosedPage();
    return page instanceof HtmlPage ? ((HtmlPage) page).getTitleText() : super.getTitle();
  }

  @Implementation
  @Override
  protected void destroy() {
    super.destroy();
    if (client != null) {
      OPEN.remove(client);
      client.close();
    }
  }

  private WebClient client() {
    if (client == null) {
      synchronized (OPEN) { // a new Application means a new test (custom shadows get no @Resetter call)
        if (RuntimeEnvironment.getApplication() != app) {
          app = RuntimeEnvironment.getApplication();
          OPEN.forEach(WebClient::close);
          OPEN.clear();
          COOKIES.clearCookies();
        }
      }
      client = new WebClient(BrowserVersion.CHROME) {
        // A page that the page itself opens (a link, a script) is offered to the app first, as on
        // a phone; POSTs are not.
        @Override public void download(WebWindow w, String target, WebRequest request, boolean checkHash,
            String forceAttachment, String description) {
          if (request.getHttpMethod() != org.htmlunit.HttpMethod.POST && getWebViewClient() != null
              && getWebViewClient().shouldOverrideUrlLoading(view, toApp(request.getUrl().toExternalForm()))) return;
          super.download(w, target, request, checkHash, forceAttachment, description);
        }

        // A page that a script's click or submit asks for loads after the script's task, as on a
        // phone, so the app's next scripts in that task still see the old page.
        @Override public void loadDownloadedResponses() throws java.io.IOException {
          if (!scripting) {
            super.loadDownloadedResponses();
            return;
          }
          toMain(() -> {
            try {
              if (!wasDestroyCalled()) super.loadDownloadedResponses();
            } catch (java.io.IOException ignored) {
            }
          });
        }
      };
      client.getOptions().setJavaScriptEnabled(true);
      client.getOptions().setCssEnabled(false);
      client.getOptions().setThrowExceptionOnScriptError(false);
      client.getOptions().setThrowExceptionOnFailingStatusCode(false);
      client.getOptions().setTimeout(10_000);
      client.setCookieManager(COOKIES);
      window = client.getCurrentWindow();
      client.addWebWindowListener(new WebWindowListener() {
        @Override public void webWindowOpened(WebWindowEvent e) {}
        @Override public void webWindowClosed(WebWindowEvent e) {}
        @Override public void webWindowContentChanged(WebWindowEvent e) {
          if (e.getWebWindow() != window || e.getNewPage() == null || quiet) return;
          failedUrl = null;
          pageEvents(toApp(e.getNewPage().getUrl().toExternalForm()));
        }
      });
      OPEN.add(client);
    }
    return client;
  }

  private void pageEvents(String url) {
    emit(() -> { if (getWebViewClient() != null) getWebViewClient().onPageStarted(view, url, null); });
    emit(() -> { if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(view, 100); });
    emit(() -> { if (getWebViewClient() != null) getWebViewClient().onPageFinished(view, url); });
  }

  private synchronized void emit(Runnable r) { // no page callbacks after destroy()
    Runnable guarded = () -> { if (!wasDestroyCalled()) r.run(); };
    if (holding) held.add(guarded);
    else toMain(guarded);
  }

  private static void toMain(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  private static String server() {
    String s = System.getProperty(JieHttpClient.SERVER_PROPERTY, "");
    return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
  }

  static String toApp(String url) {
    String server = server();
    if (server.isEmpty() || !url.startsWith(server)
        || url.length() > server.length() && "/?#".indexOf(url.charAt(server.length())) < 0) return url;
    String path = url.substring(server.length());
    String origin = path.startsWith("/api") ? ORIGINS[1]
        : path.startsWith("/trending") ? ORIGINS[2] : path.startsWith("/search") ? ORIGINS[3] : ORIGINS[0];
    return origin + path;
  }

  private static String quote(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char ch : s.toCharArray()) {
      if (ch == '"' || ch == '\\') b.append('\\').append(ch);
      else if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') b.append(String.format("\\u%04x", (int) ch));
      else b.append(ch);
    }
    return b.append('"').toString();
  }
}
