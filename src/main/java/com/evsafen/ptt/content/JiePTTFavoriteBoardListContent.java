/*
 * Shows the user's favorite PTT boards on top of the inherited board list and adds a delete mode,
 * drag reordering and ad placement. update() rebuilds rows from boardList, then picks the bottom
 * banner or an inline ad item by list length, and ends with checkDefault() for the empty case. In
 * delete mode a row tap asks for confirmation, may show an interstitial ad first, and then
 * cancelFavorite() removes the board from boardList, the list rows and JiePTTFavoriteDAO at the
 * same index. Drag swaps go to the same three places, so their order stays aligned.
 */
package com.evsafen.ptt.content;

import android.view.View;

import com.evsafen.ptt.activity.JiePTTHotBoardActivity;
import com.evsafen.ptt.data.JiePTTFavoriteDAO;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * 「PTT最愛看板」內容，繼承 JiePTTBoardListContent，加上最愛看板刪除功能與對應廣告
 */
public class JiePTTFavoriteBoardListContent extends JiePTTBoardListContent {

    // 是否為刪除模式
    public boolean isDeleteMode = false;

    /**
     * 初始化 View 元件
     * @param rootView  Activity 根 View 元件
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Long-press drag must be on for swapItemViewHolder below to receive reorder events.
        enableLongPressDrag(true);
    }

    /**
     * 更新 UI 內容
     */
    @Override
    public void update() {
        updateAllItems(boardList);

        if (boardList.size() > 0) {
            // Compares only real boards against the rows that fit on screen, minus one. For
            // example, if getVisibleItemCount(80) returns 10, then 9 or more boards use the bottom
            // banner and 8 or fewer get an inline ad row.
            if (boardList.size() >= (activity.getVisibleItemCount(80) - 1)) { // 不考慮廣告 Item
                // Enables the banner only when it is hidden, so repeated update() calls do not
                // re-enable it.
                if (activity.bodyBannerAdLayout.getVisibility() == View.GONE) {
                    activity.enableBodyBannerAd();
                }
            } else {
                // boardList.size() 此時尚未把廣告 Item 算進去
                activity.disableBodyBannerAd();
                // Runs after updateAllItems() so the ad row joins the freshly rebuilt list rather
                // than being wiped by it.
                addAdItem();
            }
        }

        // Runs last so an empty list replaces whatever update() just laid out with the empty-state
        // layout.
        checkDefault();
    }

    /**
     * 檢查是否要顯示預設排版
     */
    @Override
    protected void checkDefault() {
        if (boardList.size() == 0) {
            // Clears every remaining row, such as an ad row from an earlier update(), because
            // boardList is empty while the adapter may still hold items.
            this.removeAllItems();

            // 更新排版訊息
            updateDefaultLayout(R.drawable.ic_favorite, "目前沒有最愛看板", "熱門看板");

            // 顯示預設排版
            showDefaultLayout();

            // 設定按鈕點擊事件
            enableDefaultLayoutDescButton(new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    // The empty-state button sends the user to hot boards, where favorites can be
                    // added.
                    openActivity(JiePTTHotBoardActivity.class);
                }
            });

            // 啟動置底廣告
            activity.enableBodyBannerAd(1);
        } else {
            // With at least one board, the list is shown instead of the empty message.
            hideDefaultLayout();
        }
    }

    /**
     * 設定「最愛看板」列表 Item 內容，有改過點擊事件與 Icon 顯示內容
     * @param itemViewHolder    Item view holder
     * @param position          第幾個 Item
     */
    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        super.setItemViewHolder(itemViewHolder, position);

        if (isDeleteMode) {
            // Delete mode swaps the icon for a red cancel mark and shows a red label in place of
            // the arrow.
            itemViewHolder.iconImageView.setImageResource(R.drawable.ic_cancel);
            itemViewHolder.iconImageView.setColorFilter(JieColor.red);
            itemViewHolder.valueTextView.setVisibility(View.VISIBLE);
            itemViewHolder.valueTextView.setText("取消最愛");
            itemViewHolder.setValueTextViewBackgroundColor(JieColor.red);
            itemViewHolder.arrowImageView.setVisibility(View.GONE);
        } else {
            // Resets the tint, label and arrow that delete mode changed, so a row drawn earlier in
            // delete mode returns to normal.
            itemViewHolder.iconImageView.setColorFilter(JieColor.white);
            itemViewHolder.valueTextView.setVisibility(View.GONE);
            itemViewHolder.arrowImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 點擊列表 Item 事件
     * @param itemViewHolder    Item view holder
     * @param position          第幾個 Item
     */
    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder itemViewHolder, int position) {
        if (isDeleteMode) {
            String message = "\u300E" + ((JiePTTBoard)getItem(position)).name + "\u300F" + "\n確定要取消最愛站看板?";
            // The position goes into the callback's constructor and is read back through
            // passObject.getObject(0) when the user confirms.
            JieTips.show(message, "取消最愛", JieColor.red, new JieCallback(position) {
                @Override
                public void onComplete(Object object, JiePassObject passObject) {
                    final int position = (Integer) passObject.getObject(0);
                    // When showInterstitialAd returns true, removal waits for the ad's callback.
                    // Otherwise the branch below removes the board at once.
                    boolean showInterstitialAd = activity.showInterstitialAd(new JieCallback(position) {
                        @Override
                        public void onComplete(Object object, JiePassObject passObject) {
                            int position = (Integer) passObject.getObject(0);
                            cancelFavorite(position);
                        }
                    });
                    if (!showInterstitialAd) {
                        cancelFavorite(position);
                    }
                }
            });
        } else {
            super.clickItemViewHolder(itemViewHolder, position);
        }
    }

    /**
     * 設定是否為刪除模式
     * @param enableDeleteMode  是否為刪除模式
     */
    public void enableDeleteMode(boolean enableDeleteMode) {
        isDeleteMode = enableDeleteMode;
        // Redraws every row so the icons and labels match the new mode.
        refreshAllItems();
        if (!isDeleteMode) {
            // Leaving delete mode also re-runs update() to rebuild the list and ad placement after
            // any removals.
            update();
        }
    }

    /**
     * 取消最愛看板，並且更新列表 Item 及顯示取消訊息
     * @param position  第幾個 Item
     */
    private void cancelFavorite(int position) {
        // Reads the board before removal, because its name is needed for the message and the
        // object for the DAO.
        JiePTTBoard board = (JiePTTBoard)getItem(position);
        // boardList and the list rows are removed at the same index, so both must hold the same
        // order for position to match.
        boardList.remove(position);
        removeItem(position);
        JiePTTFavoriteDAO.removeBoard(board);
        // Redraws the remaining rows after the index shift.
        refreshAllItems();
        JieTips.show("已取消最愛看板\u300E" + board.name + "\u300F", JieColor.orange);

        // 檢查是否要顯示預設排版
        checkDefault();

        // 重設刪除按鈕背景顏色
        if (getItemListSize() == 0) {
            // Once no items remain, delete mode ends and menu item 1 goes back to white.
            isDeleteMode = false;
            // Once nothing is left, delete mode ends even though enableDeleteMode() was not
            // called, and toolbar menu item 1 goes back to white.
            activity.updateToolbarMenuColor(1, JieColor.white);
        }
    }

    /**
     * 「最愛看板」項目拖曳後，對應變更列表及本機資料內的看板順序
     * @param fromViewHolder    原位置的 view holder
     * @param toViewHolder      目標位置的 view holder
     * @param from              圖層原來位置
     * @param to                圖層拖曳位置
     */
    @Override
    protected void swapItemViewHolder(JieUIListItemViewHolder fromViewHolder, JieUIListItemViewHolder toViewHolder, int from, int to) {
        // The view swap, the in-memory list swap and the stored-order swap all use the same from
        // and to indices.
        super.swapItemViewHolder(fromViewHolder, toViewHolder, from, to);
        JieArrayListTools.swap(boardList, from, to);
        JiePTTFavoriteDAO.swapBoard(from, to);
    }
}
