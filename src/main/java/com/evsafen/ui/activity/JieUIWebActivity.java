/*
 * Opens the page of the JieWeb passed first to the screen. The screen is titled with the page's
 * title, or with its URL when the title is empty, and a banner is shown below the body when the
 * JieWeb asks for one.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieWeb;

/**
 * Shows the web page of the JieWeb handed in.
 */
public class JieUIWebActivity extends JieUIActivity {

    protected JieUIWebContent webContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // The first passed object must be a JieWeb; anything else fails the cast.
        JieWeb web = (JieWeb) passObject.getObject(0);
        setTitle(web.title.equals("") ? web.url : web.title);
        webContent = new JieUIWebContent();
        // The content must be added before loadUrl, since its client is made only when its view is
        // built.
        addBodyContent(webContent);
        webContent.loadUrl(web.url);
        if (web.showAd) {
            enableBodyBannerAd();
        }
    }
}
