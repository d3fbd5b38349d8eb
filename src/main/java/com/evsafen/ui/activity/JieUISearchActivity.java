/*
 * Adds an always-expanded search box to the screen's layout above the body, and hands each
 * submitted or changed query to one of two hooks that subclasses override.
 */
package com.evsafen.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JiePassObject;

/**
 * A screen with a search box above the body.
 */
public class JieUISearchActivity extends JieUIActivity {

    protected SearchView searchView = null;

    @Override
    protected void initView(JiePassObject passObject) {
        // Must run first: the parent sets the content view, and only after that can findViewById
        // find searchLayout.
        super.initView(passObject);
        setUpSearchLayout();
    }

    protected void setUpSearchLayout() {
        FrameLayout searchLayout = findViewById(R.id.searchLayout);
        searchView = new SearchView(this);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("請輸入搜尋關鍵字");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Takes focus off the box once a query is submitted, before the hook runs.
                searchView.clearFocus();
                JieUISearchActivity.this.onQueryTextSubmit(query);
                // Returning true marks the submit as handled, so the SearchView does not carry out
                // its own default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                JieUISearchActivity.this.onQueryTextChange(newText);
                return true;
            }
        });
        searchLayout.addView(searchView);
        searchLayout.setVisibility(View.VISIBLE);
    }

    protected void onQueryTextSubmit(String query) {
    }

    protected void onQueryTextChange(String newText) {
    }
}
