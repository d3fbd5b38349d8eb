/*
 * Builds one part of a screen: its own layout wrapped in a frame, with a shared default layout
 * stacked on top that can show an icon, a title and a description, which may act as a button. The
 * activity calls createView when it adds the content. That call must come before anything that
 * uses the activity or the default views, because createView is what sets them. Subclasses name
 * their layout through getContentViewSource and fill it in initView.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/**
 * A part of a screen, built from its layout, with a default layout (an icon, a title and a
 * description) that can be shown over it.
 */
public abstract class JieUIContent {

    public JieUIActivity activity = null;
    public boolean isInitView = false;
    public String label = "";
    /**
     * The content's view with the default layout over it.
     */
    public View rootView = null;

    private View defaultLayout = null;
    private ImageView defaultIconImageView = null;
    private TextView defaultTitleTextView = null;
    private TextView defaultDescTextView = null;

    /**
     * Builds the content's views for the activity; called when the activity adds the content.
     */
    public View createView(JieUIActivity activity, ViewGroup parent) {
        // Set first, because initView and openActivity reach the screen through this field.
        this.activity = activity;
        FrameLayout frameLayout = new FrameLayout(activity);
        View contentView = activity.getLayoutInflater().inflate(getContentViewSource(), frameLayout, false);
        frameLayout.addView(contentView);
        // The frame is used only for layout params. Because it is added after the content view,
        // the default layout draws over the content while visible.
        defaultLayout = activity.getLayoutInflater().inflate(R.layout.jie_ui_default_layout, frameLayout, false);
        defaultIconImageView = defaultLayout.findViewById(R.id.defaultIconImageView);
        defaultTitleTextView = defaultLayout.findViewById(R.id.defaultTitleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.defaultDescTextView);
        frameLayout.addView(defaultLayout);
        rootView = frameLayout;
        // Subclasses get the inflated content layout, not the wrapping frame kept in rootView.
        initView(contentView);
        // Turns true only after the subclass's initView has returned.
        isInitView = true;
        return rootView;
    }

    /**
     * The layout resource inflated as this content's own view.
     */
    protected abstract int getContentViewSource();

    protected void initView(View rootView) {
    }

    protected void addClickListener(View view, final JieCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(view);
            }
        });
    }

    protected void openActivity(Class<?> toClass, Object... objects) {
        // Works only after createView, since activity is null until then.
        activity.openActivity(toClass, objects);
    }

    /**
     * Sets the default layout's texts; its description is plain text again until
     * enableDefaultLayoutDescButton.
     */
    public void updateDefaultLayout(int icon, String title, String desc) {
        defaultIconImageView.setImageResource(icon);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(desc);
        // Clearing the background and listener undoes enableDefaultLayoutDescButton;
        // setClickable(false) comes last so the description stops taking taps.
        defaultDescTextView.setBackground(null);
        defaultDescTextView.setOnClickListener(null);
        defaultDescTextView.setClickable(false);
    }

    public void showDefaultLayout() {
        showDefaultLayout(true);
    }

    public void showDefaultLayout(boolean animated) {
        defaultLayout.setVisibility(View.VISIBLE);
        if (animated) {
            // Without animation the layout just appears.
            JieAnimation.fadeIn(defaultLayout);
        }
    }

    public void hideDefaultLayout() {
        defaultLayout.setVisibility(View.GONE);
    }

    public void showErrorDefaultLayout(String title, String desc) {
        // Going through updateDefaultLayout turns the description back into plain text before the
        // layout fades in.
        updateDefaultLayout(R.drawable.ic_info, title, desc);
        showDefaultLayout();
    }

    /**
     * Makes the default layout's description a button.
     */
    public void enableDefaultLayoutDescButton(final JieCallback callback) {
        // The background comes from JieResource.getRadiusDrawable with 8 dp in pixels and the
        // accent colour, and the text on it is white.
        defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), JieColor.accent, 0, JieColor.accent));
        defaultDescTextView.setTextColor(JieColor.white);
        addClickListener(defaultDescTextView, callback);
    }
}
