/*
 * Lists hot PTT keywords that a caller supplies through keywordList. update() treats null as still
 * loading, builds rows from a list, optionally inserts repeated ad rows, and shows an empty
 * message when the list holds no keywords. Each row shows the keyword as a digest title, and a tap
 * opens article search with the keyword's value. Ad rows get the accent background and white text.
 */
package com.evsafen.ptt.content;

import android.view.View;

import com.evsafen.ptt.activity.JiePTTSearchArticleActivity;
import com.evsafen.ptt.vo.JiePTTKeyword;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

/**
 * 「熱門關鍵字」內容
 */
public class JiePTTKeywordListContent extends JieUIListContent {

    /**
     * Stays null until a caller assigns it, and update() reads null as the loading state.
     */
    public ArrayList<JiePTTKeyword> keywordList = null;    // 關鍵字清單
    /**
     * When true, update() inserts repeated ad rows after building the keyword rows.
     */
    public boolean isRepeatAd = false;

    /**
     * 初始化 View 元件
     * @param rootView  Activity 根 View 元件
     */
    @Override
    protected void initView(View rootView) {
        // Starts in the loading layout, because no keywords exist yet when the view is built.
        super.initView(rootView);

        // 更新排版訊息
        updateDefaultLayout(R.drawable.ic_get_app, "正在載入關鍵字中", "請稍後");

        // 顯示預設排版
        showDefaultLayout();
    }

    /**
     * 更新關鍵字內容
     */
    public void update() {
        // Calls made before initView has run change nothing.
        if (isInitView) {
            if (keywordList == null) {
                updateDefaultLayout(R.drawable.ic_get_app, "正在載入關鍵字中", "請稍後");

                // 顯示預設排版
                showDefaultLayout();
            } else {
                // Rebuilds all rows from the list before any ad rows are inserted.
                updateAllItems(keywordList);

                // 插入廣告Item
                if (isRepeatAd) {
                    insertRepeatAdItem();
                }

                // With no keywords the default layout shows the message instead of the list.
                if (keywordList.size() == 0) {
                    // 更新排版訊息
                    updateDefaultLayout(R.drawable.ic_info, "目前沒有熱門關鍵字", "請稍後再試");
                    // An empty list gets the info message rather than the loading one, so "loaded
                    // but empty" differs from "not loaded".
                    showDefaultLayout();
                } else {
                    hideDefaultLayout();
                }
            }
        }
    }

    /**
     * 設定「熱門關鍵字」列表項目內容，有改過點擊事件與 Icon 顯示內容
     * @param itemViewHolder    Item view holder
     * @param position          第幾個 Item
     */
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        // Every row is drawn from its keyword with fixed text, so nothing depends on state left in
        // a reused holder.
        final JiePTTKeyword keyword = (JiePTTKeyword)getItem(position);

        itemViewHolder.iconImageView.setImageResource(com.evsafen.ptt.R.drawable.ic_attach_file);

        // The value is wrapped in corner brackets, followed by the digest suffix.
        itemViewHolder.titleTextView.setText("\u300E" + keyword.value + "\u300F懶人包");
        itemViewHolder.titleTextView.setTextColor(JieColor.white);

        itemViewHolder.descTextView.setText("查詢相關鄉民討論串");
        itemViewHolder.descTextView.setTextColor(JieColor.white);

        itemViewHolder.valueTextView.setVisibility(View.GONE);
        itemViewHolder.arrowImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 點擊關鍵字列表項目事件
     * @param itemViewHolder    Item view holder
     * @param position          第幾個 Item
     */
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        JiePTTKeyword keyword = (JiePTTKeyword)getItem(position);
        // Passes only the keyword string to the search screen as its query.
        openActivity(JiePTTSearchArticleActivity.class, keyword.value);
    }

    /**
     * 設定廣告列表項目內容，有改過背景顏色與字體顏色
     * @param itemViewHolder    Item view holder
     * @param position          第幾個 Item
     */
    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        super.setAdViewHolder(itemViewHolder, position);

        itemViewHolder.itemLayout.setBackgroundColor(JieColor.accent);

        // Removes any tint the parent applied, so the ad icon shows its own colors.
        itemViewHolder.iconImageView.setColorFilter(null);

        itemViewHolder.titleTextView.setTextColor(JieColor.white);

        itemViewHolder.descTextView.setTextColor(JieColor.white);
    }
}
