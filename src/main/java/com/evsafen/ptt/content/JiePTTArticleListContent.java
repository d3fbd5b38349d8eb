/*
 * Shows forum articles as rows with tag, reply count, title, author and date. Callers fill
 * articleList and call update, which appends those articles to the rows already shown. When
 * isRepeatAd is set, update also inserts repeating ad rows, then hides the loading layout that
 * initView put up. Tapping a row opens the article page. Links from the mirror site are first
 * resolved through the article DAO.
 */
package com.evsafen.ptt.content;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evsafen.ptt.R;
import com.evsafen.ptt.activity.JiePTTPageActivity;
import com.evsafen.ptt.data.JiePTTArticleDAO;
import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;

public class JiePTTArticleListContent extends JieUIListContent {

    /**
     * When true, update inserts repeating ad rows after appending the new batch.
     */
    public boolean isRepeatAd = false;
    /**
     * Batch read by update; it is appended to the shown rows rather than replacing them, so
     * callers refill it for each page.
     */
    public ArrayList<JiePTTArticle> articleList = new ArrayList<>();

    @Override
    protected int getItemViewSource() {
        return R.layout.ptt_article_layout_list_item;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        updateDefaultLayout(com.evsafen.ui.R.drawable.ic_get_app, "正在載入文章列表中", "請稍後");
        showDefaultLayout();
    }

    public void update() {
        // The row count before this batch is handed to insertRepeatAdItem. For example, with 20
        // rows shown, insertRepeatAdItem(20) is called after the next batch is added.
        int size = getItemListSize();
        addAllItems(articleList);
        if (isRepeatAd) {
            insertRepeatAdItem(size);
        }
        checkDefault();
    }

    /**
     * Hook that subclasses override; here it hides the default layout even when no rows were
     * added.
     */
    protected void checkDefault() {
        hideDefaultLayout();
    }

    public void clear() {
        // removeAllItems is only called when there is at least one row.
        if (getItemListSize() > 0) {
            removeAllItems();
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JiePTTArticle article = (JiePTTArticle) getItem(position);
        TextView iconTextView = holder.itemLayout.findViewById(R.id.iconTextView);
        iconTextView.setTextColor(JieColor.white);
        iconTextView.setText("[" + article.tag + "]");

        TextView replyTextView = holder.itemLayout.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.VISIBLE);
        replyTextView.setText(article.reply);
        // Reply colours: 爆 is red, text containing X is gray, numeric 1 to 9 is green, 10 to 99 is
        // yellow, and zero or non-numeric is white. Numbers of 100 or more match no branch, so no
        // colour is set here. Example: "35" parses to 35, so it is shown in yellow.
        if (article.reply.equals("爆")) {
            replyTextView.setTextColor(Color.parseColor("#ff6666"));
        } else if (article.reply.indexOf("X") != -1) {
            replyTextView.setTextColor(JieColor.gray);
        } else {
            int value = 0;
            if (JieObjectTools.isNumeric(article.reply)) {
                // Non-numeric replies, including an empty string, stay at 0 and fall into the
                // white branch.
                value = activity.getInt(article.reply);
            }
            if (value == 0) {
                replyTextView.setTextColor(JieColor.white);
            } else if (value < 10) {
                replyTextView.setTextColor(Color.parseColor("#66ff66"));
            } else if (value < 100) {
                replyTextView.setTextColor(Color.parseColor("#ffff66"));
            }
        }

        holder.itemLayout.setBackgroundColor(JieColor.primaryDark);

        holder.titleTextView.setText(article.title);
        holder.titleTextView.setTextColor(JieColor.white);

        holder.descTextView.setText(article.author);
        holder.descTextView.setTextColor(JieColor.white);

        // The value view is hidden because the reply count has its own view in this layout.
        holder.valueTextView.setVisibility(View.GONE);

        TextView dateTextView = holder.itemLayout.findViewById(R.id.dateTextView);
        dateTextView.setText(article.date);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, final int position) {
        final JiePTTArticle article = (JiePTTArticle) getItem(position);
        // Mirror-site links are resolved asynchronously behind a loading indicator. The article's
        // url is overwritten with the result before the page activity opens.
        if (article.url.contains("https://disp.cc/")) {
            activity.showLoading();
            JiePTTArticleDAO.getDispPttArticleURL(article.url, new JieResponse() {
                @Override
                public void onSuccess(Object result, JiePassObject params) {
                    activity.closeLoading();
                    article.url = result.toString();
                    // The board is updated only when the resolved URL contains both markers;
                    // otherwise it keeps its previous value.
                    if (article.url.contains("/") && article.url.contains("bbs/")) {
                        article.board = JieStringTools.substringAfterFromTo(article.url, "bbs/", "/");
                    }
                    openActivity(JiePTTPageActivity.class, article);
                }

                @Override
                public void onFailure(String reason, JiePassObject params) {
                    // On failure the reason is shown as a red tip and no page opens.
                    activity.closeLoading();
                    JieTips.show(reason, JieColor.red);
                }
            });
        } else {
            openActivity(JiePTTPageActivity.class, article);
        }
    }

    @Override
    protected void setDefaultAdViewHolder(JieUIDefaultAdViewHolder holder, int adCount, boolean hasInitial) {
        super.setDefaultAdViewHolder(holder, adCount, hasInitial);

        // INVISIBLE hides the icon text on the default ad row but keeps its space, so the ad row
        // lines up with article rows.
        holder.itemLayout.findViewById(R.id.iconTextView).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
        super.setAdViewHolder(holder, position);

        // Ad rows get the accent background, and the icon's colour filter is cleared so the ad
        // image shows in its own colours.
        holder.itemLayout.setBackgroundColor(JieColor.accent);
        holder.iconImageView.setColorFilter(null);
        holder.titleTextView.setTextColor(JieColor.white);
        holder.descTextView.setTextColor(JieColor.white);
    }
}
