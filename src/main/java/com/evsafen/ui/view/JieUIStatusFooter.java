/*
 * Inflates a status row, attaches it to the activity's footer and keeps its value text;
 * enableValueButton can later style that text as a rounded accent-coloured button and pass its
 * taps on to a callback.
 */
package com.evsafen.ui.view;

import android.view.View;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/**
 * A status line put into the screen's footer; its value can be made a button.
 */
public class JieUIStatusFooter {

    public View statusFooterLayout;
    public TextView valueTextView;

    public JieUIStatusFooter(JieUIActivity activity) {
        statusFooterLayout = activity.getLayoutInflater().inflate(R.layout.jie_ui_status_footer, activity.footerLayout, false);
        valueTextView = statusFooterLayout.findViewById(R.id.valueTextView);
        activity.footerLayout.addView(statusFooterLayout);
    }

    public void enableValueButton(final JieCallback callback) {
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.accent, 0, JieColor.accent));
        valueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is handed to the callback, and each call replaces the listener
                // set by an earlier one.
                callback.onComplete(view);
            }
        });
    }
}
