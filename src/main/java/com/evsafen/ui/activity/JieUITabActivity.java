/*
 * Builds a tab bar over the body with one equally wide tab for each added content. A tap on a tab
 * shows that content, hides the rest, and then hands the page number to every registered callback.
 */
package com.evsafen.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;

import java.util.ArrayList;

/**
 * A screen with one tab per body content, labelled by the content's label.
 */
public class JieUITabActivity extends JieUIActivity {

    private final ArrayList<JieCallback> changePageCallbackList = new ArrayList<>();
    private final ArrayList<TextView> tabList = new ArrayList<>();

    @Override
    public void addBodyContent(JieUIContent... contents) {
        // The parent adds the views and runs its complete callbacks before any tab for these
        // contents exists.
        super.addBodyContent(contents);
        LinearLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        for (JieUIContent content : contents) {
            // The tab count before this tab is added equals this content's index in
            // bodyContentList, because every content added here also gets a tab; e.g. adding two
            // contents after three gives pages 3 and 4.
            final int page = tabList.size();
            TextView tab = new TextView(this);
            tab.setText(content.label);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(page);
                }
            });
            // Zero width with weight 1 splits the bar equally among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabList.add(tab);
        }
        // Every call goes back to the first page without running the change-page callbacks.
        showPage(0);
    }

    public void addBodyContentChangePageCallback(JieCallback callback) {
        changePageCallbackList.add(callback);
    }

    private void changePage(int page) {
        showPage(page);
        for (JieCallback callback : changePageCallbackList) {
            callback.onComplete(page);
        }
    }

    private void showPage(int page) {
        for (int i = 0; i < tabList.size(); i++) {
            // E.g. with three tabs and page 2, contents 0 and 1 become GONE and content 2 VISIBLE;
            // tab 2 turns white and the others gray.
            bodyContentList.get(i).rootView.setVisibility(i == page ? View.VISIBLE : View.GONE);
            tabList.get(i).setTextColor(i == page ? JieColor.white : JieColor.gray);
        }
    }
}
