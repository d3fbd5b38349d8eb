package com.evsafen.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;

/**
 * The home screen: a header content above the body, and a floating action button.
 */
public class JieUIMainActivity extends JieUIActivity {

    public void setHeaderContentHeight(int dp) {
        View headerLayout = findViewById(R.id.headerLayout);
        headerLayout.getLayoutParams().height = EvsaFenTools.dpToPx(dp);
        headerLayout.requestLayout();
    }

    public void addHeaderContent(JieUIContent content) {
        FrameLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.addView(content.createView(this, headerLayout));
        headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the floating button over the body; the banner place, below the body when
     * isBodyBannerAd, never covers it.
     */
    public void enableFloatingActionButton(boolean isBodyBannerAd, final JieCallback callback) {
        View button = findViewById(R.id.floatingActionButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(view);
            }
        });
    }
}
