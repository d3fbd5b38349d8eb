/*
 * Fetches the Google Trends RSS feed for Taiwan and scrapes each item into a keyword with its
 * title and a day-only date. The parsed list is kept in one static field and reused by later calls
 * until clearKeywordList resets it. Results and errors reach the caller only through JieResponse
 * callbacks, and every error path goes through one helper that logs the detail and sends a fixed
 * message. getNewKeywordList and getOldKeywordList split a parsed list by whether each entry's
 * date equals the first entry's date.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTKeyword;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class JiePTTKeywordDAO {

    // Static
    private static ArrayList<JiePTTKeyword> keywordList = new ArrayList<>();

    public static void getKeywordList(final JieResponse response){
        // An empty cache is the signal to fetch, so a feed that parsed to zero items is fetched
        // again on the next call.
        if(keywordList.size() == 0){
            JieHttpClient.get("https://trends.google.com/trending/rss?geo=TW", new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    try{
                        String html = data.toString();
                        // The static cache is replaced even when the result is empty, which keeps
                        // the refetch rule above working.
                        keywordList = JiePTTKeywordDAO.parseKeywordList(html);
                        if(keywordList.size() > 0){
                            response.onSuccess(keywordList);
                        }else{
                            response.onFailure("查無熱門關鍵字");
                        }
                    }catch(Exception e){
                        // Parse exceptions take the same failure path as network errors, so the
                        // caller sees one message for both.
                        JiePTTKeywordDAO.getKeywordListFailure(e.getLocalizedMessage(), response);
                    }
                }
                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    JiePTTKeywordDAO.getKeywordListFailure(message, response);
                }
            });
        }else{
            // The cached list object itself is handed out, so a caller that mutates it changes
            // what later calls receive.
            response.onSuccess(keywordList);
        }
    }

    public static void clearKeywordList(){
        keywordList = new ArrayList<>();
    }

    /**
     * Consumes the text one item at a time: each pass reads the text between the first <item> and
     * </item>, then cuts the text after that </item>, until no <item> is left.
     */
    private static ArrayList<JiePTTKeyword> parseKeywordList(String html) throws Exception{

        ArrayList<JiePTTKeyword> keywordList = new ArrayList<>();

        while(html.contains("<item>")){
            String item = JieStringTools.substringAfterFromTo(html, "<item>", "</item>");
            // Process item string
            JiePTTKeyword keywordInfo = new JiePTTKeyword();
            keywordInfo.value = JieStringTools.substringAfterFromTo(item, "<title>", "</title>");
            keywordInfo.date = JieStringTools.substringAfterFromTo(item, "<pubDate>", "</pubDate>");

            // Format date
            SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            Date objDate = null;
            try {
                // A parse failure is printed instead of thrown, so the item is still added with
                // whatever getStringFromDate returns for a null date.
                objDate = format.parse(keywordInfo.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reducing the date to year/month/day lets the new/old split compare whole days
            // instead of exact timestamps.
            keywordInfo.date = JieDateTools.getStringFromDate(objDate, "yyyy/MM/dd");

            // Add keywordInfo to keywordList
            keywordList.add(keywordInfo);

            // substring html
            html = JieStringTools.substringAfterFrom(html, "</item>");
        }
        return keywordList;
    }

    public static ArrayList<JiePTTKeyword> getNewKeywordList(ArrayList<JiePTTKeyword> keywordList){
        ArrayList<JiePTTKeyword> newKeywordList = new ArrayList<>();
        // The first entry is the reference, so the list must be non-empty, or get(0) throws.
        JiePTTKeyword baseKeyword = keywordList.get(0);
        for(JiePTTKeyword keyword : keywordList){
            // Plain string equality on the formatted day: if the first three entries share the
            // first entry's date string, those three are returned.
            if(keyword.date.equals(baseKeyword.date)) {
                newKeywordList.add(keyword);
            }
        }
        return newKeywordList;
    }

    public static ArrayList<JiePTTKeyword> getOldKeywordList(ArrayList<JiePTTKeyword> keywordList){
        ArrayList<JiePTTKeyword> oldKeywordList = new ArrayList<>();
        JiePTTKeyword baseKeyword = keywordList.get(0);
        for(JiePTTKeyword keyword : keywordList){
            // This is the exact complement of getNewKeywordList, so the two results together hold
            // every entry once.
            if(!keyword.date.equals(baseKeyword.date)) {
                oldKeywordList.add(keyword);
            }
        }
        return oldKeywordList;
    }

    // Private Method

    private static void getKeywordListFailure(String message, JieResponse response){
        // The detailed message is only logged, and the caller always gets the same generic text.
        JiePrint.print("無法取得熱門關鍵字 = " + message);
        response.onFailure("無法取得熱門關鍵字");
    }

}
