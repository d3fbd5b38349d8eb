/*
 * Describes a page to show: title, description, address and an optional extra object, with showAd
 * left at true because the constructor never sets it.
 */
package com.evsafen.ui.vo;

/**
 * A web page to show in JieUIWebActivity.
 */
public class JieWeb {

    public String title = "";
    public String desc = "";
    public String url = "";
    public Object data = null;
    public boolean showAd = true;

    public JieWeb(String title, String desc, String url, Object data) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.data = data;
    }
}
