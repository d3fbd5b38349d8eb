package com.evsafen.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

/**
 * A screen with a toolbar, body contents, a footer and ad places.
 */
public class JieUIActivity extends JieActivity {

    public FrameLayout bodyContentViewPager;
    public LinearLayout footerLayout;
    public FrameLayout bodyBannerAdLayout;
    protected FrameLayout headerBannerAdLayout;

    protected final ArrayList<JieUIContent> bodyContentList = new ArrayList<>();
    private final ArrayList<JieCallback> bodyContentCompleteCallbackList = new ArrayList<>();
    private final ArrayList<JieMenu> toolbarMenuList = new ArrayList<>();

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        setContentView(R.layout.jie_ui_activity);
        bodyContentViewPager = findViewById(R.id.bodyContentViewPager);
        footerLayout = findViewById(R.id.footerLayout);
        bodyBannerAdLayout = findViewById(R.id.bodyBannerAdLayout);
        headerBannerAdLayout = findViewById(R.id.headerBannerAdLayout);
        addToolbarMenu();
    }

    public void setSubtitle(String subtitle) {
        if (getActionBar() != null) {
            getActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * The hook where a screen adds its toolbar items.
     */
    protected void addToolbarMenu() {
    }

    protected void addToolbarMenu(String title, int icon) {
        toolbarMenuList.add(new JieMenu("toolbar", title, "", null, null, icon, 0));
        invalidateOptionsMenu();
    }

    /**
     * The hook for a toolbar item's tap, with the item's current title.
     */
    protected void clickToolbarMenu(int index, String title) {
    }

    public void updateToolbarMenu(int index, String title, int icon) {
        toolbarMenuList.get(index).title = title;
        toolbarMenuList.get(index).icon = icon;
        invalidateOptionsMenu();
    }

    public void updateToolbarMenuColor(int index, int color) {
        toolbarMenuList.get(index).color = color;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        for (int i = 0; i < toolbarMenuList.size(); i++) {
            JieMenu toolbarMenu = toolbarMenuList.get(i);
            MenuItem item = menu.add(Menu.NONE, i, i, toolbarMenu.title);
            Drawable icon = getDrawable(toolbarMenu.icon).mutate();
            if (toolbarMenu.color != 0) {
                icon.setTint(toolbarMenu.color);
            }
            item.setIcon(icon);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index >= 0 && index < toolbarMenuList.size()) {
            clickToolbarMenu(index, toolbarMenuList.get(index).title);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the contents into the body and builds their views.
     */
    public void addBodyContent(JieUIContent... contents) {
        for (JieUIContent content : contents) {
            bodyContentList.add(content);
            bodyContentViewPager.addView(content.createView(this, bodyContentViewPager));
        }
        for (JieCallback callback : new ArrayList<>(bodyContentCompleteCallbackList)) {
            callback.onComplete(this);
        }
        bodyContentCompleteCallbackList.clear();
    }

    /**
     * Runs the callback once the body contents' views exist: at once when they already do.
     */
    public void addBodyContentCompleteCallback(JieCallback callback) {
        if (bodyContentList.isEmpty()) {
            bodyContentCompleteCallbackList.add(callback);
        } else {
            callback.onComplete(this);
        }
    }

    /**
     * Shows a banner ad place below the body.
     */
    public void enableBodyBannerAd() {
        enableBodyBannerAd(0);
    }

    /**
     * Shows an ad place below the body: type 0 a banner row, type 1 a native ad.
     */
    public void enableBodyBannerAd(int type) {
        bodyBannerAdLayout.removeAllViews();
        bodyBannerAdLayout.addView(createBannerAd(type, bodyBannerAdLayout));
        bodyBannerAdLayout.setVisibility(View.VISIBLE);
    }

    public void disableBodyBannerAd() {
        bodyBannerAdLayout.removeAllViews();
        bodyBannerAdLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a banner ad above the body, or below it when only body banners are allowed or by
     * chance. Answers whether it went below the body.
     */
    public boolean enableHeaderOrBodyBannerAd() {
        if (JieAdTools.onlyShowBodyBannerAd || JieRandomTools.getHalFProbability()) {
            enableBodyBannerAd();
            return true;
        }
        headerBannerAdLayout.removeAllViews();
        headerBannerAdLayout.addView(createBannerAd(0, headerBannerAdLayout));
        headerBannerAdLayout.setVisibility(View.VISIBLE);
        return false;
    }

    private View createBannerAd(int type, FrameLayout parent) {
        if (type == 1) {
            View adView = getLayoutInflater().inflate(R.layout.jie_ui_native_ad, parent, false);
            JieUINativeAdViewHolder holder = new JieUINativeAdViewHolder(adView);
            holder.titleTextView.setText(JieAdTools.getPlaceholderText());
            setBodyBannerAdViewHolder(holder);
            return adView;
        }
        View adView = getLayoutInflater().inflate(R.layout.jie_ui_list_item, parent, false);
        JieUIListItemViewHolder holder = new JieUIListItemViewHolder(adView);
        holder.iconImageView.setImageResource(R.drawable.ic_info);
        holder.titleTextView.setText(JieAdTools.getPlaceholderText());
        holder.arrowImageView.setVisibility(View.GONE);
        setBannerAdViewHolder(holder);
        return adView;
    }

    /**
     * The hook that styles a banner ad row.
     */
    protected void setBannerAdViewHolder(JieUIListItemViewHolder holder) {
    }

    /**
     * The hook that styles a native ad below the body.
     */
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder holder) {
    }

    /**
     * The ad services are a stand-in: no interstitial is ever loaded.
     */
    public void loadInterstitialAd() {
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    /**
     * Answers whether an interstitial was shown; the callback runs when it closes. The stand-in
     * has none ready, so the caller goes on at once.
     */
    public boolean showInterstitialAd(JieCallback callback) {
        return false;
    }
}
