package com.evsafen.ptt.vo;

/**
 * Every field starts as an empty string rather than null.
 */
public class JiePTTArticle {

    public String tag = "";         // 標籤
    public String title = "";       // 標題
    public String author = "";      // 作者
    public String board = "";       // 看板
    public String date = "";        // 日期
    public String url = "";         // 網址
    public String reply = "";       // 回覆數
    public String desc = "";        // 簡述
    public String nextPage = "";    // 下一頁網址

}
