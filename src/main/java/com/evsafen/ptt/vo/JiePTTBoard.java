/*
 * Holds one board's name, title, URL and popularity as strings, all empty by default.
 */
package com.evsafen.ptt.vo;

public class JiePTTBoard {

    public String name = "";        // 看板名稱
    public String title = "";       // 標題
    public String url = "";         // 網址
    public String popularity = "";  // 人氣

    public JiePTTBoard() {}

}
