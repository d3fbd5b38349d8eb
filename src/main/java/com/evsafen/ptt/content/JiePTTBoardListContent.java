/*
 * Shows forum boards as rows with name, title and a popularity badge, and opens either a category
 * listing or an article list on tap. initView calls startUpdate to show a loading layout. Callers
 * then fill boardList and call update, which replaces every row, optionally inserts repeating ads,
 * and hides the loading layout. Boards that the age checker marks as adult need a confirmed age
 * before they open, unless an answer is already remembered.
 */
package com.evsafen.ptt.content;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evsafen.ptt.R;
import com.evsafen.ptt.activity.JiePTTArticleActivity;
import com.evsafen.ptt.activity.JiePTTCagetoryBoardActivity;
import com.evsafen.ptt.util.JiePTTAgeChecker;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JiePTTBoardListContent extends JieUIListContent {

    /**
     * When true, update adds repeating ad rows after replacing the items.
     */
    public boolean isRepeatAd = false;
    /**
     * Read by update through updateAllItems, so each call replaces all rows with this list instead
     * of appending as the article list does.
     */
    public ArrayList<JiePTTBoard> boardList = new ArrayList<>();

    @Override
    protected int getItemViewSource() {
        return R.layout.ptt_article_layout_list_item;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        startUpdate();
    }

    /**
     * Public so callers can show the loading layout again before refilling boardList.
     */
    public void startUpdate() {
        updateDefaultLayout(com.evsafen.ui.R.drawable.ic_get_app, "正在載入看板中", "請稍後");
        showDefaultLayout();
    }

    public void update() {
        updateAllItems(boardList);
        if (isRepeatAd) {
            // Called without the starting size the article list passes, because all rows were just
            // replaced.
            insertRepeatAdItem();
        }
        checkDefault();
    }

    protected void checkDefault() {
        hideDefaultLayout();
    }

    public void clear() {
        if (getItemListSize() > 0) {
            removeAllItems();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JiePTTBoard board = (JiePTTBoard) getItem(position);

        // Every board row gets the dark background; ad rows set their own accent colour in
        // setAdViewHolder.
        holder.itemLayout.setBackgroundColor(JieColor.primaryDark);

        holder.titleTextView.setText(board.name);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setText(board.title);
        holder.descTextView.setTextColor(JieColor.white);
        // Boards with an empty title hide both the description and the date views; other boards
        // show them again.
        TextView dateTextView = holder.itemLayout.findViewById(R.id.dateTextView);
        if (board.title.equals("")) {
            holder.descTextView.setVisibility(View.GONE);
            dateTextView.setVisibility(View.GONE);
        } else {
            holder.descTextView.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.VISIBLE);
        }
        // The value view is always hidden for boards, and the arrow is always shown.
        holder.valueTextView.setVisibility(View.GONE);

        holder.arrowImageView.setVisibility(View.VISIBLE);
        // A non-empty popularity gets a text badge from checkPopularity; an empty one gets the
        // comment icon instead.
        if (!board.popularity.equals("")) {
            checkPopularity(holder, board);
        } else {
            holder.iconImageView.setImageResource(R.drawable.ic_comment);
        }
    }

    private void checkPopularity(JieUIListItemViewHolder holder, JiePTTBoard board) {
        TextView iconTextView = holder.itemLayout.findViewById(R.id.iconTextView);
        // A non-numeric popularity stays 0 and so falls into the first tier.
        int popularity = 0;
        if (JieObjectTools.isNumeric(board.popularity)) {
            popularity = activity.getInt(board.popularity);
        }

        // Tiers: up to 99 shows the number in gray, 100 to 999 shows HOT in white, and 1000 and
        // above show 爆. The 爆 colour is set per band: up to 1999 white, 4999 red, 9999 blue, 29999
        // cyan, 59999 green, 99999 yellow, and above that magenta. Example: "2500" parses to 2500,
        // which is past 1999 but within 4999, so it shows a red 爆.
        if (popularity <= 10) {
            iconTextView.setTextColor(JieColor.gray);
            iconTextView.setText(board.popularity);
        } else if (popularity <= 50) {
            iconTextView.setTextColor(JieColor.gray);
            iconTextView.setText(board.popularity);
        } else if (popularity <= 99) {
            iconTextView.setTextColor(JieColor.gray);
            iconTextView.setText(board.popularity);
        } else if (popularity <= 999) {
            iconTextView.setTextColor(Color.parseColor("#ffffff"));
            iconTextView.setText("HOT");
        } else if (popularity <= 1999) {
            iconTextView.setTextColor(Color.parseColor("#ffffff"));
            iconTextView.setText("爆");
        } else if (popularity <= 4999) {
            iconTextView.setTextColor(Color.parseColor("#ff6666"));
            iconTextView.setText("爆");
        } else if (popularity <= 9999) {
            iconTextView.setTextColor(Color.parseColor("#6666ff"));
            iconTextView.setText("爆");
        } else if (popularity <= 29999) {
            iconTextView.setTextColor(Color.parseColor("#66ffff"));
            iconTextView.setText("爆");
        } else if (popularity <= 59999) {
            iconTextView.setTextColor(Color.parseColor("#66ff66"));
            iconTextView.setText("爆");
        } else if (popularity <= 99999) {
            iconTextView.setTextColor(Color.parseColor("#ffff66"));
            iconTextView.setText("爆");
        } else {
            iconTextView.setTextColor(Color.parseColor("#ff66ff"));
            iconTextView.setText("爆");
        }

        // The size follows the text actually set: 24 for 爆, and 18 for a number or HOT.
        if (iconTextView.getText().toString().equals("爆")) {
            JieTextViewTools.setSize(iconTextView, 24);
        } else {
            JieTextViewTools.setSize(iconTextView, 18);
        }
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        final JiePTTBoard board = (JiePTTBoard) getItem(position);
        // For an adult board with no remembered answer, the age prompt runs first. Only an answer
        // of 1 opens the board; any other answer leaves the user on the list.
        if (JiePTTAgeChecker.isAdultBoard(board.name)) {
            if (!JiePTTAgeChecker.isRemeberAge()) {
                JiePTTAgeChecker.askAge(new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject params) {
                        if (activity.getInt(result) == 1) {
                            openBoard(board);
                        }
                    }
                });
            } else {
                openBoard(board);
            }
        } else {
            openBoard(board);
        }
    }

    private void openBoard(JiePTTBoard board) {
        // Board URLs containing cls open JiePTTCagetoryBoardActivity; all others open
        // JiePTTArticleActivity.
        if (board.url.contains("cls")) {
            openActivity(JiePTTCagetoryBoardActivity.class, board);
        } else {
            openActivity(JiePTTArticleActivity.class, board);
        }
    }

    @Override
    protected void setDefaultAdViewHolder(JieUIDefaultAdViewHolder holder, int adCount, boolean hasInitial) {
        super.setDefaultAdViewHolder(holder, adCount, hasInitial);

        // The default ad row's icon is tinted white, and the popularity text is hidden, with its
        // space kept.
        holder.iconImageView.setColorFilter(JieColor.white);
        holder.itemLayout.findViewById(R.id.iconTextView).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setAdViewHolder(holder, position);

        // Ad rows get the accent background and an untinted icon, so they stand apart from board
        // rows.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
    }
}
