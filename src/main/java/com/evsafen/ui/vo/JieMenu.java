package com.evsafen.ui.vo;

/**
 * A menu entry: a row of the main list, or an item of the toolbar.
 */
public class JieMenu {

    public String type = "";
    public String title = "";
    public String desc = "";
    public Class<?> activityClass = null;
    public Object passObject = null;
    public int icon = 0;
    public int color = 0;

    public JieMenu(String type, String title, String desc, Class<?> activityClass, Object passObject, int icon, int color) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.activityClass = activityClass;
        this.passObject = passObject;
        this.icon = icon;
        this.color = color;
    }
}
