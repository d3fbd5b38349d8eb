package com.evsafen.ui.view;

import android.view.View;

/**
 * The row of an in-list ad place, shown while no ad fills it.
 */
public class JieUIDefaultAdViewHolder extends JieUIListItemViewHolder {

    public JieUIDefaultAdViewHolder(View itemView) {
        super(itemView);
    }
}
