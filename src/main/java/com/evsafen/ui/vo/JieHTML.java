package com.evsafen.ui.vo;

/**
 * A page's HTML, with the tag of the request that read it.
 */
public class JieHTML {

    public String tag = "";
    public String url = "";
    public String data = "";

    public JieHTML(String tag, String url, String data) {
        this.tag = tag;
        this.url = url;
        this.data = data;
    }
}
