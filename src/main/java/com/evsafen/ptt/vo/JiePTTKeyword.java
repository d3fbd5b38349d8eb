/*
 * Holds a trending keyword and its date string, both empty by default.
 */
package com.evsafen.ptt.vo;

public class JiePTTKeyword {
    public String value = "";   // 關鍵字
    public String date = "";    // 日期
    public JiePTTKeyword(){}
}
