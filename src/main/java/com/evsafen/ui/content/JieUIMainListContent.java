package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

/**
 * The home screen's menu list: a row a menu, opened by a tap.
 */
public class JieUIMainListContent extends JieUIListContent {

    private final ArrayList<JieMenu> menuList = new ArrayList<>();

    /**
     * Adds a menu row. A menu of type "activity" opens its activity with its passObject.
     */
    public void addMenu(String type, String title, String desc, Class<?> activityClass, Object passObject, int icon, int color) {
        menuList.add(new JieMenu(type, title, desc, activityClass, passObject, icon, color));
        updateAllItems(menuList);
    }

    /**
     * Adds the library's own menus: the report page.
     */
    public void addMoreMenu() {
        addMenu("report", "回報問題", "問題與建議，歡迎回報", null, null, R.drawable.ic_info, JieColor.gray);
    }

    public void openMenu(JieMenu menu) {
        if (menu.type.equals("report")) {
            EvsaFenTools.openReport();
        } else if (menu.passObject == null) {
            openActivity(menu.activityClass);
        } else {
            openActivity(menu.activityClass, menu.passObject);
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        JieMenu menu = (JieMenu) getItem(position);
        holder.iconImageView.setImageResource(menu.icon);
        holder.iconImageView.setColorFilter(menu.color);
        holder.titleTextView.setText(menu.title);
        holder.descTextView.setText(menu.desc);
        holder.arrowImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
        openMenu((JieMenu) getItem(position));
    }
}
