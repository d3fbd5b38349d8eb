/*
 * Shows a note by inflating jie_ui_tips into the activity's content view, then schedules its
 * removal with JieDelayCall. The two short overloads show a note without a button, in the accent
 * colour or a given colour.
 */
package com.evsafen.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * A short note at the bottom of the current screen, with an optional button. It goes away by
 * itself after a few seconds, or when its button is pressed.
 */
public class JieTips {

    public static void show(String message) {
        show(message, JieColor.accent);
    }

    public static void show(String message, int color) {
        show(message, null, color, null);
    }

    public static void show(String message, String button, int color, final JieCallback callback) {
        final ViewGroup contentView = JieActivity.currentActivity.findViewById(android.R.id.content);
        // Any view with id tipsLayout is removed first, so a new note replaces a leftover one
        // instead of stacking.
        View oldTips = contentView.findViewById(R.id.tipsLayout);
        if (oldTips != null) {
            contentView.removeView(oldTips);
        }
        // attachToRoot false lets the content view's layout parameters apply while addView below
        // does the attaching.
        final View tips = JieActivity.currentActivity.getLayoutInflater().inflate(R.layout.jie_ui_tips, contentView, false);
        tips.setBackgroundColor(color);
        ((TextView) tips.findViewById(R.id.tipsTextView)).setText(message);
        if (button != null) {
            Button tipsButton = tips.findViewById(R.id.tipsButton);
            tipsButton.setVisibility(View.VISIBLE);
            tipsButton.setText(button);
            tipsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contentView.removeView(tips);
                    // The callback gets the pressed button view.
                    callback.onComplete(view);
                }
            });
        }
        contentView.addView(tips);
        // Three seconds without a button, five with one, giving time to press it; the removal
        // targets this note only.
        JieDelayCall.delay(button == null ? 3 : 5, new JieCallback() {
            @Override
            public void onComplete(Object result, JiePassObject passObject) {
                contentView.removeView(tips);
            }
        });
    }
}
