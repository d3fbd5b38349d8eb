/*
 * Builds the PTT home screen: a keyword circle, a hot-article circle, a hot-board block and a
 * headline line, each fading in and each opening its own screen when clicked. After the views are
 * wired, it asks JiePTTKeywordDAO for keywords asynchronously. On success it stores the list,
 * shows the first keyword as the headline, and picks a keyword for the circle through
 * changeHotKeyword(). keywordList starts empty, so until loading succeeds the headline click and
 * changeHotKeyword() do nothing.
 */
package com.evsafen.ptt.content;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ptt.R;
import com.evsafen.ptt.activity.JiePTTHotArticleActivity;
import com.evsafen.ptt.activity.JiePTTHotBoardActivity;
import com.evsafen.ptt.activity.JiePTTKeywordActivity;
import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ptt.data.JiePTTKeywordDAO;
import com.evsafen.ptt.vo.JiePTTKeyword;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;

import java.util.ArrayList;

/**
 * 「PTT熱門關鍵字與快速查詢」主要內容，顯示一個隨機抽取的關鍵字並點擊前往關鍵字內容，
 * 還有提供「PTT熱門看版」與「PTT熱門文章」快速查詢，以及最後一行顯示最新關鍵字
 */
public class JiePTTMainContent extends JieUIContent {

    // 關鍵字圖層 view
    private RelativeLayout keywordCircleLayout = null;
    // 熱門文章圖層 view
    private RelativeLayout hotArticleCircleLayout = null;
    // 熱門看板圖層 view
    private LinearLayout hotBoardLayout = null;

    // 關鍵字文字 view
    private TextView keywordTextView = null;
    // 主要說明文字 view
    private TextView descTextView = null;

    // 關鍵字清單資料
    private ArrayList<JiePTTKeyword> keywordList = new ArrayList<>();

    /**
     * 初始化 View 元件
     * @param rootView  Activity 根 View 元件
     */
    @Override
    protected void initView(View rootView) {
        // The cast requires the content layout's root to be a RelativeLayout.
        setUpUI((RelativeLayout)rootView);
    }

    /**
     * 設置 view 物件相關屬性
     * @param rootView  Activity 根 View 元件
     */
    private void setUpUI(RelativeLayout rootView) {
        // 關鍵字圖層背景 view
        RelativeLayout keywordBgCircleLayout = rootView.findViewById(R.id.keywordBgCircleLayout);
        // The outer circle uses 80 and 1 dp values and the inner circle below uses 70 and 5, which
        // draws a ring around a smaller disc.
        keywordBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(80), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));

        // 關鍵字圖層 view
        keywordCircleLayout = rootView.findViewById(R.id.keywordCircleLayout);
        keywordCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(70), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));

        // 變更時顯示淡入動畫
        JieAnimation.fadeIn(keywordCircleLayout, 300L);

        // 關鍵字文字 view
        keywordTextView = keywordCircleLayout.findViewById(R.id.keywordTextView);

        // 添加點擊事件: 前往「PTT 熱門關鍵字」
        addClickListener(keywordTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // Clicking the keyword text opens the full keyword list, not a search for the
                // shown keyword.
                openActivity(JiePTTKeywordActivity.class);
            }
        });

        /********************************************************************/

        // 熱門文章圖層背景 view
        RelativeLayout hotArticleBgCircleLayout = rootView.findViewById(R.id.hotArticleBgCircleLayout);
        // Same outer and inner pattern as the keyword circle, at 60 and 50 dp.
        hotArticleBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(60), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));

        // 熱門文章圖層 view
        hotArticleCircleLayout = rootView.findViewById(R.id.hotArticleCircleLayout);
        hotArticleCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(50), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));

        // 變更時顯示淡入動畫
        JieAnimation.fadeIn(hotArticleCircleLayout, 300L, 150L);

        // 按鈕新增點擊事件: 前往「PTT 熱門看版」
        addClickListener(hotArticleCircleLayout, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                openActivity(JiePTTHotBoardActivity.class);
            }
        });

        /********************************************************************/

        // 熱門看板圖層 view
        hotBoardLayout = rootView.findViewById(R.id.hotBoardLayout);

        // 變更時顯示淡入動畫
        JieAnimation.fadeIn(hotBoardLayout, 300L, 300L);

        // 按鈕新增點擊事件: 前往「PTT 熱門文章」
        addClickListener(hotBoardLayout, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // 前往熱門文章列表
                openActivity(JiePTTHotArticleActivity.class);
            }
        });

        /********************************************************************/

        // 主要說明文字 view
        descTextView = rootView.findViewById(R.id.descTextView);

        // 添加點擊事件: 前往「PTT 查詢關鍵字文章」
        addClickListener(descTextView, new JieCallback() {
            // Searches the first keyword, the same one the headline shows. Before loading succeeds
            // the list is empty and the click is ignored.
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // 如果關鍵字清單有資料
                if (keywordList.size() > 0) {
                    // 前往搜尋結果列表，帶入關鍵字
                    openActivity(JiePTTSearchArticleActivity.class, keywordList.get(0).value);
                }
            }
        });

        /********************************************************************/

        // 取得關鍵字列表
        JiePTTKeywordDAO.getKeywordList(new JieResponse() {
            // Runs when the DAO delivers, after setUpUI has returned, so every view field is
            // already assigned.
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                // 變更時顯示淡入動畫
                JieAnimation.fadeIn(keywordCircleLayout, 300L);
                // The text fades in after its circle, with the extra 150L argument.
                JieAnimation.fadeIn(keywordTextView, 300L, 150L);

                // Replaces the initial empty list with the DAO result, assuming it is an ArrayList
                // of JiePTTKeyword.
                keywordList = (ArrayList<JiePTTKeyword>)object;
                // 如果關鍵字清單有資料
                if (keywordList.size() > 0) {
                    // The headline always uses entry 0, so it does not follow the random pick
                    // below.
                    descTextView.setText("★ 今日頭條鄉民懶人包：" + keywordList.get(0).value);
                    // 變更時顯示淡入動畫
                    JieAnimation.fadeIn(descTextView);
                }

                // Called even for an empty result, because changeHotKeyword() checks the size
                // itself.
                changeHotKeyword();
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                // On failure keywordList keeps its earlier contents, empty on first load, and only
                // a red tip is shown.
                JieTips.show(message, JieColor.red);
            }
        });
    }

    /**
     * 切換「PTT 熱門關鍵字」，重新抽出一個關鍵字做為顯示的詞
     */
    public void changeHotKeyword() {
        // Public, so the keyword can be re-rolled, and the empty check keeps it harmless before
        // data arrives.
        if (keywordList.size() > 0) {
            // 抽出的關鍵字項目
            JiePTTKeyword newKeyword;
            // 尚未使用的最新關鍵字
            ArrayList<JiePTTKeyword> newKeywordList = JiePTTKeywordDAO.getNewKeywordList(keywordList);
            int randomIndex;
            // 隨機選擇關鍵字，優先從最新關鍵字中選
            if (newKeywordList.size() > 0) {
                // Passes the last index as the bound, for example 4 when there are five new
                // keywords.
                randomIndex = JieRandomTools.getRandomInt(newKeywordList.size() - 1);
                newKeyword = newKeywordList.get(randomIndex);
            } else {
                // Falls back to the whole list when getNewKeywordList returns no entries.
                randomIndex = JieRandomTools.getRandomInt(keywordList.size() - 1);
                newKeyword = keywordList.get(randomIndex);
            }

            // 目前要顯示的關鍵字
            String showKeywordValue = newKeyword.value;
            // 如果關鍵字有四個字以上，斷行後顯示
            if (showKeywordValue.length() >= 4) {
                // Values of three characters or fewer stay on one line, and four or more go
                // through breakLine with 2.
                showKeywordValue = JieStringTools.breakLine(showKeywordValue, 2);
            }
            // Fades in again on each change, so a re-roll is visible.
            keywordTextView.setText(showKeywordValue);

            // 變更時顯示淡入動畫
            JieAnimation.fadeIn(keywordTextView);
        }
    }

    /**
     * 回傳要使用的 layout XML id
     * @return  要使用的 layout XML id
     */
    @Override
    protected int getContentViewSource() {
        // Supplies the layout that initView's rootView is inflated from, and the view ids used in
        // setUpUI must exist in it.
        return R.layout.ptt_main_layout_content;
    }
}
