/*
 * Keeps the views of one list row, each found once by id inside the row's view, so an adapter can
 * fill them directly; the value text can also be restyled as a rounded button of any colour.
 */
package com.evsafen.ui.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;

/**
 * The views of one list row.
 */
public class JieUIListItemViewHolder {

    public View itemLayout;
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView descTextView;
    public TextView valueTextView;
    public ImageView arrowImageView;
    public View lineLayout;

    /**
     * Each lookup searches only inside the given row view, and an id that the row layout lacks
     * leaves its field null.
     */
    public JieUIListItemViewHolder(View itemView) {
        itemLayout = itemView.findViewById(R.id.itemLayout);
        iconImageView = itemView.findViewById(R.id.iconImageView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        descTextView = itemView.findViewById(R.id.descTextView);
        valueTextView = itemView.findViewById(R.id.valueTextView);
        arrowImageView = itemView.findViewById(R.id.arrowImageView);
        lineLayout = itemView.findViewById(R.id.lineLayout);
    }

    /**
     * Shows the value as a rounded button of the given colour.
     */
    public void setValueTextViewBackgroundColor(int color) {
        // A new drawable is built on each call, so recolouring one row's value never changes
        // another's; the 4 dp radius is converted to pixels for the screen density.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(EvsaFenTools.dpToPx(4));
        background.setColor(color);
        valueTextView.setBackground(background);
    }
}
