package com.evsafen.ui.vo;

/**
 * One web search result: its title without spaces, its link and the offset of its page.
 */
public class JieGoogleArticle {

    public String title = "";
    public String url = "";
    public int start = 0;
}
