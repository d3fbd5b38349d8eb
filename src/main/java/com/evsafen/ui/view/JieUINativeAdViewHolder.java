package com.evsafen.ui.view;

import android.view.View;
import android.widget.TextView;

import com.evsafen.ui.R;

/**
 * The views of a native ad place: a media area above the ad's title.
 */
public class JieUINativeAdViewHolder {

    public View mediaLayout;
    public TextView titleTextView;

    public JieUINativeAdViewHolder(View itemView) {
        mediaLayout = itemView.findViewById(R.id.mediaLayout);
        titleTextView = itemView.findViewById(R.id.titleTextView);
    }

    public void enableTopMedia() {
        mediaLayout.setVisibility(View.VISIBLE);
    }

    public void disableMedia() {
        mediaLayout.setVisibility(View.GONE);
    }
}
