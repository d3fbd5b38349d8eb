/*
 * Shows a list whose rows are the caller's items mixed with ad rows, each ad row marked by one
 * shared sentinel object. Every row is inflated from getItemViewSource: the adapter sends item
 * rows to setItemViewHolder and ad rows to the ad hooks. Taps on item rows go to
 * clickItemViewHolder, while ad rows ignore taps. With long-press drag enabled, a long-pressed
 * item row moves by swapping with its neighbours as the finger passes. Ad rows are added only when
 * ads are not limited to body banners.
 */
package com.evsafen.ui.content;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of item rows and ad rows. Rows come from getItemViewSource(); the hooks fill them and
 * take their taps.
 */
public abstract class JieUIListContent extends JieUIContent {

    /**
     * An ad row comes after this many item rows when ads repeat.
     */
    private static final int REPEAT_AD_INTERVAL = 8;
    /**
     * Rows are compared to this with ==, so this one object marks every ad row in itemList.
     */
    private static final Object AD_ITEM = new Object();

    protected ListView listView = null;
    /**
     * Positions in this list are the ListView's positions, ad rows included.
     */
    private final ArrayList<Object> itemList = new ArrayList<>();
    private final ListAdapter adapter = new ListAdapter();
    private boolean isLongPressDrag = false;
    /**
     * Holds -1 while no drag is in progress; otherwise it is the position of the row being
     * dragged.
     */
    private int dragPosition = -1;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_list_content;
    }

    protected int getItemViewSource() {
        return R.layout.jie_ui_list_item;
    }

    @Override
    protected void initView(View rootView) {
        // The content layout's root view must be the ListView itself.
        listView = (ListView) rootView;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder comes from the tag that getView sets on each row.
                if (itemList.get(position) != AD_ITEM) {
                    clickItemViewHolder((JieUIListItemViewHolder) view.getTag(), position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, which starts a drag; returning false
                // leaves the long press unhandled.
                if (!isLongPressDrag || itemList.get(position) == AD_ITEM) {
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While a drag is on, dragItem returns true, so the ListView does not scroll with
                // the finger.
                return dragItem(event);
            }
        });
    }

    /**
     * While a long-pressed row is dragged, it trades places with each item row it passes over.
     */
    private boolean dragItem(MotionEvent event) {
        if (dragPosition == -1) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // INVALID_POSITION when the finger is over no row.
            int to = listView.pointToPosition((int) event.getX(), (int) event.getY());
            while (to != AdapterView.INVALID_POSITION && to != dragPosition && itemList.get(to) != AD_ITEM) {
                // Moves one row at a time toward the finger; e.g. dragging row 2 over row 5 swaps
                // 2 with 3, then 3 with 4, then 4 with 5, which leaves dragPosition at 5.
                int next = dragPosition + (to > dragPosition ? 1 : -1);
                // A holder is null when its row has no child view on screen.
                swapItemViewHolder(getViewHolder(dragPosition), getViewHolder(next), dragPosition, next);
                dragPosition = next;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling ends the drag; the event is still consumed.
            dragPosition = -1;
        }
        return true;
    }

    private JieUIListItemViewHolder getViewHolder(int position) {
        // Child views exist only for visible rows, so the position is offset by the first visible
        // position.
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        return view == null ? null : (JieUIListItemViewHolder) view.getTag();
    }

    public void enableLongPressDrag(boolean isLongPressDrag) {
        this.isLongPressDrag = isLongPressDrag;
    }

    /**
     * Calls back each time the list is shown down to its last row.
     */
    public void scrollToBottomCallback(final JieCallback callback) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on each scroll step, so the callback can run many times while the
                // last row stays in view. An empty list never calls back, and setting another
                // callback replaces this listener.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    callback.onComplete(JieUIListContent.this);
                }
            }
        });
    }

    public void updateAllItems(List<?> items) {
        itemList.clear();
        // Clearing first drops every earlier row, ad rows included.
        addAllItems(items);
    }

    public void addAllItems(List<?> items) {
        // New items go after the current rows; ad rows already in the list stay where they are.
        itemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void insertRepeatAdItem() {
        insertRepeatAdItem(0);
    }

    /**
     * Puts an ad row after every few rows from the given position on.
     */
    public void insertRepeatAdItem(int from) {
        if (JieAdTools.onlyShowBodyBannerAd) {
            return;
        }
        // Each inserted ad shifts later rows by one, so the step is the interval plus one. E.g.
        // from 0 with 20 items, ads land at 8 and 17, and the loop stops at 26 > 22. Because of
        // <=, an ad can end the list, as it does with exactly 16 items.
        for (int i = from + REPEAT_AD_INTERVAL; i <= itemList.size(); i += REPEAT_AD_INTERVAL + 1) {
            itemList.add(i, AD_ITEM);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts an ad row at the end of the list.
     */
    public void addAdItem() {
        if (!JieAdTools.onlyShowBodyBannerAd) {
            itemList.add(AD_ITEM);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeAllItems() {
        itemList.clear();
        adapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions count ad rows too, so after ads are inserted an item's position is not its
        // index among the caller's items.
        itemList.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void refreshAllItems() {
        adapter.notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * The number of rows, ad rows included.
     */
    public int getItemListSize() {
        return itemList.size();
    }

    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    /**
     * The hook that styles an ad row, after the default ad row is set.
     */
    protected void setAdViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    /**
     * The hook that sets up an ad row while no ad fills it: adCount is the number of ad rows
     * before it, hasInitial whether an ad has filled it before.
     */
    protected void setDefaultAdViewHolder(JieUIDefaultAdViewHolder holder, int adCount, boolean hasInitial) {
        // The default ad row shows the info icon and placeholder text, with no description and no
        // arrow.
        holder.iconImageView.setImageResource(R.drawable.ic_info);
        holder.titleTextView.setText(JieAdTools.getPlaceholderText());
        holder.descTextView.setText("");
        holder.arrowImageView.setVisibility(View.GONE);
    }

    /**
     * Swaps the two rows; called for each step of a long-press drag.
     */
    protected void swapItemViewHolder(JieUIListItemViewHolder fromViewHolder, JieUIListItemViewHolder toViewHolder, int from, int to) {
        // The default only swaps the two entries and redraws; the holders are there for overrides.
        Collections.swap(itemList, from, to);
        adapter.notifyDataSetChanged();
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so a holder never carries state over from an
            // earlier row.
            View view = activity.getLayoutInflater().inflate(getItemViewSource(), parent, false);
            if (itemList.get(position) == AD_ITEM) {
                JieUIDefaultAdViewHolder holder = new JieUIDefaultAdViewHolder(view);
                view.setTag(holder);
                // The ad count is the number of sentinels before this position; e.g. with ads at 8
                // and 17, the row at 17 gets 1. hasInitial is always false here.
                setDefaultAdViewHolder(holder, Collections.frequency(itemList.subList(0, position), AD_ITEM), false);
                // setDefaultAdViewHolder runs first, so setAdViewHolder can restyle the default ad
                // row.
                setAdViewHolder(holder, position);
            } else {
                JieUIListItemViewHolder holder = new JieUIListItemViewHolder(view);
                view.setTag(holder);
                setItemViewHolder(holder, position);
            }
            return view;
        }
    }
}
