/*
 * Fills the inherited main menu with four PTT entries and the shared extra entries. openMenu()
 * intercepts one entry, matched by title, and opens the category screen with a JiePTTBoard that
 * carries a name and a fixed root category URL. Every other entry goes to the parent's default
 * handling.
 */
package com.evsafen.ptt.content;

import android.view.View;

import com.evsafen.ptt.activity.JiePTTCagetoryBoardActivity;
import com.evsafen.ptt.activity.JiePTTFavoriteArticleActivity;
import com.evsafen.ptt.activity.JiePTTFavoriteBoardActivity;
import com.evsafen.ptt.activity.JiePTTKeywordActivity;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIMainListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.vo.JieMenu;

/**
 * PTT 主選單列表內容，繼承 JieUIMainListContent，改寫加入項目與點選事件
 */
public class JiePTTMainListContent extends JieUIMainListContent {

    /**
     * 初始化 View 元件
     * @param rootView  Activity 根 View 元件
     */
    @Override
    protected void initView(View rootView) {
        // The parent sets up the list first, so the addMenu calls below have somewhere to add
        // entries.
        super.initView(rootView);

        // 新增選單
        addMenu("activity", "最愛看版", "常逛看板加入最愛，再次瀏覽省時快速", JiePTTFavoriteBoardActivity.class, null, R.drawable.ic_favorite, JieColor.red);
        addMenu("activity", "熱門關鍵字", "每日最新鄉民熱門關鍵字懶人包", JiePTTKeywordActivity.class, null, com.evsafen.ptt.R.drawable.ic_attach_file, JieColor.orange);
        // This title must match the string checked in openMenu(). Otherwise the entry falls
        // through to the parent and gets no starting board.
        addMenu("activity", "分類看板", "PTT全站看板分類目錄快速查詢", JiePTTCagetoryBoardActivity.class, null, com.evsafen.ptt.R.drawable.ic_comment, JieColor.cyan);
        addMenu("activity", "文章收藏", "喜愛文章加入收藏，方便再次閱讀與分享", JiePTTFavoriteArticleActivity.class, null, com.evsafen.ptt.R.drawable.ic_label, JieColor.lightGreen);

        // 添加更多選單
        addMoreMenu();
    }

    /**
     * 開啟選單
     * @param menu  選單資料
     */
    @Override
    public void openMenu(JieMenu menu) {
        // Matching is by exact title text, so renaming the menu entry alone turns off this branch.
        if (menu.title.equals("分類看板")) {
            JiePTTBoard board = new JiePTTBoard();
            board.name = "分類看板";
            board.url = "https://www.ptt.cc/cls/1";
            // The board object is handed to the category activity as its starting category.
            openActivity(JiePTTCagetoryBoardActivity.class, board);
        } else {
            // All other menu entries keep the parent's default opening behavior.
            super.openMenu(menu);
        }
    }
}
