/*
 * Inflates the loading row with the activity's footer as its parent for layout params, but not
 * attached, then adds it to that footer itself, so it shows once built.
 */
package com.evsafen.ui.view;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;

/**
 * A "loading" row put into the screen's footer.
 */
public class JieUILoadingFooter {

    public View loadingFooterLayout;

    public JieUILoadingFooter(JieUIActivity activity) {
        loadingFooterLayout = activity.getLayoutInflater().inflate(R.layout.jie_ui_loading_footer, activity.footerLayout, false);
        activity.footerLayout.addView(loadingFooterLayout);
    }
}
